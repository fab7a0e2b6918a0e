/*
 * Click handler for the check-in record tab. Signed-in users go straight to their signed history
 * list, and others are sent to the login screen first; the tab click is logged in both cases.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;

final class CheckInRecordClickListener
    implements View.OnClickListener
  {
    final CheckInActivity activity;

    CheckInRecordClickListener(CheckInActivity checkInActivity)
    {
      this.activity = checkInActivity;
    }

    @Override
    public final void onClick(View view)
    {
      if (LoginManager.isLoggedIn())
      {
        Intent historyIntent = new Intent(this.activity, SignedHistoryListActivity.class);
        this.activity.startActivity(historyIntent);
      }
      else
      {
        Intent loginIntent = new Intent(this.activity, LoginActivity.class);
        // Started for a result, so the login outcome returns to the check-in activity's
        // onActivityResult under request code 10917.
        this.activity.startActivityForResult(loginIntent, 10917);
      }
      TBS.Page.ctrlClicked(CT.Tab, "checkinrecord");
    }
}
