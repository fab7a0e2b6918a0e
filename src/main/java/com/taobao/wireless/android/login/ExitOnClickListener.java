/*
 * Button handler for the forced upgrade dialog that ends the whole process with exit status 0 when
 * pressed.
 */
package com.taobao.wireless.android.login;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
	
	ExitOnClickListener(UpgradeChecker upgradeChecker){
		this.owner=upgradeChecker;
	}
	
	final UpgradeChecker owner;

	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
