/*
 * Click handler bound to one message row that asks the list activity to delete that message,
 * passing the row view captured at creation rather than the clicked view.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.wireless.android.message.MessageBean;

final class MessageItemClickListener implements View.OnClickListener {
    final MessageListActivity activity;
    final View view;
    final MessageBean bean;

    MessageItemClickListener(MessageListActivity activity, View view, MessageBean bean) {
        this.activity = activity;
        this.view = view;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        MessageListActivity.deleteMessage(activity, view, bean);
    }
}
