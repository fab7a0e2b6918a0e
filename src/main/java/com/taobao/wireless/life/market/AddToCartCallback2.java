/*
 * Runs the add-to-cart request for the item page, with a non-cancelable progress dialog shown from
 * onStart until the request ends either way. On success it shows a toast and plays the cart
 * animation if the response reports a positive cart quantity. On failure it either opens one of
 * the owner's dialogs or toasts the error text.
 */
package com.taobao.wireless.life.market;

import android.app.ProgressDialog;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

import org.json.JSONObject;

final class AddToCartCallback2 extends BizRequestRunner {

    final CommodityInforActivityTaoke owner;

    /**
     * Created in onStart and dismissed by both onSuccess and onError, so those two rely on onStart
     * having run first.
     */
    ProgressDialog progressDialog;

    AddToCartCallback2(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStart() {
        progressDialog = ProgressDialog.show(owner, null, "提交请求...", false, false);
    }

    @Override
    protected final void onSuccess(int id, BizResponse response) {
        progressDialog.dismiss();
        owner.showToast("添加购物车成功");

        final JSONObject json = response.getJson();
        // optInt gives 0 when cartQuantity is missing or not a number, so such a response skips
        // the animation; only a count of 1 or more plays it.
        final int quantity = json.optInt("cartQuantity");
        if (quantity > 0) {
            CommodityInforActivityTaoke.playAddToCartAnimation(owner);
        }
    }

    @Override
    protected final void onError(int id, HttpErrorBean errorBean) {
        progressDialog.dismiss();
        // Error type -100 opens the owner's dialog 2; any other type shows the error's own
        // description as a toast.
        if (errorBean.getErrorType() == -100) {
            owner.showDialog(2);
        } else {
            owner.showToast(errorBean.getDesc());
        }
    }

}
