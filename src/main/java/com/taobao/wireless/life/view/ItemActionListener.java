package com.taobao.wireless.life.view;

import com.taobao.wireless.life.market.model.Comment;

/**
 * Callbacks for changes in a Comment selection.
 */
public interface ItemActionListener {
	public void onItemSelected(Comment item);

	public void onItemDeselected(Comment item);

	public void onItemAdded(Comment item);

	public void onItemRemoved(Comment item);
}
