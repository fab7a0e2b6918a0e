/*
 * Fetches the server time in the background with HTTP GET and passes it to its owning
 * TimestampSyncer, retrying with a growing delay. After repeated or hard failures it asks the
 * owner to fall back to the stored timestamp. It then blocks on lock until the owner's
 * onConnectionChange notifies it. On leaving the loop it shuts down the client, clears
 * owner.syncThread, releases owner.shutdownLatch and sets owner.synced.
 */
package com.taobao.statistic.module.timestamp;

import com.taobao.statistic.core.TbsLogger;
import com.taobao.statistic.helper.json.JsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SyncThread的作用是: 更新需要用的服务器时间.
 */
class SyncThread extends Thread {
	final TimestampSyncer owner;
	private final String url;
	private HttpParams httpParams = null;
	private HttpClient httpClient = null;
	private HttpGet httpGet = null;
	private HttpEntity entity = null;
	private int retryDelay = 1000;
	private boolean stopRequested = false;
	private boolean waiting = false;
	/**
	 * Shared with TimestampSyncer.onConnectionChange, whose notify wakes a thread parked in the
	 * wait below.
	 */
	Object lock = new Object();

	public SyncThread(TimestampSyncer owner) {
		super();

		this.owner = owner;

		url = this.owner.core.getCacheStore().getTimestampUrl();
		httpParams = new BasicHttpParams();
		// Connect and read timeouts of 5 seconds turn a stalled connection into an IOException,
		// which the catch below handles like a hard failure.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		httpClient = new DefaultHttpClient(httpParams);
		httpGet = new HttpGet(url);

	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	@Override
	public void run() {
		// A 200 answer ends the loop whether or not its body held a usable time.
		while (!stopRequested && !owner.synced) {
			try {
				HttpResponse response = httpClient.execute(httpGet);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					byte[] result = null;
					if (entity != null) {
						InputStream content = entity.getContent();
						if (content != null) {
							ByteArrayOutputStream output = new ByteArrayOutputStream();
							try {
								byte[] buffer = new byte[1024];
								int read = -1;
								while ((read = content.read(buffer, 0, buffer.length)) != -1) {
									output.write(buffer, 0, read);
								}
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								if (content != null) {
									content.close();
								}
							}
							if (output.size() > 0) {
								result = output.toByteArray();
							}
						}
					}
					if (result != null) {
						String body = new String(result, 0, result.length, "UTF-8");
						TbsLogger.logInfo(1, "GetTimestampResult", body);
						if (JsonHelper.isJson(body)) {
							JSONObject json = null;
							try {
								json = new JSONObject(body);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (json != null && json.has("data")) {
								JSONObject insiddJson = null;
								try {
									insiddJson = json.getJSONObject("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Expects a body like {"data":{"t":"<millis>"}}; if reading t
								// throws a JSONException, the device clock value is applied
								// instead.
								if (insiddJson != null && insiddJson.has("t")) {
									long timeStamp = System.currentTimeMillis();
									try {
										timeStamp = Long.parseLong(insiddJson.getString("t"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// false marks a network value, so the owner persists it for
									// later fallback.
									owner.applyTimestamp(timeStamp, false);
								}
							}
						}
					}
					break;
				} else {
					if (response != null) {
						switch (response.getStatusLine().getStatusCode()) {
						// These statuses set the delay above 4000 so the thread parks at once;
						// other non-200 codes retry after the normal sleep.
						case HttpStatus.SC_BAD_GATEWAY:
						case HttpStatus.SC_GATEWAY_TIMEOUT:
						case HttpStatus.SC_REQUEST_TIMEOUT:
						case HttpStatus.SC_BAD_REQUEST:
						case HttpStatus.SC_FORBIDDEN:
							owner.useHistoricalTimestamp();
							retryDelay = 4001;
							break;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				owner.useHistoricalTimestamp();
				retryDelay = 4001;
			}
			// Trace for repeated generic failures: sleeps of 1000, 2000 and 4000 ms, then the
			// delay is 8000 and the thread parks. After a wake it restarts at 2000, so sleeps of
			// 2000 and 4000 ms come before the next park.
			if (retryDelay > 4000) {
				owner.useHistoricalTimestamp();
				retryDelay = 2000;
				// 等待网络变化唤醒后再重试
				synchronized (lock) {
					if (!stopRequested) {
						try {
							waiting = true;
							// Only a notify on lock ends this wait, because shutdown interrupts
							// the thread only while it is in a timed sleep.
							lock.wait();
							waiting = false;
							if (stopRequested) {
								TbsLogger.logInfo(1, "SyncTimestampThread",
										"Network bad, automatic access to historical timestamp");
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				continue;
			}

			try {
				sleep(retryDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			retryDelay *= 2;
		}
		TbsLogger.logInfo(2, "SyncTimestampThread", "RunDown");
		httpClient.getConnectionManager().shutdown();

		owner.syncThread = null;
		if (owner.shutdownLatch != null) {
			owner.shutdownLatch.countDown();
		}
		owner.synced = true;
	}
}
