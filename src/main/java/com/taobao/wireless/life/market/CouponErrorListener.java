/*
 * Reacts to the buttons of the coupon list's error view. Each click is recorded, and then either
 * the wireless settings screen opens or the coupons are requested again through the owner's
 * loadCoupons. Dismiss does nothing.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class CouponErrorListener implements NetworkErrorListener {

    final CouponListCallback parent;

    CouponErrorListener(CouponListCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSetNetwork() {
        TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
        final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The activity is reached through the parent callback, which holds the only reference to
        // it.
        parent.owner.startActivity(intent);
    }

    @Override
    public final void onReload() {
        TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
        parent.owner.loadCoupons();
    }

    @Override
    public final void onDismiss() {
    }

}
