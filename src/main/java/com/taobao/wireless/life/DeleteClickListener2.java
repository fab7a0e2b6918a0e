/*
 * Handles clicks on the thread delete button that ThreadDetailCallback puts on the title bar: it
 * logs the tap and opens the activity's dialog with id 1001.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class DeleteClickListener2
        implements View.OnClickListener
{
    final ThreadDetailCallback callback;

    DeleteClickListener2(ThreadDetailCallback detailCallback)
    {
        this.callback = detailCallback;
    }

    @Override
    public final void onClick(View view)
    {
        TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_delbutton");
        this.callback.activity.showDialog(1001);
    }
}
