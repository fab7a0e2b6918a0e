/*
 * Gallery callback that sets the item page's skipPause flag when a picture is opened; this class
 * only sets the flag and never clears it.
 */
package com.taobao.wireless.life.market;

import com.taobao.wireless.life.market.coupon.GalleryPictureListener;

final class CommodityReadyListener implements GalleryPictureListener {

    final CommodityInforActivityTaoke owner;

    CommodityReadyListener(CommodityInforActivityTaoke owner) {
        this.owner = owner;
    }

    @Override
    public final void onPictureOpened() {
        owner.skipPause = true;
    }

}
