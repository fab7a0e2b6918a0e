/*
 * Handles taps inside the post header row built by CircleItemAdapter. The image opens a
 * one-picture viewer, the author opens that user's circle list, the detail button opens a
 * commodity screen, and taps on the post body do nothing. Every handler except the post tap first
 * logs its click with the statistics library.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;

final class ReplyActionListener implements ItemActionListener {
  final CircleItemAdapter adapter;
	
  ReplyActionListener(CircleItemAdapter adapter) {
    this.adapter = adapter;
  }

	@Override
	public void onImageClicked(Comment post) {
		TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_pic");
		Intent intent = new Intent();
		intent.setClass(adapter.activity.getApplicationContext(),ImageViewer.class);
		// The viewer expects a list of URLs, so the single item picture is wrapped in one,
		// selected at index 0, with page numbers hidden.
		ArrayList urls = new ArrayList();
		urls.add(post.itemPicUrl);
		intent.putExtra("pic_urls", urls);
		intent.putExtra("default_select", 0);
		intent.putExtra("mShowPageNumber", false);
		adapter.activity.startActivity(intent);
	}

	@Override
	public void onPostClicked(Comment item) {
		// no-op
	}

	@Override
	public void onAuthorClicked(Comment post) {
		TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_clickavatar");
		Intent intent = new Intent();
		intent.setClass(adapter.activity.getApplicationContext(),UserCircleListActivity.class);
		intent.putExtra("list_author_id", post.authorId+"");
		intent.putExtra("list_author_nick", post.authorNick);
		adapter.activity.startActivity(intent);
	}

	@Override
	public void onDetailClicked(Comment post) {
		TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_gooddetail");
		Intent intent  = new Intent();
		// The item id travels inside a BizRequest extra under num_iid.
		BizRequest request = new BizRequest();
		request.putString("num_iid", post.item.getItemId());
		intent.putExtra("request", request);
		// The build's wht_type string chooses the target: "taoke" opens the taoke commodity
		// screen, and any other value opens the standard one.
		String type = adapter.activity.getResources().getString(R.string.wht_type);
		if("taoke".equals(type)){
			intent.setClass(adapter.activity, CommodityInforActivityTaoke.class);
		}else{
			intent.setClass(adapter.activity, CommodityInforActivity.class);	
		}
		adapter.activity.startActivity(intent);
	}
	
	
}
