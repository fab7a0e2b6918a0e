/*
 * Click listener that keeps a reference to its ErrorView. Its onClick does nothing.
 */
package com.taobao.wireless.life.view;

import android.view.View;

final class ErrorViewClickListener implements View.OnClickListener {
    final ErrorView owner;

    ErrorViewClickListener(final ErrorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}
