/*
 * Finishes the user circle list activity whenever the attached view is clicked, returning to the
 * previous screen.
 */
package com.taobao.wireless.life;

import android.view.View;

final class BackClickListener3 implements View.OnClickListener {
	final UserCircleListActivity activity;

	BackClickListener3(final UserCircleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.finish();
	}
}
