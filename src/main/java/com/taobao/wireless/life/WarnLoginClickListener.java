/*
 * Opens LoginActivity from UserUnitActivity whenever the attached view is clicked, without
 * expecting a result.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

final class WarnLoginClickListener implements View.OnClickListener {
	final UserUnitActivity activity;

	WarnLoginClickListener(final UserUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.startActivity(new Intent(this.activity,
				LoginActivity.class));
	}
}
