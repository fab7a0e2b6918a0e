/*
 * Relative layout used as the browse scroll view's content, holding a reference back to that view.
 * Its drawing is plain RelativeLayout drawing.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

final class ScrollContentLayout extends RelativeLayout {
	
	final BrowseScrollView owner;

	public ScrollContentLayout(BrowseScrollView scrollView, Context context) {
		super(context, null, 0);
		this.owner = scrollView;
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
