/*
 * Starts background downloads of an app package and builds the notification and install intent
 * that the download thread keeps updating. downloadApk starts a DownloadTask only when the
 * external storage directory exists and otherwise shows a toast; the task reports through the
 * given Handler and through the notification manager held here.
 */
package com.taobao.wireless.android.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.taobao.wireless.life.utils.CommonUtils;

import java.io.File;

public final class ApkDownloader {

	public ApkDownloader(Context context,Handler handler){
		this.context=context;
		this.notificationManager=(NotificationManager) this.context.getSystemService("notification");
		this.handler=handler;
	}

	Context context;
	NotificationManager notificationManager;
	Handler handler;

	final Notification createNotification(String appName){
		// The icon is the drawable named download_icon, looked up by name at run time, and the
		// timestamp is the current time.
		int iconId=CommonUtils.getDrawableId(context, "download_icon");
		Notification nt=new Notification(iconId,appName,System.currentTimeMillis());
		nt.contentIntent=createInstallIntent(appName);
		return nt;
	}

	/**
	 * Wraps a view intent for the file at path with the package-archive MIME type, which hands the
	 * file to the system installer when the notification is tapped.
	 */
	final PendingIntent createInstallIntent(String path){
		File file = new File(path);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		return PendingIntent.getActivity(context, 0, intent,0);
	}
	
	public final void downloadApk(String url,String appName){
		if(Environment.getExternalStorageDirectory().exists()){
			new DownloadTask(this,appName,url).start();
			return;
		}
		
		Toast.makeText(context, "请先安装SDCard,再下载安装!", Toast.LENGTH_SHORT).show();
	}

}
