/*
 * Handles the two buttons of the thread-list network error view. One opens the system wireless
 * settings; the other shows the loading view and reloads the first page through the activity's
 * thread loader.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class NetworkErrorClickListener
    implements View.OnClickListener
  {
    final ThreadListCallback owner;
    final View networkButton;
    final View reloadButton;

    NetworkErrorClickListener(ThreadListCallback listCallback, View settingsButton, View retryButton)
    {
      this.owner = listCallback;
      this.networkButton = settingsButton;
      this.reloadButton = retryButton;
    }

    @Override
    public final void onClick(View view)
    {
      if (view == this.networkButton)
      {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        // Started for a result with request code 0, so the activity hears through onActivityResult
        // when the user returns from settings.
        this.owner.activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
      }
      else if (view == this.reloadButton)
      {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        this.owner.activity.listLayout.removeAllViews();
        this.owner.activity.listLayout.addView(this.owner.activity.loadingView, -1, -1);
        // Resetting pageIndex to 1 makes the retry fetch the first page, whichever page failed.
        this.owner.request.putLong("pageIndex", 1L);
        this.owner.activity.threadLoader.execute2(this.owner.request);
      }
    }
  }
