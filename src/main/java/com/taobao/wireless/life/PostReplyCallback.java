/*
 * Handles the result of publishing a reply from the circle item screen. Both outcomes act only if
 * the activity is not destroyed, and each first dismisses the loading dialog and sets it to null.
 * On success it reloads the reply list from the activity's stored request, clears the input box
 * and hides the soft keyboard. On failure it shows the server's description, or a generic retry
 * message if that is blank.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class PostReplyCallback extends BizRequestRunner {
  final CircleItemActivity activity;
	
  PostReplyCallback(CircleItemActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final void onSuccess(int code, BizResponse response) {
    if (!(activity.destroyed)) {
      activity.loadingDialog.dismiss();
      activity.loadingDialog = null;
      activity.showToast("发布成功！", 1);
			
      activity.loadRequest(activity.request);

      if (activity.inputEditText != null) {
    	activity.inputEditText.setText("");
      }	

      InputMethodManager imm = 
    	  (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // The keyboard is hidden through the focused view's window token, and the step is skipped
        // if there is no focus or no token.
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
          IBinder windowToken = focusedView.getWindowToken();
          if (windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
          }
        }
      }
    }
  }

  @Override
  protected final void onError(int code, HttpErrorBean error) {
    if (!(activity.destroyed)) {
      activity.loadingDialog.dismiss();
      activity.loadingDialog = null;
			
      if (error != null) {
    	String desc = error.getDesc();
    	if (desc != null && !desc.trim().equals(""))
    	{
          activity.showToast(desc, 1); 
    	  return;
    	}
      }
			
      activity.showToast("发送失败了，再试一次吧。", 1);
    }
  }

}
