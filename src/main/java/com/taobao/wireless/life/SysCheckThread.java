/*
 * Sends one startup report as an HTTP GET on its own thread. The report carries the ttid value,
 * the device and subscriber ids, and the device model as query parameters. Nothing is sent when
 * ttid is null or empty.
 */
package com.taobao.wireless.life;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.DefaultHttpFetcher;

import java.io.IOException;
import java.net.URLEncoder;

final class SysCheckThread extends Thread {
    final SlidableMainActivity activity;

    SysCheckThread(SlidableMainActivity slidablemainactivity) {
        super();
        this.activity = slidablemainactivity;
    }

    @Override
    public final void run() {
        try {
            // Reports the startup to the check page when a channel id is set
            if (!TextUtils.isEmpty(AppEnvironment.getInstance().ttid)) {
                String httpuri = "http://m.vendor.example/syscheck.htm?ttid="
                        + URLEncoder.encode(AppEnvironment.getInstance().ttid) + "&imei="
                        + AppEnvironment.getInstance().deviceId + "&imsi=" + AppEnvironment.getInstance().subscriberId
                        + "&clt_pmodel=" + URLEncoder.encode(Build.DEVICE) + "&clt_act=startup";
                String hostmessage = "host = " + httpuri;
                // The fetched response is not read.
                DefaultHttpFetcher.instance.get(httpuri);
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }
}
