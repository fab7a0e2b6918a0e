/*
 * Callback that receives the ItemRef of a tapped history item.
 */
package com.taobao.wireless.life.market.coupon;

import com.taobao.wireless.life.market.model.ItemRef;

public abstract interface SelectionListener {
	public abstract void onSelected(ItemRef itemRef);
}
