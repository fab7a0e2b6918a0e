/*
 * Updates the cart badge from a cart-quantity response, showing the count when it is positive and
 * hiding the badge otherwise. Errors are ignored, so the badge keeps its previous state.
 */
package com.taobao.wireless.life.market;

import android.view.View;

import org.json.JSONObject;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class CartCountCallback extends BizRequestRunner {

	@Override
	protected final void onError(int code, HttpErrorBean errorBean) {
	}

	@Override
	protected final void onSuccess(int code, BizResponse resp) {
		// Skips the update while the badge view has not been set on the activity.
		if (activity.cartNumber != null) {
			JSONObject data = resp.getData();
			int value = data.optInt("cartQuantity");
			// A missing cartQuantity reads as 0, so the badge is removed from the layout with GONE
			// instead of keeping an old number.
			if (value > 0) {
				activity.cartNumber.setText(String.valueOf(value));
				activity.cartNumber.setVisibility(View.VISIBLE);
			} else {
				activity.cartNumber.setVisibility(View.GONE);
			}
		}
	}

	final CommodityInforActivity activity;

	
	CartCountCallback(CommodityInforActivity commodityInforActivity) {
		activity = commodityInforActivity;
	}
}
