/*
 * Turns download status messages into toasts on the app recommendation screen's context, keyed by
 * msg.what; other codes show nothing.
 */
package com.taobao.wireless.life.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 下载结果提示处理器
 * @see AppRecommendView
 */
final class DownloadStatusHandler extends Handler {
    final AppRecommendView owner;


	DownloadStatusHandler(AppRecommendView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 1:开始下载 2:下载完成 3:下载失败 4、5:网络或存储异常
		switch (msg.what) {
		// Codes 1 to 3 prefix the toast with msg.obj's text, so obj must be non-null for them;
		// codes 4 and 5 ignore it.
		case 1:
			Toast.makeText(owner.context, msg.obj.toString() + "开始下载...",
					Toast.LENGTH_SHORT).show();
			break;
		// Only completion uses the long duration.
		case 2:
			Toast.makeText(owner.context, msg.obj.toString() + "下载完成",
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(owner.context, msg.obj.toString() + "下载失败",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(owner.context, "下载失败,请检查网络或SD卡",
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(owner.context, "下载失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
