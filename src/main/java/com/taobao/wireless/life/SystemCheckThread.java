/*
 * Sends a startup report as a single HTTP GET on its own thread, with the ttid, device and
 * subscriber ids and the device model in the query. Nothing is sent when ttid is empty, the
 * response is ignored, and I/O errors are only printed.
 */
package com.taobao.wireless.life;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.DefaultHttpFetcher;

import java.io.IOException;
import java.net.URLEncoder;

final class SystemCheckThread extends Thread {
	final SlidableMainActivity mainActivity;

	SystemCheckThread(final SlidableMainActivity activity) {
		super();
		this.mainActivity = activity;
	}

	@Override
	public final void run() {
		try {
			if (!TextUtils.isEmpty(AppEnvironment.getInstance().ttid)) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("http://m.shop.example/syscheck.htm");
				stringBuilder.append("?ttid=")
						.append(URLEncoder
								.encode(AppEnvironment.getInstance().ttid));
				stringBuilder.append("&imei=")
						.append(AppEnvironment.getInstance().deviceId);
				stringBuilder.append("&imsi=")
						.append(AppEnvironment.getInstance().subscriberId);
				stringBuilder.append("&clt_pmodel=").append(
						URLEncoder.encode(Build.DEVICE));
				stringBuilder.append("&clt_act=startup1");
				// The fetch blocks, which is why it runs inside this thread's run rather than on
				// the caller's thread.
				DefaultHttpFetcher.instance.get(stringBuilder.toString());
			}
		} catch (IOException iOException) {
			iOException.printStackTrace();
		}
	}
}
