/*
 * Click listener for the delete button that logs the click with the statistics library and then
 * asks the activity to show dialog 1001.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class DeleteClickListener implements View.OnClickListener {
  final CircleItemActivity circleItemActivity;
	
  DeleteClickListener(CircleItemActivity activity) {
    this.circleItemActivity = activity;
  }

  public final void onClick(View v) {
    TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_delbutton");
    circleItemActivity.showDialog(1001);
  }

}
