/*
 * Before each draw pass, copies an anchor view's measured height into the given layout params, so
 * the height follows the anchor's latest measurement.
 */
package com.taobao.wireless.life.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	final CartItemListView listView;
	
	final RelativeLayout.LayoutParams params;
	
	final View anchorView;

	PreDrawListener(CartItemListView listView, RelativeLayout.LayoutParams params, View anchorView) {
		this.listView = listView;
		this.params = params;
		this.anchorView = anchorView;
	}

	@Override
	public final boolean onPreDraw() {
		this.params.height = anchorView.getMeasuredHeight();
		// Returning true lets the pending draw go ahead instead of cancelling it.
		return true;
	}
}
