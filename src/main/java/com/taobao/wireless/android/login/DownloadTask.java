/*
 * Background thread that downloads a package over HTTP to the external storage root as
 * appName.apk, reporting through the owner's Handler and a progress notification. Handler messages
 * use what 1 at start, 2 when the bytes read reach the content length, 3 on an unexpected error
 * and 4 on an IOException, with appName as obj except for 4. The notification shows whole
 * percentages and is cancelled on any failure.
 */
package com.taobao.wireless.android.login;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask extends Thread {
	
	DownloadTask(ApkDownloader apkDownloader,String appName,String url){
		this.owner=apkDownloader;
		this.appName=appName;
		this.url=url;
	}
	
	final ApkDownloader owner;
	final String appName;
	final String url;
	
	@Override
	public final void run() {
		InputStream inStream=null;
		OutputStream outStream=null;
		int percent = 0;
		Message msg=new Message();
		msg.what = 1;
		msg.obj=appName;
		owner.handler.sendMessage(msg);
		
		// The low 32 bits of the current time become the notification id used by every update and
		// cancel below.
		int notificationId=Long.valueOf(System.currentTimeMillis()).intValue();
		Notification nt=owner.createNotification(appName);
		
		String filePath=Environment.getExternalStorageDirectory().toString()+"/"+appName+".apk";
		HttpClient httpClient=new DefaultHttpClient();
		HttpGet httpGet=new HttpGet(url);
		
		try{
			HttpEntity httpEntity=httpClient.execute(httpGet).getEntity();
			
			float totalSize=httpEntity.getContentLength();
			float length=0.0F;
			inStream=httpEntity.getContent();
			if(Environment.getExternalStorageDirectory().exists()){
				File saveFile=new File(filePath);
				saveFile.createNewFile();
				outStream=new FileOutputStream(saveFile);
			}
			
			int i=-1;
			byte[] buffer = new byte[1024];
			while((i=inStream.read(buffer))!=-1){
				outStream.write(buffer,0, i);
				length+=(float)i;
				// Progress is recomputed for each 1024-byte chunk, but the notification only
				// changes when the whole percentage does; e.g. 5120 of 102400 bytes gives 5.
				int tmp = (int)(100F * length / totalSize);
				if (percent == tmp)
					continue;
				percent = tmp;
				
				PendingIntent mPendingIntent = owner.createInstallIntent(filePath);
				// Completion is signalled once the bytes read reach the content length, before the
				// final percentage update is posted.
				if (!(length < totalSize)) {
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.obj = appName;
					owner.handler.sendMessage(msg2);
				}

				nt.setLatestEventInfo(owner.context, appName,
						(new StringBuilder()).append(percent)
								.append("%").toString(), mPendingIntent);
				owner.notificationManager.notify(notificationId, nt);
			}
		}catch(FileNotFoundException e){
    		// Caught ahead of the IOException branch because it is a subclass; it only removes the
    		// notification and sends no Handler message.
    		owner.notificationManager.cancel(notificationId);
    	}catch(IOException e2){
    		msg=new Message();
    		msg.what=4;
    		owner.handler.sendMessage(msg);
    		owner.notificationManager.cancel(notificationId);
    	}catch(Exception e3){
    		msg = new Message();
			msg.what = 3;
			msg.obj = appName;
			owner.handler.sendMessage(msg);
			PendingIntent  mPendingIntent=owner.createInstallIntent(filePath);
    		nt.setLatestEventInfo(owner.context, appName, "下载失败",mPendingIntent);
    		owner.notificationManager.cancel(notificationId);
    	}finally{
    		// Either stream may still be null if the request failed early, hence the checks.
    		if(outStream!=null){
    			try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		if(inStream!=null){
    			try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
	}
}
