/*
 * Confirm-button handler for the upgrade dialog that starts a VersionDownloadTask for the owner's
 * download URL when external storage exists, and otherwise shows a toast.
 */
package com.taobao.wireless.android.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

final class UpdateOnClickListener implements DialogInterface.OnClickListener {
	
	UpdateOnClickListener(UpgradeChecker upgradeChecker){
		this.owner=upgradeChecker;
	}
	
	final UpgradeChecker owner;

	public final void onClick(DialogInterface dialog, int which) {
		new ProgressDialog(owner.context).setCancelable(false);
		if(Environment.getExternalStorageDirectory().exists()){
			// downloadUrl was set by CheckUpgradeTask before the dialog appeared.
			new VersionDownloadTask(owner,owner.context,owner.requestClient,owner.downloadUrl).execute();
		}else{
			Toast.makeText(owner.context, "请先安装SDCard,再下载更新!", Toast.LENGTH_LONG).show();
		}
	}
}
