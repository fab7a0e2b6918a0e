package com.taobao.wireless.life;

import android.view.View;

/**
 * Click handler that closes the message list by finishing its activity.
 */
final class MessageListCloseListener implements View.OnClickListener {
    final MessageListActivity activity;

    MessageListCloseListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
