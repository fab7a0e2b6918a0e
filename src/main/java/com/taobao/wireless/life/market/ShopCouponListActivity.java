/*
 * Shows the coupons a shop offers. onCreate sets the layout and the title bar, whose right button
 * is bound to ShopCouponClickListener. It then calls loadCoupons, which shows the loading view and
 * sends a getSellerCoupon request answered by ShopCouponResponseHandler. loadCoupons can be run
 * again as a retry: it hides the network error view if one is set and reuses the request built on
 * its first call, so the seller id is read from preferences once.
 */
package com.taobao.wireless.life.market;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.ActivityClickBinder;
import com.taobao.wireless.life.BaseActivity;
import com.taobao.wireless.life.market.coupon.ShopCouponAdapter;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

public class ShopCouponListActivity extends BaseActivity {
	@Override
	protected final String refreshBadge() {
		return null;
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(LABEL);
		binder.bindSecondaryClickListener(R.drawable.icon_back,
				new ShopCouponFinishListener(this));
		binder.bindClickListener(R.drawable.my_coupon, new ShopCouponClickListener(this));
	}

	private static final String LABEL = "优惠券";

	View loadingView;

	ErrorView noResultView;

	ListView listView;

	private BizRequest couponRequest;

	ErrorView networkErrorView;

	ShopCouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupon_list_view);
		setupTitleBar();
		loadCoupons();
		TBS.Page.create("coupon");
	}

	final void loadCoupons() {
		if (loadingView == null) {
			// Found by name once and kept for later calls.
			loadingView = findViewById(CommonUtils.getViewId(this, "loading_page"));
		}

		// networkErrorView is never assigned in this class, so it is hidden only after other code
		// has set it.
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
		}

		loadingView.setVisibility(View.VISIBLE);

		// The request is built on first use and reused for every retry.
		if (couponRequest == null) {
			couponRequest = new BizRequest();
			couponRequest.setModule("couponService");
			couponRequest.setAction("getSellerCoupon");
			// 读取 sellerId
			String sellerId = AppEnvironment.getPreference(this, "shop_seller_id");
			couponRequest.putString("sellerId", sellerId);
		}
		
		// Each load gets a new handler object.
		new ShopCouponResponseHandler(this).execute2(couponRequest);
	}
}
