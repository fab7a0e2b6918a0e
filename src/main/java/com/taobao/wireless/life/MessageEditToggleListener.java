/*
 * Toggles the message list between normal and edit mode, keeping the current state in the button
 * view's tag and swapping its image to match.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.ImageView;

import com.taobao.wireless.wht.a282.R;

final class MessageEditToggleListener implements View.OnClickListener {
    final MessageListActivity activity;

    MessageEditToggleListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        // tag 1: edit button shown, tag 2: done button shown
        if (tag == null || 1 == ((Integer) tag).intValue()) {
            // A missing tag is treated as state 1, so the first click always enters edit mode and
            // stores tag 2.
            MessageListActivity.setEditMode(activity, true);
            ((ImageView) v).setImageResource(R.drawable.queren_selector);
            v.setTag(Integer.valueOf(2));
            // The back button is hidden while editing and shown again afterwards.
            activity.setLeftButtonVisible(false);
        } else {
            MessageListActivity.setEditMode(activity, false);
            v.setTag(Integer.valueOf(1));
            ((ImageView) v).setImageResource(R.drawable.bianji_selector);
            activity.setLeftButtonVisible(true);
        }
    }
}
