/*
 * Sends the user from the cart to HomeActivity with firstPage set to true. FLAG_ACTIVITY_CLEAR_TOP
 * means that if HomeActivity is already in the task, the activities above it, including this cart,
 * are closed and HomeActivity comes to the top.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ShoppingCartShoppingClickListener implements View.OnClickListener {
    final ShoppingCartListActivity activity;

    ShoppingCartShoppingClickListener(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("firstPage", true);
        intent.setClass(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        TBS.Page.ctrlClicked(CT.Button, "shoppingcart_page_shoppingbutton");
    }
}
