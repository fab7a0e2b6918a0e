/*
 * Chains the check-in animations of CheckInActivity. When the coin-drop animation ends, the coin
 * is hidden and the cat plays the success shake. When that shake ends, the success background
 * animates in. When the plain shake ends, a login prompt is shown to logged-out users, and
 * afterShake then runs in every case. Animations are told apart by comparing the ended Animation
 * with the activity's fields by identity, so this listener must be set on those exact instances.
 */
package com.taobao.wireless.life;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.wht.a282.R;

final class AnimationEndListener implements Animation.AnimationListener {

    final CheckInActivity activity;

    AnimationEndListener(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.coinDownAnim == animation) {
            activity.coinView.setVisibility(View.INVISIBLE);
            activity.catView.startAnimation(activity.shakeOkAnim);
        } else if (activity.shakeOkAnim == animation) {
            activity.bgOkView.startAnimation(activity.okAnim);
            activity.bgOkView.setVisibility(View.VISIBLE);
        } else if (activity.shakeAnim == animation) {
            if (!LoginManager.isLoggedIn()) {
                // The dialog is built once and kept on the activity, so later shakes reuse it, and
                // the isShowing check keeps it from being shown twice.
                if (activity.dialog == null) {
                    activity.dialog = new AlertDialog.Builder(activity)
                            .setIcon(null).setTitle(null)
                            .setMessage("你尚未登录，请登录后进行签到！")
                            .setPositiveButton("登录", new LoginDialogListener(this))
                            .setNegativeButton(R.string.cancel, new CancelDialogListener2(this)).create();
                }
                if(!activity.dialog.isShowing()) {
                    activity.dialog.show();
                }
            }
            activity.afterShake();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
