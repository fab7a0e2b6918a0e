/*
 * Checks for an app upgrade and presents it. checkUpgrade builds a checkUpgrade request against
 * the environment's base URL and runs a CheckUpgradeTask, which writes downloadUrl and
 * latestVersion into these package-visible fields and then calls showUpgradeDialog. The dialog's
 * button listeners read those fields through their owner reference. installApk opens an existing
 * .apk file with the system installer.
 */
package com.taobao.wireless.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.HttpFetcher;

import java.io.File;

public final class UpgradeChecker {
	Context context;
	HttpTransport listener;
	HttpFetcher requestClient;
	
	String apkPath = null;
	String downloadUrl;
	String latestVersion; 
	public UpgradeChecker(Context context,HttpFetcher requestClient) {
		this.requestClient=requestClient;
		this.context = context;
		this.apkPath = new File(Environment.getExternalStorageDirectory(), this.context.getPackageName() + ".apk").getPath();
	}

	/**
	 * The dialog can be cancelled only when the update is not forced; a forced update replaces the
	 * postpone button with one that exits the process, and both kinds keep the confirm button. The
	 * dismiss listener is attached after show, so it covers any later dismissal.
	 */
	final void showUpgradeDialog(String desc, boolean isForceUpdate) {
		if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			if (listener != null) {
				HttpTransport currentListener = listener;
			}
			return;
		}
		
		AlertDialog alertDialog = (new android.app.AlertDialog.Builder(context)).create();
		alertDialog.setCancelable(!isForceUpdate);
		alertDialog.setTitle("升级提示");
		if(desc == null || desc.length() == 0)
			desc = "新版更精彩，赶快下载吧";
		alertDialog.setMessage(desc);
		if (!isForceUpdate) {
			alertDialog.setButton("以后再说", new LaterOnClickListener(this));
		}else{
			//强制升级
			alertDialog.setButton("关闭", new ExitOnClickListener(this));
		}
		
		alertDialog.setButton2("好滴", new UpdateOnClickListener(this));
		alertDialog.show();
		alertDialog.setOnDismissListener(new DismissListener(this));
	}

	public final void setListener(HttpTransport listener) {
		this.listener = listener;
	}

	/**
	 * A missing file or a path not ending in .apk is caught and printed along with any other
	 * exception, and the method then returns normally.
	 */
	public final void installApk(String path) {
		try {
			File file = new File(path);
			if (!file.exists() || !path.endsWith(".apk"))
				throw new Exception("Nothing found ...");
			
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void checkUpgrade(String appName, String clientVersion, boolean silent) {
		String url = AppEnvironment.getInstance().baseUrl;
		BizRequest request = new BizRequest();
		request.setAction("checkUpgrade");
		request.setModule("upgradeService");
		request.putString("clientVersion", clientVersion);
		request.putString("appName", appName);
		request.addCommonParams();
		new CheckUpgradeTask(this,url, request, silent).execute();
	}
}
