/*
 * UI-thread handler for the login screen: message 1 carries a BizResponse in obj, which is passed
 * to the activity's showCheckCode; all other message codes are ignored.
 */
package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;

import com.taobao.wireless.android.net.BizResponse;

final class LoginMessageHandler extends Handler {
    final LoginActivity activity;

    LoginMessageHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                BizResponse response = (BizResponse) msg.obj;
                LoginActivity.showCheckCode(activity, response);
                break;
            default :
                // do nothing
        }
    }
}
