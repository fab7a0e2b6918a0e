/*
 * Click handler that passes the activity's noticeBean to its showNotice method.
 */
package com.taobao.wireless.life;

import android.view.View;

/**
 * Shows the circle notice.
 */
final class LoadMoreClickListener
        implements View.OnClickListener
{
    final CircleListActivity activity;

    LoadMoreClickListener(CircleListActivity listActivity)
    {
        this.activity = listActivity;
    }

    @Override
    public final void onClick(View v)
    {
        // The field is read at click time, not when the listener is created.
        this.activity.showNotice(this.activity.noticeBean);
    }
}
