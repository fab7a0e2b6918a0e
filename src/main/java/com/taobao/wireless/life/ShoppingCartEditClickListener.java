/*
 * Switches the cart between two modes on each click, keeping the current mode in the clicked
 * view's Integer tag.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.ImageView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.wht.a282.R;

final class ShoppingCartEditClickListener implements View.OnClickListener {
    final ShoppingCartListActivity activity;

    ShoppingCartEditClickListener(ShoppingCartListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Object obj = view.getTag();
        // A null tag or a tag of 1 takes the else branch: items are disabled, the buy bar is
        // hidden, the click is logged and the tag becomes 2. A tag of 2 takes this branch and sets
        // the tag to 1. Starting from null, clicks give 2, then 1, then 2. Any tag that is not an
        // Integer throws ClassCastException.
        if (obj != null && 1 != ((Integer) obj).intValue()) {
            activity.cartItemList.setItemsDisabled(false);
            view.setTag(Integer.valueOf(1));
            ((ImageView) view).setImageResource(R.drawable.bianji_selector);
            activity.setBuyBarVisible(true);
        } else {
            activity.cartItemList.setItemsDisabled(true);
            ((ImageView) view).setImageResource(R.drawable.queren_selector);
            view.setTag(Integer.valueOf(2));
            activity.setBuyBarVisible(false);
            TBS.Page.ctrlClicked(CT.Button, "shoppingcart_page_editbutton");
        }
    }
}
