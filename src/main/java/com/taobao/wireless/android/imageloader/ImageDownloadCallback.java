/*
 * Receives fetch results from the network loader and handles them under the downloader's lock. A
 * finished stream is read fully into memory once, then decoded separately for each view still
 * waiting on that url, using that view's size request. Each decoded bitmap is put in the memory
 * cache when one exists, posted to the main thread through SetBitmapTask, and saved to the image
 * store. An error result drops the url's waiting views and their requests, and hasLoading is only
 * logged.
 */
package com.taobao.wireless.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.wireless.android.net.LoadListener;
import com.taobao.wireless.android.net.LoadState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

final class ImageDownloadCallback implements LoadListener {

	final ImageDownloader downloader;

	ImageDownloadCallback(ImageDownloader downloader) {
		
		this.downloader = downloader;
	}

	@Override
	public final void onLoadState(String url, LoadState status, InputStream stream) {

		Bitmap bitmap = null;
		// TODO:这里用了锁，比较影响性能
		synchronized (downloader.lock) {
			if (status == LoadState.finished) {
				if (stream != null) {
					// 把图片数据读成 byte 存起来。
					byte bytes[] = null;
					boolean readFailed = false;

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte buff[] = new byte[1024];
						/* copy from InputStream to ByteArrayOutputStream */
					try {
						int len = 0;
						// read returns -1 at end of stream; any Throwable during the copy,
						// including OutOfMemoryError, sets readFailed.
						while ((len = stream.read(buff)) >= 0) {
							bos.write(buff, 0, len);
						}

						bos.flush();
					} catch (Throwable e) {
						readFailed = true;
						e.printStackTrace();
						System.gc();
					} finally {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// If the read failed partway, the partial bytes are not decoded.
					try {
						if (!readFailed) {
							bytes = bos.toByteArray();
						}
					} catch (Throwable e) {
						e.printStackTrace();
						System.gc();
					}
					// The url's waiting list is removed whatever the read result, so a later
					// request for this url finds no pending entry and starts a fresh fetch.
					List views = (List) downloader.pendingViews
							.remove(url);
					if (bytes != null && views != null) {
						int size = views.size();
						for (int i = 0; i < size; i++) {
							ImageView view = (ImageView) views
									.get(i);
							DownloadRequest request = (DownloadRequest) downloader.viewRequests
									.remove(view);

							// A waiting view is served only if its request still targets this url
							// and its tags still say visible (1) and bound to this url; a view
							// rebound to another url or cancelled is skipped.
							if (request != null && url.equals(request.url)) {
								if (((Integer) view
										.getTag(AppEnvironment.getInstance().visibilityViewId))
										.intValue() != 1
										|| !((String) view
												.getTag(AppEnvironment.getInstance().viewUrlViewId))
												.equals(request.url)) {
									continue;
								}

								BitmapFactory.Options opts = new BitmapFactory.Options();

								// When a size was requested, a bounds-only decode runs first so
								// calculateSampleSize can shrink the full decode.
								if (request.reqWidth > 0
										|| request.reqHeight > 0) {
									opts.inJustDecodeBounds = true;
									bitmap = BitmapFactory.decodeByteArray(
											bytes, 0, bytes.length, opts);

									opts.inSampleSize = ImageDownloader
											.calculateSampleSize(opts,
													request.reqWidth,
													request.reqHeight);

								}
								opts.inJustDecodeBounds = false;
								try {
									bitmap = BitmapFactory
											.decodeByteArray(bytes, 0,
													bytes.length, opts);
								} catch (Throwable t) {
									t.printStackTrace();
									System.gc();
								}
								if (bitmap == null) {
									// error
									String st = "null url = " + url;
									
								}

								if (bitmap != null) {
									if (downloader.memoryCache != null) {
										downloader.putMemoryCache(url, bitmap);
									}
									// Set the bitmap.
									ImageDownloader.mainHandler
											.post(new SetBitmapTask(this,
													request, view, bitmap));
									
									// The image store gets a new stream over the same bytes for
									// each view whose decode succeeded.
									InputStream bis = new ByteArrayInputStream(
											bytes);
									
										if (ImageDownloader.imageStore != null	&& (url != null) && (bis != null)) {
											ImageDownloader.imageStore.save(url, bis);
										}
								} 
							}
						} 
					} 
				} 
			} else if (status == LoadState.error) {
				// On error, every waiting view also loses its viewRequests entry, so cancel and
				// LooperHandler no longer see it as in flight.
				Log.e("ImageDownloader", "error status:" + status + "  "
						+ url);
				List views = (List) downloader.pendingViews
						.remove(url);
				if (views != null) {
					int size = views.size();
					for (int i = 0; i < size; i++) {
						ImageView view = (ImageView) views
								.get(i);
						downloader.viewRequests.remove(view);
					}
				}
			} else if (status == LoadState.hasLoading) {
				Log.e("ImageDownloader", "error status:" + status + "  "
						+ url);
			}
		}
	}
}
