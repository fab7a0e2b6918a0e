/*
 * Receives load outcomes. ItemViewBase.performAction maps codes 0 to 4 onto these methods in the
 * order they are declared.
 */
package com.taobao.wireless.life.view;

public abstract interface ItemActionListener2 {
	public abstract void onItemsLoaded();
	
	public abstract void onLoadFailed();
	
	public abstract void onNoMoreItems();
	
	public abstract void onItemsRedraw();
	
	public abstract void onLoadStopped();
}
