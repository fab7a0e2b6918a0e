package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.life.market.model.Notice;

/**
 * Opens the circle list of the author of one reply.
 */
final class ReplyAuthorClickListener
        implements View.OnClickListener
{
    final CircleReplyAdapter adapter;
    final Notice reply;

    ReplyAuthorClickListener(CircleReplyAdapter paramCircleReplyAdapter, Notice paramNoticeBean)
    {
        this.adapter = paramCircleReplyAdapter;
        this.reply = paramNoticeBean;
    }

    @Override
    public final void onClick(View paramView)
    {
        Intent localIntent = new Intent();
        localIntent.setClass(this.adapter.activity.getApplicationContext(), UserCircleListActivity.class);
        localIntent.putExtra("list_author_id", this.reply.userId + "");
        // Replies store the nick in the content field, so that is passed as the author's nick.
        localIntent.putExtra("list_author_nick", this.reply.content);
        this.adapter.activity.startActivity(localIntent);
    }
}
