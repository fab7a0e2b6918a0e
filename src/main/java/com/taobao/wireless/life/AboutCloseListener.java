/*
 * Click listener that closes the about screen by finishing the activity it was built with.
 */
package com.taobao.wireless.life;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
  final AboutActivity aboutActivity;
	
  AboutCloseListener(AboutActivity activity) {
    this.aboutActivity = activity;
  }

  public final void onClick(View v) {
    aboutActivity.finish();
  }
	
}
