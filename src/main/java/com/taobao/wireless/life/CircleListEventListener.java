/*
 * Handles taps on a thread in the circle list. Each handler logs a click with TBS and opens
 * another screen for the tapped Comment: author taps open that user's thread list, thread taps
 * open the thread detail for a result, and image taps open the viewer on the single item picture.
 * Detail taps do nothing.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;

import java.util.ArrayList;

final class CircleListEventListener
        implements ItemActionListener
{
    final CircleListActivity activity;

    CircleListEventListener(CircleListActivity listActivity)
    {
        this.activity = listActivity;
    }

    @Override
    public final void onAuthorClicked(Comment post)
    {
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_clickavatar");
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), UserCircleListActivity.class);
        // Both extras are passed as strings; the concatenation turns a null nick into the text
        // "null".
        intent.putExtra("list_author_id", "" + post.authorId);
        intent.putExtra("list_author_nick", post.authorNick + "");
        this.activity.startActivity(intent);
    }

    @Override
    public final void onPostClicked(Comment post)
    {
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_item");
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), CircleItemActivity.class);
        intent.putExtra("viewbean", post);
        // The post is stored on the activity before launch, and request code 119 identifies the
        // result when the detail screen returns.
        this.activity.pendingPost = post;
        this.activity.startActivityForResult(intent, 119);
    }

    @Override
    public final void onDetailClicked(Comment post)
    {
    }

    @Override
    public final void onImageClicked(Comment post)
    {
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_pic");
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), ImageViewer.class);
        // The viewer takes a list, here holding one URL, and opens it at index 0 without page
        // numbers.
        ArrayList picUrls = new ArrayList();
        picUrls.add(post.itemPicUrl);
        intent.putExtra("pic_urls", picUrls);
        intent.putExtra("default_select", 0);
        intent.putExtra("mShowPageNumber", false);
        this.activity.startActivity(intent);
    }
}
