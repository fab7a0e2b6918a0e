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

    NetworkErrorClickListener(ThreadListCallback paramThreadListCallback, View paramView1, View paramView2)
    {
      this.owner = paramThreadListCallback;
      this.networkButton = paramView1;
      this.reloadButton = paramView2;
    }

    @Override
    public final void onClick(View paramView)
    {
      // Buttons are matched by identity against the ones passed to the constructor.
      if (paramView == this.networkButton)
      {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        this.owner.activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
      }
      else if (paramView == this.reloadButton)
      {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        // Reload swaps in the loading view and restarts from page 1.
        this.owner.activity.listLayout.removeAllViews();
        this.owner.activity.listLayout.addView(this.owner.activity.loadingView, -1, -1);
        this.owner.request.putLong("pageIndex", 1L);
        this.owner.activity.threadLoader.execute2(this.owner.request);
      }
    }
  }
