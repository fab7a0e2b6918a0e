/*
 * Long-pressing an item view stores that view's PageItem tag as the owning TopicItemAdapter's
 * currentItem.
 */
package com.taobao.wireless.life.market.coupon;

import android.view.View;

import com.taobao.wireless.life.market.model.PageItem;

/**
 * 长按时记录当前条目的listener
 */
final class ItemLongClickListener implements View.OnLongClickListener {

	final TopicItemAdapter owner;

	ItemLongClickListener(TopicItemAdapter ownerTopicItemAdapter) {
		this.owner = ownerTopicItemAdapter;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.currentItem = (PageItem) v.getTag();
		// Returning true consumes the long press.
		return true;
	}

}
