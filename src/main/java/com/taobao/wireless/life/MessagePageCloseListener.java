package com.taobao.wireless.life;

import android.view.View;

/**
 * Click handler that closes the message detail page by finishing its activity.
 */
final class MessagePageCloseListener implements View.OnClickListener {
    final MessagePageActivity activity;

    MessagePageCloseListener(MessagePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
