/*
 * Routes clicks from the item detail screen by view id. Buy and add-to-cart first require a login,
 * then either act directly or open SKU selection. The other three ids open the detail, comment or
 * attribute page for the current item. Each click is reported with its own label.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.LoginActivity;
import com.taobao.wireless.life.SkuSelectPage;
import com.taobao.wireless.wht.a282.R;

final class CommodityInforActionListener implements View.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforActionListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Ids not listed here fall through without any action.
		switch (v.getId()) {
		case R.id.buy_now:
			final boolean isLogon = LoginManager.isLoggedIn();
			// Items without SKUs go straight to buyNow with a null argument. SKU items open
			// SkuSelectPage with the item and a title, under request code 2.
			if (isLogon) {
				if (!activity.item.isSku()) {
					activity.buyNow(null);
				} else {
					Intent intent = new Intent();
					intent.putExtra("commodity_bean", activity.item);
					intent.putExtra("title", "购买宝贝");
					intent.setClass(activity, SkuSelectPage.class);
					activity.startActivityForResult(intent, 2);
				}
			} else {
				// Without a login, LoginActivity is started with code 4, distinct from the cart
				// path's 5, so the returning result can be told apart.
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, 4);
			}
			TBS.Page.ctrlClicked(CT.Button, "detail_page_buybotton");
			break;
		case R.id.add_to_cart:
			boolean isLoggedIn = LoginManager.isLoggedIn();
			if (isLoggedIn) {
				if (!activity.item.isSku()) {
					activity.addToCart(null);
				} else {
					Intent intent = new Intent();
					intent.putExtra("commodity_bean", activity.item);
					intent.putExtra("title", "加入购物车");
					intent.setClass(activity, SkuSelectPage.class);
					activity.startActivityForResult(intent, 3);
				}
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, 5);
			}
			TBS.Page.ctrlClicked(CT.Button, "detail_page_shoppingcartbotton");
			break;
		// The three page-opening cases pass the item under the same commodity_bean extra that
		// SkuSelectPage receives.
		case R.id.item_detail: {
			Intent intent = new Intent();
			intent.setClass(activity, CommodityWebView.class);
			intent.putExtra("commodity_bean", activity.item);
			activity.startActivity(intent);
			TBS.Page.ctrlClicked(CT.Bar, "detail_page_tuwendetailcell");
			break;
		}
		case R.id.comment_list: {
			Intent intent = new Intent();
			intent.setClass(activity, CommentListActivity.class);
			intent.putExtra("commodity_bean", activity.item);
			activity.startActivity(intent);
			TBS.Page.ctrlClicked(CT.Bar, "detail_page_commentcell");
			break;
		}
		case R.id.commodity_attribute: {
			Intent intent = new Intent();
			intent.setClass(activity, CommodityAttrActivity.class);
			intent.putExtra("commodity_bean", activity.item);
			activity.startActivity(intent);
			TBS.Page.ctrlClicked(CT.Bar, "detail_page_goodsinfocell");
			break;
		}
		}
	}
}
