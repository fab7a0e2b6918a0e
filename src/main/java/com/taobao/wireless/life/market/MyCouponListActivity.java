/*
 * Shows the user's coupons for the configured shop. onCreate sets the layout and title bar, then
 * loadCoupons shows the loading view and sends a getBuyerCoupon request whose result goes to
 * CouponListCallback. loadCoupons can be called again as a retry. On a retry it hides an error
 * page if one is set and reuses the request built on the first call, so the seller id is read from
 * preferences only once per activity.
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
import com.taobao.wireless.life.market.coupon.MyCouponAdapter;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

public class MyCouponListActivity extends BaseActivity {
	@Override
	protected final String refreshBadge() {
		return null;
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(LABEL);
		binder.bindSecondaryClickListener(R.drawable.icon_back,
				new CouponFinishListener(this));
	}

	private static final String LABEL = "我的优惠券";

	View loadingView;

	ErrorView errorView;

	ListView couponList;

	private BizRequest couponRequest;

	/**
	 * Never assigned in this class, so loadCoupons hides it only after other code has set it.
	 */
	ErrorView errorPage;

	MyCouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_coupon_list);
		setupTitleBar();
		loadCoupons();
		TBS.Page.create("mycoupon");
	}

	final void loadCoupons() {
		// Looked up by name once and cached for later retries.
		if (loadingView == null) {
			loadingView = findViewById(CommonUtils.getViewId(this,
					"loading_page"));
		}

		if (errorPage != null) {
			errorPage.setVisibility(View.GONE);
		}

		loadingView.setVisibility(View.VISIBLE);

		// Built once, so every retry sends the same request object; a seller id changed in
		// preferences later is not picked up.
		if (couponRequest == null) {
			couponRequest = new BizRequest();
			couponRequest.setModule("couponService");
			couponRequest.setAction("getBuyerCoupon");
			// 读取 sellerId
			String sellerId = AppEnvironment.getPreference(this, "shop_seller_id");
			couponRequest.putString("sellerId", sellerId);
		}

		// A new callback object is created for each load.
		new CouponListCallback(this).execute2(couponRequest);
	}
}
