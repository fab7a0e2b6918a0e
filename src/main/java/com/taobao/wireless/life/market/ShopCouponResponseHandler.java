/*
 * Fills the shop coupon list from the shopBonusDOList array of each response. Success hides the
 * loading and error views, then parses the array into CouponItems and appends them to the adapter,
 * creating and attaching the adapter on first use. A missing or empty array shows the no-result
 * view instead. Errors show a network error view whose listener reloads or opens settings.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.ListView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.coupon.ShopCouponAdapter;
import com.taobao.wireless.life.market.model.CouponItem;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShopCouponResponseHandler extends BizRequestRunner {
	final ShopCouponListActivity activity;

	ShopCouponResponseHandler(ShopCouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(int actionId, BizResponse responseBody) {
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
			activity.loadingView = null;
		}
		if (activity.networkErrorView != null) {
			activity.networkErrorView.setVisibility(View.GONE);
			// Clearing networkErrorView makes a later onError look the view up again and attach a
			// fresh ShopCouponErrorListener.
			activity.networkErrorView = null;
		}
		JSONArray array = (JSONArray) responseBody.getValue("shopBonusDOList");

		if (array != null && array.length() != 0) {
			if (activity.listView == null) {
				activity.listView = (ListView) activity.findViewById(R.id.list_view);
			}
			List<CouponItem> itemList = new ArrayList<CouponItem>();
			// An entry that fails to parse is skipped after its stack trace is printed, so the
			// list holds only the coupons that parsed.
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					itemList.add(new CouponItem(object));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (activity.adapter != null) {
				activity.adapter.addCoupons(itemList);
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.adapter = new ShopCouponAdapter(activity, itemList);
				// A new adapter is attached only when it has items; later pages go through
				// addCoupons on the existing adapter.
				if (activity.adapter.getCount() > 0) {
					activity.listView.setAdapter(activity.adapter);
					activity.adapter.notifyDataSetChanged();
				}
			}
		} else {
			if (activity.networkErrorView != null) {
				activity.networkErrorView.setVisibility(View.GONE);
			}
			if (activity.noResultView == null) {
				activity.noResultView = (ErrorView) activity.findViewById(R.id.no_result_error_view);
			}
			activity.noResultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onError(int actionId, HttpErrorBean error) {
		// The error view is found by name at runtime, and it gets its listener only when the field
		// is null.
		if (activity.networkErrorView == null) {
			int id = activity.getResources().getIdentifier("error_view", "id",
					activity.getPackageName());
			activity.networkErrorView = (ErrorView) activity.findViewById(id);
			activity.networkErrorView.setListener(new ShopCouponErrorListener(this));
		}
		activity.networkErrorView.setVisibility(View.VISIBLE);
	}
}
