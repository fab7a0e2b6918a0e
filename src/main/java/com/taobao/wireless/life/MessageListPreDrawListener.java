/*
 * Before each draw, copies the view's measured height into the given layout params and requests no
 * layout itself. Returning true lets the draw go ahead every time.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class MessageListPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MessageListActivity activity;
    final RelativeLayout.LayoutParams params;
    final View view;

    MessageListPreDrawListener(MessageListActivity activity, RelativeLayout.LayoutParams params, View view) {
        this.activity = activity;
        this.params = params;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        this.params.height = view.getMeasuredHeight();
        return true;
    }
}
