/*
 * Handler for the postpone button of an optional upgrade dialog; the dialog closes and nothing
 * else changes.
 */
package com.taobao.wireless.android.login;

import android.content.DialogInterface;

final class LaterOnClickListener implements DialogInterface.OnClickListener {
	
	LaterOnClickListener(UpgradeChecker upgradeChecker){
		this.owner=upgradeChecker;
	}
	
	final UpgradeChecker owner;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
