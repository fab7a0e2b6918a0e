/*
 * Background thread started on the first login call that sends a GET to a fixed check page.
 * Without a ttid the URL has no query values; otherwise ttid and the device model are URL-encoded,
 * while imei and imsi are appended as they are. The response is not read, and IO failures are only
 * printed.
 */
package com.taobao.wireless.android.login;

import android.text.TextUtils;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.android.net.HttpFetcher;

import java.io.IOException;
import java.net.URLEncoder;

final class SysCheckThread extends Thread
{
	final LoginManager owner;
	
	SysCheckThread( final LoginManager owner )
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		try
		{
			final HttpFetcher netClient = DefaultHttpFetcher.instance ;
			String checkSysUrl = TextUtils.isEmpty( AppEnvironment.getInstance().ttid ) ? "http://m.shopclient.example/syscheck.htm?" : ( "http://m.shopclient.example/syscheck.htm?ttid=" + URLEncoder.encode( AppEnvironment.getInstance().ttid ) + "&imei=" + AppEnvironment.getInstance().deviceId + "&imsi=" + AppEnvironment.getInstance().subscriberId + "&clt_pmodel=" + URLEncoder.encode( android.os.Build.DEVICE ) + "&clt_act=login1" );
			netClient.get( checkSysUrl );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
}
