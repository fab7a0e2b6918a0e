/*
 * Handles the dialog's download button. It logs the click, asks the owner's requester to download
 * the app by id and name, then closes the dialog.
 */
package com.taobao.wireless.life.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class DownloadClickListener implements View.OnClickListener {

	final AppRecommendDialog dialog;

	DownloadClickListener(AppRecommendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		TBS.Page.ctrlClicked(CT.Button, "app_page_downloadbutton");
		dialog.owner.requester.downloadApk(dialog.info.appId, dialog.info.name);
		dialog.dismiss();
	}

}
