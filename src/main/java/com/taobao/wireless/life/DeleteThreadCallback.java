/*
 * Handles the result of a thread delete request. On success it shows a toast, sets the result to
 * RESULT_OK (-1) and finishes the activity.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class DeleteThreadCallback extends BizRequestRunner {
  final DeleteThreadConfirmListener owner;
	
  DeleteThreadCallback(DeleteThreadConfirmListener owner) {
    this.owner = owner;
  }

  @Override
  protected final void onSuccess(int code, BizResponse response) {
    owner.activity.showToast("已删除", 1);
    owner.activity.setResult(-1);
    owner.activity.finish();
  }

  @Override
  protected final void onError(int code, HttpErrorBean error) {
    // A non-blank server description is shown. A null error or a blank description falls back to
    // the generic retry message.
    if (error != null) {
      String desc = error.getDesc();
			
      if (desc != null && !desc.trim().equals("")) {
        owner.activity.showToast(desc, 1);
        return;
      }
    }
		
    owner.activity.showToast("失败了，再试一次", 1);
  }
	
}
