/*
 * Timer task that refreshes the session by calling autoLogin on each run while sid is non-empty,
 * and cancels itself once sid is empty or null.
 */
package com.taobao.wireless.android.login;

import android.text.TextUtils;

import java.util.TimerTask;

final class SessionCheckTask extends TimerTask
{
	final LoginManager owner;
	
	SessionCheckTask( final LoginManager owner )
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		final String sessionTmp = "session = " + LoginManager.sid;
		if ( !TextUtils.isEmpty( LoginManager.sid ) )
		{
			this.owner.autoLogin();
		}
		else
		{
			this.owner.sessionCheckTask.cancel();
		}
	}
}
