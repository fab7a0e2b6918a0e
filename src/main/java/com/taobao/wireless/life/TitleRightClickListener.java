/*
 * Handles the title bar's right button, keyed by the view's tag. Tag 2 opens the logout dialog and
 * any other tag opens LoginActivity, each logging its own click. The tag must be an Integer, or
 * the cast fails.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;

final class TitleRightClickListener implements View.OnClickListener {
	final UserUnitActivity activity;

	TitleRightClickListener(final UserUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if (((Integer) view.getTag()).intValue() == 2) {
			LoginManager.getInstance(this.activity).showLogoutDialog(
					this.activity);
			TBS.Page.ctrlClicked(CT.Button, "me_page_quitbutton");
		} else {
			this.activity.startActivity(new Intent(this.activity,
					LoginActivity.class));
			TBS.Page.ctrlClicked(CT.Button, "me_page_signinbutton");
		}
	}
}
