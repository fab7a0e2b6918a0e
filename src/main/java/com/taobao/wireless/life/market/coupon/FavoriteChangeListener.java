/*
 * Callback the favorites adapter fires after an item is deleted.
 */
package com.taobao.wireless.life.market.coupon;

public interface FavoriteChangeListener {
    void onChanged();
}
