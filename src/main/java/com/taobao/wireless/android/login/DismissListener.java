/*
 * Dismiss callback that UpgradeChecker attaches to its upgrade dialog, with access to the
 * checker's listener through the owner field.
 */
package com.taobao.wireless.android.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener
{
	
	DismissListener(UpgradeChecker upgradeChecker){
		this.owner=upgradeChecker;
	}
	
	final UpgradeChecker owner;
	
    public final void onDismiss(DialogInterface dialog)
    {
    	if(owner.listener!=null) {
        	HttpTransport currentListener = owner.listener;
    	}
    }
}
