/*
 * Runs the upgrade check request off the main thread and handles the answer on it. onPreExecute
 * shows a progress dialog unless silent, and doInBackground posts the request parameters through
 * the owner's HttpFetcher. onPostExecute dismisses the dialog, then either stores the new version
 * and download URL on the owner and shows its upgrade dialog, or reports that nothing newer
 * exists. Nothing is shown once the owning Activity is finishing.
 */
package com.taobao.wireless.android.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;

import java.io.IOException;

import org.json.JSONObject;

final class CheckUpgradeTask extends AsyncTask {
	
	CheckUpgradeTask(UpgradeChecker upgradeChecker,String clientUrl, BizRequest request,boolean silent) {
		this.owner=upgradeChecker;
		this.clientVersion = clientUrl;
		this.silent = silent;
		this.request=request;
	}
	
	final UpgradeChecker owner;
	/**
	 * Holds the URL the request is posted to, passed in as clientUrl.
	 */
	private String clientVersion;
	private boolean silent;
	private BizRequest request;
	private ProgressDialog progressDialog;

	/**
	 * Returns null when the post throws an IOException, and onPostExecute treats that as a network
	 * failure.
	 */
	private BizResponse requestUpgrade() {
		BizResponse bizResponse = null;
		try {
			bizResponse = BizResponse.parse(this.owner.requestClient.postForm(clientVersion, this.request.getParams(), null));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bizResponse;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.requestUpgrade();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final BizResponse bizResponse = (BizResponse) result;
		if (owner.context instanceof Activity
				&& ((Activity) owner.context).isFinishing()) {
			//Activity is finishing
			if (owner.listener != null) {
				HttpTransport currentListener = owner.listener;
			}
			return;
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		
		// 如果是网络错误.
		if (bizResponse == null) {
			if (!silent)
				Toast.makeText(owner.context, "检查更新失败,请检查您的网络设置", Toast.LENGTH_LONG).show();
			if (owner.listener != null) {
				HttpTransport currentListener = owner.listener;
			}
			return;
		}
		
		// The result field must parse as an int; only 1 together with an upgrade object leads to
		// the dialog, and any other value counts as up to date.
		if (Integer.parseInt(bizResponse.getValue("result").toString()) == 1) {
			
			JSONObject upgradeObj = bizResponse.getJSONObject("upgrade");
			
			if (upgradeObj != null) {
				//保存升级版本和下载地址，点击更新时用这里的地址下载
				owner.latestVersion = upgradeObj.optString("upgradeVersion");
				owner.downloadUrl = upgradeObj.optString("upgradeUrl");
				
				// optBoolean reads a missing forceUpgrade as false, which gives a cancelable
				// dialog with a postpone button.
				Boolean isForceUpdate = upgradeObj.optBoolean("forceUpgrade");
				String desc = upgradeObj.optString("upgradeDesc");
				owner.showUpgradeDialog(desc, isForceUpdate);
				
				return;
			} else {
				if (!silent)
					Toast.makeText(owner.context, "已经是最新版了", Toast.LENGTH_LONG).show();
			}
		} else {
			if (!silent)
				Toast.makeText(owner.context, "已经是最新版了", Toast.LENGTH_LONG).show();
		}
		if (owner.listener != null) {
			HttpTransport currentListener = owner.listener;
		}
	}

	@Override
	protected final void onPreExecute() {
		//Activity 已结束时不弹出
		if((owner.context  instanceof Activity) && ((Activity)owner.context).isFinishing()){
			return;
		}
		
		if (!silent) {
			ProgressDialog dialog = new ProgressDialog(owner.context);
			dialog.setMessage("正在检查更新...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			this.progressDialog=dialog;
			this.progressDialog.show();
		}
	}
}
