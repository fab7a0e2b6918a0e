package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;

/**
 * Shows check-in history when logged in. Otherwise it opens login with request code 10917. The
 * click is logged either way.
 */
final class CheckInRecordClickListener
    implements View.OnClickListener
  {
    final CheckInActivity activity;

    CheckInRecordClickListener(CheckInActivity paramCheckInActivity)
    {
      this.activity = paramCheckInActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
      if (LoginManager.isLoggedIn())
      {
        Intent localIntent2 = new Intent(this.activity, SignedHistoryListActivity.class);
        this.activity.startActivity(localIntent2);
      }
      else
      {
        Intent localIntent1 = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivityForResult(localIntent1, 10917);
      }
      TBS.Page.ctrlClicked(CT.Tab, "checkinrecord");
    }
}
