/*
 * Dialog button handler that only closes the dialog it belongs to; the logout dialog uses it as
 * its cancel choice.
 */
package com.taobao.wireless.android.login;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final LoginManager owner;

	DismissClickListener( final LoginManager owner )
	{
		this.owner = owner;
	}

	public void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
	}
}
