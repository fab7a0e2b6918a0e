/*
 * Click handler that finishes the coupon list activity it holds whenever the bound view is
 * clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CouponFinishListener implements View.OnClickListener {

    final MyCouponListActivity owner;

    CouponFinishListener(MyCouponListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
