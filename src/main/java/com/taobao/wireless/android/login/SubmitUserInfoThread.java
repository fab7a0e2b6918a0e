/*
 * Background thread started after every successful login. It posts the user id and name, package
 * name, client source and device id as a form to the app's base URL. It reads the static session
 * fields when it runs, not when it is created. IO failures are only printed.
 */
package com.taobao.wireless.android.login;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.DefaultHttpFetcher;

import java.io.IOException;

final class SubmitUserInfoThread extends Thread
{
	final LoginManager owner;
	
	SubmitUserInfoThread( final LoginManager owner )
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		try
		{
			BizRequest request = new BizRequest();
			request.setAction( "submitUserInfo" );
			request.setModule( "userInfoService" );
			request.putString( "userId", LoginManager.userId );
			request.putString( "user_name", LoginManager.userName );
			request.putString( "client_name", AppEnvironment.getInstance().packageName );
			request.putString( "client_source", AppEnvironment.getInstance().clientSource );
			request.putString( "imei", AppEnvironment.getInstance().deviceId );
			DefaultHttpFetcher.instance.postForm( AppEnvironment.getInstance().baseUrl, request.getParams(), null );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
}
