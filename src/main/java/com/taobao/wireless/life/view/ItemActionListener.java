package com.taobao.wireless.life.view;

import com.taobao.wireless.life.market.model.Comment;

/**
 * Clicks on a post: its picture, the post itself, its author and its item-detail button.
 */
public interface ItemActionListener {
	public void onImageClicked(Comment item);

	public void onPostClicked(Comment item);

	public void onAuthorClicked(Comment item);

	public void onDetailClicked(Comment item);
}
