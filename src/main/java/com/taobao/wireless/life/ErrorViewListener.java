/*
 * Answers the buttons of the thread detail error view that ThreadDetailCallback sets up. Reload
 * logs a click and starts page loading again, and set network logs a click and opens the system
 * wireless settings. Dismiss does nothing.
 */
package com.taobao.wireless.life;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class ErrorViewListener
        implements NetworkErrorListener
{
    final ThreadDetailCallback callback;

    ErrorViewListener(ThreadDetailCallback detailCallback)
    {
        this.callback = detailCallback;
    }

    @Override
    public final void onDismiss()
    {
    }

    @Override
    public final void onReload()
    {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        this.callback.activity.startPageLoading();
    }

    @Override
    public final void onSetNetwork()
    {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        // The platform's wireless settings action string, started from the activity.
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        this.callback.activity.startActivity(intent);
    }
}
