/*
 * Forwards a click on the attached view to CircleItemActivity.onBackPressed, so the on-screen back
 * control behaves like the system back key.
 */
package com.taobao.wireless.life;

import android.view.View;

final class BackClickListener4 implements android.view.View.OnClickListener {

    final CircleItemActivity activity;

    BackClickListener4(CircleItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.onBackPressed();
    }
}
