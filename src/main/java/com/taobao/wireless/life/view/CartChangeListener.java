/*
 * The cart list notifies this when the cart changes. CartDeleteCallback calls it after the last
 * item is deleted.
 */
package com.taobao.wireless.life.view;

public interface CartChangeListener {
	public void onCartChanged();
}
