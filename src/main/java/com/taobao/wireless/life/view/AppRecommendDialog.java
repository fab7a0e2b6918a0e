/*
 * Dialog that shows one recommended app's icon, name, version and description, with cancel and
 * download buttons. onCreate reads the AppInfo to fill its views, so setInfo must be called before
 * the dialog is first shown. The owner's image loader fetches the icon. The button listeners keep
 * this dialog and reach back through it for the info and the owner.
 */
package com.taobao.wireless.life.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.life.utils.CommonUtils;

final class AppRecommendDialog extends Dialog {

	private Context             context;
	View                        dialogView;

	final AppRecommendView 		owner;
	AppInfo                     info;

	public AppRecommendDialog(AppRecommendView owner, Context context, int theme) {
		super(context, theme);
		this.owner = owner;
		this.context = context;
	}

	/**
	 * The info is read only in onCreate, so a later call does not refresh a dialog that has
	 * already been created.
	 */
	public final void setInfo(AppInfo info) {
		this.info = info;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every resource here is found by name through CommonUtils, so the layout and each view id
		// must exist under exactly these names or the lookups and casts fail.
		int layoutId = CommonUtils.getLayoutId(context, "app_recommend_download_dialog");
		dialogView = View.inflate(context, layoutId, null);
		setContentView(dialogView);
		int iconId = CommonUtils.getViewId(context, "icon");
		ImageView icon = (ImageView) dialogView.findViewById(iconId);
		owner.imageLoader.display(info.imageUrl, icon);
		int nameId = CommonUtils.getViewId(context, "name");
		TextView name = (TextView) dialogView.findViewById(nameId);
		name.setText(info.name);
		int versionId = CommonUtils.getViewId(context, "version");
		TextView version = (TextView) dialogView.findViewById(versionId);
		// The version is prefixed, so a version of 2.1 shows as "Version 2.1".
		version.setText("Version "+ info.version);
		int descriptionId = CommonUtils.getViewId(context, "description");
		TextView description = (TextView) dialogView.findViewById(descriptionId);
		description.setText(info.description);
		int cancelId = CommonUtils.getViewId(context, "cancel");
		Button cancel = (Button) dialogView.findViewById(cancelId);
		cancel.setOnClickListener(new DismissClickListener(this));
		int downloadId = CommonUtils.getViewId(context, "download");
		Button download = (Button) dialogView.findViewById(downloadId);
		// The download listener gets this dialog rather than the info, so it reads the info and
		// the owner's requester at click time and can dismiss the dialog itself.
		download.setOnClickListener(new DownloadClickListener(this));
	}
}
