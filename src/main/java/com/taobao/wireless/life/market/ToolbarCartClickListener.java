/*
 * Toolbar cart button of the item page. A logged-in user goes straight to the cart, and anyone
 * else is sent to the login screen; the click is recorded in both cases.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.LoginActivity;

final class ToolbarCartClickListener implements View.OnClickListener {

    final CommodityInforActivityTaoke owner;

    ToolbarCartClickListener(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (LoginManager.isLoggedIn()) {
            owner.openCart();
        } else {
            Intent intent = new Intent(owner, LoginActivity.class);
            // Request code 6 identifies this login when its result returns to the owner's
            // onActivityResult.
            owner.startActivityForResult(intent, 6);
        }
        TBS.Page.ctrlClicked(CT.MenuItem, "detail_page_toolbar_shoppingcart");
    }

}
