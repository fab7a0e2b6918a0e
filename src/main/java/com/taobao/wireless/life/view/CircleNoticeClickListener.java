/*
 * Click listener that keeps a reference to its CircleNoticeView. Its onClick does nothing.
 */
package com.taobao.wireless.life.view;

import android.view.View;

final class CircleNoticeClickListener implements View.OnClickListener {
	final CircleNoticeView owner;

	CircleNoticeClickListener(final CircleNoticeView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
	}
}
