/*
 * Click handler that finishes the item page activity it holds whenever the bound view is clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

    final CommodityInforActivityTaoke owner;

    FinishClickListener2(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
