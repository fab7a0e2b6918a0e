/*
 * Runs a login request off the UI thread. onPreExecute shows a cancelable spinner stored on the
 * activity, doInBackground sends only the first request through the account manager, and
 * onPostExecute closes the spinner and branches on the error code.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.CheckBox;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.utils.CommonUtils;

final class LoginTask extends AsyncTask<BizRequest, Void, BizResponse> {
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    //该方法运行后台线程
    @Override
    protected final BizResponse doInBackground(BizRequest... bq) {
        BizRequest request = bq[0];
        return activity.accountManager.login(request);
    }

    //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用
    @Override
    protected final void onPostExecute(BizResponse result) {
        // isShowing is checked because the dialog is cancelable and may already be closed.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        String msg = "result errorCode = " + result.getErrorCode();
        // Error code 0 means success: the auto-login checkbox choice is saved, RESULT_OK is
        // returned to the caller and the screen closes.
        if (result.getErrorCode() == 0) {
            activity.showToast("登录成功,欢迎你" + LoginManager.userName);
            CheckBox autoLogin = (CheckBox) activity.findViewById(CommonUtils.getViewId(activity, "checkbox_auto_login"));
            activity.accountManager.setAutoLogin(activity, autoLogin.isChecked());
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // Any other code turns auto-login off before the activity handles the failure.
            activity.accountManager.setAutoLogin(activity, false);
            LoginActivity.onLoginFailed(activity, result);
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("登录中...");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }
}
