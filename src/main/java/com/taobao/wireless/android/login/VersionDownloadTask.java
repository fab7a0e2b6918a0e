/*
 * Downloads a file from the given URL on a background thread while a progress dialog that cannot
 * be cancelled is shown. downloadFile creates the file at owner.apkPath and streams the response
 * into it; any exception returns FALSE. onPostExecute casts the owner's context to Activity, and
 * does nothing if that activity is finishing. Otherwise it dismisses the dialog and either
 * installs the file through the owner or shows a failure toast.
 */
package com.taobao.wireless.android.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.taobao.wireless.android.net.HttpFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class VersionDownloadTask extends AsyncTask
{
	final UpgradeChecker owner;
	private Context context;
	
	
	
	private HttpFetcher netClient;
	
	private String downloadUrl = null;
	
	private ProgressDialog progressDialog = null;
	
	public VersionDownloadTask( final UpgradeChecker owner, final Context context, final HttpFetcher netClient, final String url )
	{
		this.owner = owner;
		this.context = context;
		this.progressDialog = new ProgressDialog( context );
		this.downloadUrl = url;
		this.netClient = netClient;
	}
	
	private Boolean downloadFile()
	{
		try
		{
			InputStream is = this.netClient.get( this.downloadUrl );
			boolean sdCardExist = Environment.getExternalStorageDirectory().exists();
			OutputStream os = null;
			if ( sdCardExist )
			{
				File file = new File(owner.apkPath);
				file.createNewFile();
				os = new FileOutputStream( file );
			}
			int readCount = 0;
			byte[] buffer = new byte[1024];
			// Copies until read returns -1, writing only readCount bytes of each 1 KB buffer,
			// because any read can come back short.
			while ( ( readCount = is.read( buffer ) ) != -1 )
			{
				os.write( buffer, 0, readCount );
			}
			os.close();
			is.close();
			return Boolean.TRUE;
		}
		catch ( Exception e )
		{
			return Boolean.FALSE;
		}
	}
	
	@Override
	protected final Object doInBackground( Object[] arg0 )
	{
		return downloadFile();
	}
	
	@Override
	protected final void onPostExecute( Object result )
	{
		if ( !( ( Activity ) owner.context ).isFinishing() )
		{
			this.progressDialog.dismiss();
			if ( (Boolean)result )
			{
				this.owner.installApk( owner.apkPath );
			}
			else
			{
				Toast.makeText( this.context, "下载失败", Toast.LENGTH_LONG ).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		this.progressDialog.setCancelable( false );
		this.progressDialog.setMessage( "正在下载最新版本" );
		this.progressDialog.show();
	}
	
}
