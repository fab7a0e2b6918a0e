/*
 * Starts checkout on the activity's cart item list, then logs the buy button click. Checkout runs
 * first, so the log is written only after it returns.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ShoppingCartBuyClickListener implements View.OnClickListener {
    final ShoppingCartListActivity activity;

    ShoppingCartBuyClickListener(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cartItemList.checkout();
        TBS.Page.ctrlClicked(CT.Button, "shoppingcart_page_buybutton");
    }
}
