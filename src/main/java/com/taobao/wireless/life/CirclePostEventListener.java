package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;

import java.util.ArrayList;

/**
 * Handles taps on the thread row: avatar opens the author's list, the item opens its detail page,
 * the picture opens the viewer.
 */
final class CirclePostEventListener
        implements ItemActionListener
{
    final CircleReplyAdapter adapter;

    CirclePostEventListener(CircleReplyAdapter paramCircleReplyAdapter)
    {
        this.adapter = paramCircleReplyAdapter;
    }

    @Override
    public final void onItemAdded(Comment paramViewBean)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_clickavatar");
        Intent localIntent = new Intent();
        localIntent.setClass(this.adapter.activity.getApplicationContext(), UserCircleListActivity.class);
        // The id is sent as a string; appending "" turns the numeric id into text.
        localIntent.putExtra("list_author_id", paramViewBean.authorId + "");
        localIntent.putExtra("list_author_nick", paramViewBean.authorNick);
        this.adapter.activity.startActivity(localIntent);
    }

    @Override
    public final void onItemDeselected(Comment paramViewBean)
    {
    }

    @Override
    public final void onItemRemoved(Comment paramViewBean)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_gooddetail");
        Intent localIntent = new Intent();
        BizRequest localBizRequest = new BizRequest();
        // Needs the thread to carry an item; a thread without one fails here.
        localBizRequest.putString("num_iid", paramViewBean.item.getItemId());
        localIntent.putExtra("request", localBizRequest);
        localIntent.setClass(this.adapter.activity, CommodityInforActivity.class);
        this.adapter.activity.startActivity(localIntent);
    }

    @Override
    public final void onItemSelected(Comment paramViewBean)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_pic");
        Intent localIntent = new Intent();
        localIntent.setClass(this.adapter.activity.getApplicationContext(), ImageViewer.class);
        ArrayList localArrayList = new ArrayList();
        // Opens the viewer with a single picture, preselected at index 0 and without a page
        // counter.
        localArrayList.add(paramViewBean.itemPicUrl);
        localIntent.putExtra("pic_urls", localArrayList);
        localIntent.putExtra("default_select", 0);
        localIntent.putExtra("mShowPageNumber", false);
        this.adapter.activity.startActivity(localIntent);
    }
}
