/*
 * Toggles the favorite state of the shown item. The view's tag holds the current state, with 2
 * meaning not favorited and 1 meaning favorited. Each toggle keeps the icon, the item's favorite
 * count and the count text in step.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.ImageView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.wht.a282.R;

final class FavoriteClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		// tag 2: 未喜欢, tag 1: 已喜欢
		if ((Integer) v.getTag() == 2) {
			// Local state flips only when addFavorite reports success.
			if (CommodityInforActivityTaoke.addFavorite(activity)) {
				// Example: a count of 7 becomes 8 and the label shows "8".
				v.setTag(1);
				((ImageView) v).setImageResource(R.drawable.favorite_select);
				activity.item.setFavoriteCount(activity.item
						.getFavoriteCount() + 1);
				activity.favoriteCountView
						.setText(String.valueOf(activity.item
								.getFavoriteCount()));
			}
		} else {
			((ImageView) v).setImageResource(R.drawable.favorite);
			// Unfavoriting changes the tag, the icon and the count right away, whatever
			// removeFavorite does.
			v.setTag(2);
			CommodityInforActivityTaoke.removeFavorite(activity);
			activity.item.setFavoriteCount(activity.item
					.getFavoriteCount() - 1);
			activity.favoriteCountView.setText(String.valueOf(activity.item
					.getFavoriteCount()));
		}
		// Logged for both directions of the toggle, including an add that did not succeed.
		TBS.Page.ctrlClicked(CT.Button, "detail_page_goodslikebutton");
	}

	final CommodityInforActivityTaoke activity;

	FavoriteClickListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
