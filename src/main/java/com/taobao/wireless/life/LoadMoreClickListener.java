package com.taobao.wireless.life;

import android.view.View;

/**
 * Loads the next page of the circle list.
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
        CircleListActivity.loadMore(this.activity, this.activity.noticeBean);
    }
}
