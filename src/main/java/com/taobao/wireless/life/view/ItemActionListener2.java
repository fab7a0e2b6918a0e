package com.taobao.wireless.life.view;

/**
 * Callbacks for action ids 0 to 4, dispatched by ItemViewBase.performAction.
 */
public abstract interface ItemActionListener2 {
	public abstract void onActionNone();
	
	public abstract void onActionFirst();
	
	public abstract void onActionSecond();
	
	public abstract void onActionThird();
	
	public abstract void onActionFourth();
}
