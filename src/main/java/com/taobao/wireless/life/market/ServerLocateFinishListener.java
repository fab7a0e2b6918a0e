/*
 * Click listener that closes the server locate screen by finishing its activity.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ServerLocateFinishListener implements View.OnClickListener {
	final ServerLocateSpecialActivity activity;

	ServerLocateFinishListener(ServerLocateSpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
