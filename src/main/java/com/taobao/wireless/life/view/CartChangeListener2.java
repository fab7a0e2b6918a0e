/*
 * Callback that receives the cart's page data when the cart changes.
 */
package com.taobao.wireless.life.view;

import com.taobao.wireless.life.market.model.PageBean;

public abstract interface CartChangeListener2 {
	public abstract void onCartChanged(PageBean cart);
}
