/*
 * Finishes the cart activity on click, the same action as the back listener, and logs no click.
 */
package com.taobao.wireless.life;

import android.view.View;

final class ShoppingCartCloseClickListener implements View.OnClickListener {
    final ShoppingCartListActivity activity;

    ShoppingCartCloseClickListener(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
