/*
 * Click listener for a reply author's icon that opens the user circle list screen for the author
 * of the reply it holds.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.life.market.model.Notice;

final class AuthorClickListener implements View.OnClickListener {
  final CircleItemAdapter adapter;
  final Notice reply;
	
  AuthorClickListener(CircleItemAdapter adapter, Notice reply) {
    this.adapter = adapter;
    this.reply = reply;
  }

  public final void onClick(View v) {
    Intent intent = new Intent();
    intent.setClass(adapter.activity.getApplicationContext(),
    		UserCircleListActivity.class);
    // The user id is sent as a string, and the nick is read from the reply's content field, where
    // the reply loader stores the nick.
    intent.putExtra("list_author_id", reply.userId+"");
    intent.putExtra("list_author_nick", reply.content);
    adapter.activity.startActivity(intent);
  }

}
