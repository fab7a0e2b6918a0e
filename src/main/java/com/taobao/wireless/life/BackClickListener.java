/*
 * Click listener that passes a tap on the back control to the activity's own back-press handling.
 */
package com.taobao.wireless.life;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
  final CircleItemFromMessageActivity activity;
	
  BackClickListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.onBackPressed();
  }

}
