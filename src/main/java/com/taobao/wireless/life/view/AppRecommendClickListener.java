/*
 * Opens an app recommendation dialog on click. It logs the click, reads the AppInfo from the
 * clicked view's tag and shows a newly built AppRecommendDialog.
 */
package com.taobao.wireless.life.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.utils.CommonUtils;

final class AppRecommendClickListener implements View.OnClickListener {
	final AppRecommendView owner;

	AppRecommendClickListener(AppRecommendView view) {
		owner = view;
	}

	@Override
	public final void onClick(View v) {
		TBS.Page.ctrlClicked(CT.Button, "app_page_downloadwindow");
		AppInfo info = (AppInfo) v.getTag();
		int style = CommonUtils.getStyleId(owner.context,
				"progress_dialog_style");
		// Each click builds a new dialog and puts it in owner.loader in place of the one held
		// before.
		owner.loader = new AppRecommendDialog(owner, owner.context, style);
		owner.loader.setInfo(info);
		owner.loader.show();
	}
}
