/*
 * Handles taps on the thread shown at the top of a thread detail screen, reaching the activity
 * through the CircleReplyAdapter that owns the view. Each handler logs a TBS click and starts
 * another activity: the author's thread list, the commodity page for the attached item, or the
 * image viewer. Post taps are ignored.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;

import java.util.ArrayList;

final class CirclePostEventListener
        implements ItemActionListener
{
    final CircleReplyAdapter adapter;

    CirclePostEventListener(CircleReplyAdapter replyAdapter)
    {
        this.adapter = replyAdapter;
    }

    @Override
    public final void onAuthorClicked(Comment post)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_clickavatar");
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity.getApplicationContext(), UserCircleListActivity.class);
        intent.putExtra("list_author_id", post.authorId + "");
        // Unlike in the list screen, the nick is passed unchanged here, so a null nick stays null.
        intent.putExtra("list_author_nick", post.authorNick);
        this.adapter.activity.startActivity(intent);
    }

    @Override
    public final void onPostClicked(Comment post)
    {
    }

    @Override
    public final void onDetailClicked(Comment post)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_gooddetail");
        Intent intent = new Intent();
        // The item id travels inside a BizRequest placed in the intent under "request", keyed
        // "num_iid".
        BizRequest request = new BizRequest();
        request.putString("num_iid", post.item.getItemId());
        intent.putExtra("request", request);
        // This handler uses the activity itself as the context, while the other handlers use the
        // application context.
        intent.setClass(this.adapter.activity, CommodityInforActivity.class);
        this.adapter.activity.startActivity(intent);
    }

    @Override
    public final void onImageClicked(Comment post)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_pic");
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity.getApplicationContext(), ImageViewer.class);
        // A one-element list of the item picture, opened at index 0 with page numbers off.
        ArrayList picUrls = new ArrayList();
        picUrls.add(post.itemPicUrl);
        intent.putExtra("pic_urls", picUrls);
        intent.putExtra("default_select", 0);
        intent.putExtra("mShowPageNumber", false);
        this.adapter.activity.startActivity(intent);
    }
}
