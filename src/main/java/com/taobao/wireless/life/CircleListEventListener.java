package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;

import java.util.ArrayList;

/**
 * Handles taps on rows of the circle list: avatar, the row itself and its picture.
 */
final class CircleListEventListener
        implements ItemActionListener
{
    final CircleListActivity activity;

    CircleListEventListener(CircleListActivity paramCircleListActivity)
    {
        this.activity = paramCircleListActivity;
    }

    @Override
    public final void onItemAdded(Comment paramViewBean)
    {
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_clickavatar");
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity.getApplicationContext(), UserCircleListActivity.class);
        localIntent.putExtra("list_author_id", "" + paramViewBean.authorId);
        // Appending "" turns a null nick into the text "null".
        localIntent.putExtra("list_author_nick", paramViewBean.authorNick + "");
        this.activity.startActivity(localIntent);
    }

    @Override
    public final void onItemDeselected(Comment paramViewBean)
    {
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_item");
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity.getApplicationContext(), CircleItemActivity.class);
        localIntent.putExtra("viewbean", paramViewBean);
        // The tapped post is kept so the result of request 119 can be matched to it.
        this.activity.pendingPost = paramViewBean;
        this.activity.startActivityForResult(localIntent, 119);
    }

    @Override
    public final void onItemRemoved(Comment paramViewBean)
    {
    }

    @Override
    public final void onItemSelected(Comment paramViewBean)
    {
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_pic");
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity.getApplicationContext(), ImageViewer.class);
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(paramViewBean.itemPicUrl);
        localIntent.putExtra("pic_urls", localArrayList);
        localIntent.putExtra("default_select", 0);
        localIntent.putExtra("mShowPageNumber", false);
        this.activity.startActivity(localIntent);
    }
}
