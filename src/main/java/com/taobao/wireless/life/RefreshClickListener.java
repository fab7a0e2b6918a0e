package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * Refreshes the circle list, then records the tap.
 */
final class RefreshClickListener
        implements View.OnClickListener
{
    final CircleListActivity activity;

    RefreshClickListener(CircleListActivity paramCircleListActivity)
    {
        this.activity = paramCircleListActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        this.activity.refresh();
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_refreshbutton");
    }
}
