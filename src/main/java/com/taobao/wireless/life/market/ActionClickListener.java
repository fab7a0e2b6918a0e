/*
 * Routes clicks on the item screen's add-to-cart, price, item detail, comment list and attribute
 * views, keeping the owning CommodityInforActivityTaoke as its only state. Add-to-cart and price
 * clicks need a logged-in user. When logged out they launch LoginActivity for a result with
 * request codes 5 and 4, so the activity can tell which action was waiting on the login. The three
 * info views each open their own activity with the item passed as the "commodity_bean" extra.
 * Every handled id records a named click event, and ids not listed do nothing.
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

final class ActionClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.add_to_cart:
			// When logged out, the add-to-cart action itself is not run here; the LoginActivity
			// result with code 5 comes back to the activity instead.
			if (LoginManager.isLoggedIn()) {
				// Items without SKUs are added directly. SKU items go to SkuSelectPage for
				// a result.
				if (!activity.item.isSku()) {
					CommodityInforActivityTaoke.addToCartWithoutSku(activity);
				} else {
					Intent intent = new Intent();
					intent.putExtra("commodity_bean", activity.item);
					intent.putExtra("title", "加入购物车");
					intent.setClass(activity, SkuSelectPage.class);
					// The chosen SKU comes back to the activity as a result with request code 3,
					// so the cart addition for SKU items finishes there rather than in this
					// listener.
					activity.startActivityForResult(
							intent,
							3);
				}
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent,
						5);
			}
			// Logged whether or not the user is logged in, so a click that only leads to the login
			// screen still counts.
			TBS.Page.ctrlClicked(CT.Button,
					"detail_page_shoppingcartbotton");
			break;

		case R.id.price_lyt:
			if (LoginManager.isLoggedIn()) {
				// Only reached by logged-in users; request code 4 below keeps this login apart
				// from the add-to-cart one.
				activity.openItemDetail();
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent,
						4);
			}
			TBS.Page.ctrlClicked(CT.Button, "detail_page_buybotton");
			break;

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

	/**
	 * Owning screen, read for its item and used as the context for every launched Intent.
	 */
	final CommodityInforActivityTaoke activity;

	ActionClickListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
