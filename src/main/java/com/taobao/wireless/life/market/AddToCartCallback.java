/*
 * Drives the add-to-cart request UI. onStart shows a progress dialog that cannot be cancelled, and
 * onError or onSuccess dismisses it before telling the user the outcome. progressDialog is
 * assigned only in onStart, so that callback must run before either result callback.
 */
package com.taobao.wireless.life.market;

import android.app.ProgressDialog;

import org.json.JSONObject;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class AddToCartCallback extends BizRequestRunner {
	@Override
	protected final void onError(int code, HttpErrorBean errorBean) {
		progressDialog.dismiss();
		
		// Error type -100 shows the activity's dialog 2 instead of a toast with the error
		// description.
		if (errorBean.getErrorType() == -100) {
			activity.showDialog(2);
		} else {
			activity.showToast(errorBean.getDesc());
		}
	}

	@Override
	protected final void onStart() {
		progressDialog = ProgressDialog.show(activity, null,
				"提交请求...", false, false);
	}

	@Override
	protected final void onSuccess(int code, BizResponse resp) {
		progressDialog.dismiss();
		activity.showToast("添加购物车成功");
		JSONObject data = resp.getData();
		// optInt gives 0 when cartQuantity is missing, which skips the badge animation.
		int value = data.optInt("cartQuantity");
		if (value > 0) {
			CommodityInforActivity.animateAddToCart(activity, value);
		}
	}

	final CommodityInforActivity activity;

	ProgressDialog progressDialog;

	
	AddToCartCallback(CommodityInforActivity activity) {
		this.activity = activity;
	}
}
