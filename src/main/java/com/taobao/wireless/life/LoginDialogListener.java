package com.taobao.wireless.life;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Positive button of the not-logged-in prompt built by AnimationEndListener: it starts
 * LoginActivity from CheckInActivity through the owner's activity field.
 */
final class LoginDialogListener implements DialogInterface.OnClickListener {

    final AnimationEndListener owner;

    LoginDialogListener(AnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(owner.activity, LoginActivity.class);
        owner.activity.startActivity(intent);
    }
}
