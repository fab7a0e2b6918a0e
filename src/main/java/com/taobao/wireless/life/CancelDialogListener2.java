/*
 * Negative button of the login prompt built by AnimationEndListener; it cancels the dialog, and
 * the dialog instance stays stored on the activity for reuse.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final AnimationEndListener owner;

    CancelDialogListener2(AnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
