/*
 * Sets the owning activity's skipRefresh flag to true whenever a gallery picture is opened.
 * Nothing here ever clears the flag.
 */
package com.taobao.wireless.life.market;

import com.taobao.wireless.life.market.coupon.GalleryPictureListener;

final class CartFlagListener implements GalleryPictureListener {
	@Override
	public final void onPictureOpened() {
		activity.skipRefresh = true;
	}

	final CommodityInforActivity activity;


	CartFlagListener(CommodityInforActivity activity) {
		this.activity = activity;
	}
}
