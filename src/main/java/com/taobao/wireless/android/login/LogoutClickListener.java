/*
 * Confirm-button handler of the logout dialog: it cancels the shared session check task, so the
 * timer stops rerunning autoLogin, then logs out and shows a toast.
 */
package com.taobao.wireless.android.login;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class LogoutClickListener implements DialogInterface.OnClickListener
{
	
	final LoginManager owner;
	
	final Context context;

	LogoutClickListener( final LoginManager owner, final Context context )
	{
		this.owner = owner;
		this.context = context;
	}

	public void onClick( DialogInterface dialog, int which )
	{
		this.owner.sessionCheckTask.cancel();
		this.owner.logout( this.context );
		Toast.makeText( this.context, "退出登录成功!", Toast.LENGTH_LONG ).show();
	}
}
