/*
 * Like button on the item detail screen. The view's Integer tag records its state, and each click
 * flips the icon, the tag and the displayed favorite count together.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.ImageView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.wht.a282.R;

final class CommodityInforLikeListener implements View.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforLikeListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// tag 2: not yet liked, tag 1: liked
		if (((Integer) v.getTag() == 2)) {
			// Only a true result from addFavorite changes the button, so a failed add leaves tag 2
			// and the count untouched. When it succeeds, a count of 5 becomes 6.
			boolean isLogon = CommodityInforActivity.addFavorite(activity);
			if (isLogon) {
				v.setTag(1);
				((ImageView) v).setImageResource(R.drawable.favorite_select);
				activity.item.setFavoriteCount(activity.item.getFavoriteCount() + 1);
				activity.favoriteCount.setText(String.valueOf(activity.item.getFavoriteCount()));
			}
		} else {
			((ImageView) v).setImageResource(R.drawable.favorite);
			v.setTag(2);
			// Unliking updates the tag, icon and count without checking any result from
			// removeFavorite.
			CommodityInforActivity.removeFavorite(activity);
			activity.item.setFavoriteCount(activity.item.getFavoriteCount() - 1);
			activity.favoriteCount.setText(String.valueOf(activity.item.getFavoriteCount()));
		}
		TBS.Page.ctrlClicked(CT.Button, "detail_page_goodslikebutton");
	}
}
