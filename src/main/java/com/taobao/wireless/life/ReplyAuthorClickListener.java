/*
 * Opens the user thread list for the author of one reply; it is bound to that reply each time its
 * row is drawn.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.life.market.model.Notice;

final class ReplyAuthorClickListener
        implements View.OnClickListener
{
    final CircleReplyAdapter adapter;
    final Notice reply;

    ReplyAuthorClickListener(CircleReplyAdapter replyAdapter, Notice notice)
    {
        this.adapter = replyAdapter;
        this.reply = notice;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this.adapter.activity.getApplicationContext(), UserCircleListActivity.class);
        intent.putExtra("list_author_id", this.reply.userId + "");
        // Notice.content holds the reply author's nick, as the reply loader fills it, so it goes
        // into the nick extra.
        intent.putExtra("list_author_nick", this.reply.content);
        this.adapter.activity.startActivity(intent);
    }
}
