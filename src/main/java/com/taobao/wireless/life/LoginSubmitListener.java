/*
 * Validates the login form and passes its values to the activity's submitLogin. A blank user name
 * or password stops with a toast, while the check code may be empty.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.EditText;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class LoginSubmitListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TBS.Page.ctrlClicked(CT.Button, "signin_page_signinbutton");

        String userName = activity.userNameField.getText().toString();
        // trim() makes a name of only spaces count as blank.
        if (userName.trim().equals("")) {
            activity.showToast("请填写你的用户名");
            return;
        }
        // The password and check-code fields are looked up by resource name on each click rather
        // than held as fields.
        int userPasswdId = activity.getResources().getIdentifier("user_passwd", "id", activity.getPackageName());
        EditText passwordField = (EditText) activity.findViewById(userPasswdId);
        String password = passwordField.getText().toString();
        if (password.trim().equals("")) {
            activity.showToast("请输入密码");
            return;
        }

        int checkCodeViewId = activity.getResources().getIdentifier("check_code", "id", activity.getPackageName());
        EditText checkCodeField = (EditText) activity.findViewById(checkCodeViewId);
        String checkCode = checkCodeField.getText().toString();
        if (checkCode.equals("")) {
            checkCode = "";
        } else {
            checkCode = checkCodeField.getText().toString();
        }              

        // The check-code id comes from the previous server response; when lastResponse is null, an
        // empty id is sent.
        String checkCodeId = activity.lastResponse == null ? "" : (String) activity.lastResponse.getValue("checkCodeId");

        LoginActivity.submitLogin(activity, userName, password, checkCode, checkCodeId);
    }
}
