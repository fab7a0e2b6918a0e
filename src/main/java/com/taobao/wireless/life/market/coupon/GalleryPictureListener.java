/*
 * Callback ImageGalleryAdapter's click listener fires after launching the image viewer.
 */
package com.taobao.wireless.life.market.coupon;

/**
 * 图片详细的监听
 */
public interface GalleryPictureListener {

    void onPictureOpened();
}
