/*
 * Retries the cart request from the error layout. It uses a new CartLoader for the same activity,
 * passes the activity's cartRequest with request code 1, then logs the click.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ShoppingCartReloadClickListener implements View.OnClickListener {
    final CartLoader task;

    ShoppingCartReloadClickListener(CartLoader cartLoader) {
        super();
        this.task = cartLoader;
    }

    @Override
    public final void onClick(View view) {
        CartLoader cartLoader = new CartLoader(task.activity);
        cartLoader.disableCallback();
        cartLoader.executeWithCode(task.activity.cartRequest, 1);
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
    }
}
