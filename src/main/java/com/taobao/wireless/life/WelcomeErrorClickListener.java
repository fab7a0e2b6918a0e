/*
 * Handles both buttons of WelcomeActivity's error page with one listener. It looks up the
 * error_btn1 and error_btn2 ids by name at click time and compares them with the clicked view.
 * error_btn1 opens wireless settings for a result; error_btn2 starts a new WelcomeActivity and
 * finishes the current one. Any other view does nothing.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WelcomeErrorClickListener implements
        android.view.View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeErrorClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // getIdentifier returns 0 when the name is not found, and that value matches no view that
        // has an id.
        int retryButton = activity.getResources().getIdentifier("error_btn1",
                "id", activity.getPackageName());
        int checkButton = activity.getResources().getIdentifier("error_btn2",
                "id", activity.getPackageName());

        if (v.getId() == retryButton) {
            // 设置
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivityForResult(intent, 0);
        } else if (v.getId() == checkButton) {
            // 刷新
            Intent intent = new Intent(activity, WelcomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
