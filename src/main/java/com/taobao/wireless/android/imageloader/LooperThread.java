/*
 * Worker thread that prepares a Looper, publishes a LooperHandler as ImageDownloader.workHandler,
 * and then loops.
 */
package com.taobao.wireless.android.imageloader;

import android.os.Looper;

final class LooperThread extends Thread {

	@Override
	public final void run() {
		
		Looper.prepare();
		ImageDownloader.workHandler = new LooperHandler(this);
		Looper.loop();
	}
}
