/*
 * When the cart reports a change, reloads the whole cart by calling the activity's loadCart rather
 * than patching the list on screen.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.life.view.CartChangeListener;

final class ShoppingCartRefreshListener implements CartChangeListener {
    final ShoppingCartListActivity activity;

    ShoppingCartRefreshListener(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCartChanged() {
        activity.loadCart();
    }
}
