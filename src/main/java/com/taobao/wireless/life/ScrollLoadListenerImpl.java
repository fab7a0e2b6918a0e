/*
 * Routes taps on a post view, logging a click first. An image tap opens the viewer, a post tap
 * opens the post's detail screen, an author tap opens that author's post list, and a detail tap
 * does nothing.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;

import java.util.ArrayList;

final class ScrollLoadListenerImpl implements ItemActionListener {
	final UserCircleListActivity activity;

	ScrollLoadListenerImpl(final UserCircleListActivity activity1) {
		this.activity = activity1;
	}

	@Override
	public final void onImageClicked(final Comment object) {
		TBS.Page.ctrlClicked(CT.Button, "quanzi_page_pic");
		final Intent intent = new Intent();
		intent.setClass(this.activity.getApplicationContext(),
				ImageViewer.class);
		// A one-element list, so the viewer opens at index 0 with page numbers hidden.
		final ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(object.itemPicUrl);
		intent.putExtra("pic_urls", arrayList);
		intent.putExtra("default_select", 0);
		intent.putExtra("mShowPageNumber", false);
		this.activity.startActivity(intent);
	}

	@Override
	public final void onPostClicked(final Comment shopInfo) {
		TBS.Page.ctrlClicked(CT.Button, "quanzi_page_item");
		final Intent intent = new Intent();
		intent.setClass(this.activity.getApplicationContext(),
				CircleItemActivity.class);
		intent.putExtra("viewbean", shopInfo);
		// The tapped post is kept on the activity, and code 119 lets onActivityResult match the
		// detail screen's result.
		this.activity.shopInfo = shopInfo;
		this.activity.startActivityForResult(intent, 119);
	}

	@Override
	public final void onAuthorClicked(final Comment comment) {
		TBS.Page.ctrlClicked(CT.Button, "quanzi_page_clickavatar");
		final Intent intent = new Intent();
		intent.setClass(this.activity.getApplicationContext(),
				UserCircleListActivity.class);
		// String concatenation turns the id into text, and a null nick becomes the text null.
		intent.putExtra("list_author_id", "" + comment.authorId);
		intent.putExtra("list_author_nick", "" + comment.authorNick);
		this.activity.startActivity(intent);
	}

	@Override
	public final void onDetailClicked(final Comment comment) {
	}
}
