/*
 * Retries the item load with the activity's saved load mode and request, then logs the click. With
 * no saved request, the click is only logged.
 */
package com.taobao.wireless.life.market;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ReloadClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		if (owner.activity.request != null) {
			owner.activity.loadItem(owner.activity.loadMode,
					owner.activity.request);
		}
		TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
	}

	final ErrorCallback owner;


	ReloadClickListener(ErrorCallback owner) {
		this.owner = owner;
	}
}
