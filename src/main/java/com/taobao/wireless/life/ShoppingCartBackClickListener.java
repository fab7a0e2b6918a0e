/*
 * Closes the cart screen when the back view is clicked; the clicked view itself is not used.
 */
package com.taobao.wireless.life;

import android.view.View;

final class ShoppingCartBackClickListener implements View.OnClickListener {
    final ShoppingCartListActivity activity;

    ShoppingCartBackClickListener(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
