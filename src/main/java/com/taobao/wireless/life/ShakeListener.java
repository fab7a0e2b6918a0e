/*
 * Turns accelerometer readings into check-in attempts for CheckInActivity. A strong enough reading
 * counts only after the page has loaded and while the rule text is hidden. A logged-in user then
 * checks in when no request is running and the success background is hidden, or sees the
 * already-checked-in message when it is shown. A logged-out user gets shakeAndVibrate instead.
 */
package com.taobao.wireless.life;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;

final class ShakeListener implements SensorEventListener {

    final CheckInActivity activity;

    ShakeListener(CheckInActivity activity) {
        this.activity = activity;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float user = 0.8f;
        // Both arrays start at zero on every event, so gravity is 0.2 times the reading and the
        // linear part 0.8 times it; the magnitude is 0.8 of the raw reading's length.
        float[] gravity = { 0f, 0f, 0f };
        float[] linear_acceleration = { 0f, 0f, 0f };
        gravity[0] = user * gravity[0] + (1 - user) * event.values[0];
        gravity[1] = user * gravity[1] + (1 - user) * event.values[1];
        gravity[2] = user * gravity[2] + (1 - user) * event.values[2];
        linear_acceleration[0] = event.values[0] - gravity[0];
        linear_acceleration[1] = event.values[1] - gravity[1];
        linear_acceleration[2] = event.values[2] - gravity[2];
        double synthesizedVector = Math.sqrt(Math.pow(
                linear_acceleration[0], 2)
                + Math.pow(linear_acceleration[1], 2)
                + Math.pow(linear_acceleration[2], 2));
        // Example: a raw length of 20 gives 16 and passes; a raw length of 17 gives 13.6 and is
        // ignored, so the raw length must exceed 17.5.
        if (synthesizedVector > 14) {
            // The statistics event is logged for every strong reading, before any of the checks
            // below.
            TBS.Page.ctrlClicked(CT.Bar, "yaoyaocheckin");
            // Shakes are ignored until the page has loaded and while the rule text is on screen.
            if (activity.ruleText != null && !activity.ruleText.isShown()) {
                if (LoginManager.isLoggedIn()) {
                    if (!activity.bgOkView.isShown() && !activity.requesting) {
                        activity.checkIn();
                    } else if (activity.bgOkView.isShown()) {
                        activity.showMessage("亲，今天已签到了，明天再来吧");
                    }
                } else {
                    activity.shakeAndVibrate();
                }
            }
        }
    }
}
