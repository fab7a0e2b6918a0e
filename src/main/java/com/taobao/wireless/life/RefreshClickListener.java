/*
 * Handles the refresh button of the circle list by calling the activity's refresh and then logging
 * the click with TBS; this class keeps no state of its own.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class RefreshClickListener
        implements View.OnClickListener
{
    final CircleListActivity activity;

    RefreshClickListener(CircleListActivity listActivity)
    {
        this.activity = listActivity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.refresh();
        TBS.Page.ctrlClicked(CT.Button, "quanzi_page_refreshbutton");
    }
}
