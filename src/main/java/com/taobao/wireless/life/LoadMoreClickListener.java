package com.taobao.wireless.life;

import android.view.View;

/**
 * Shows the circle notice.
 */
final class LoadMoreClickListener
        implements View.OnClickListener
{
    final CircleListActivity activity;

    LoadMoreClickListener(CircleListActivity paramCircleListActivity)
    {
        this.activity = paramCircleListActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.activity.showNotice(this.activity.noticeBean);
    }
}
