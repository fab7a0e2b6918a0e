/*
 * Runs on the worker thread and handles message 2012 by taking requests out of
 * ImageDownloader.requestsByView one at a time. For each request it detaches any earlier request
 * for the same view and tries the image store. On a miss it registers the view as waiting for its
 * url and starts a network fetch only for the first waiter. Any other message goes to the default
 * Handler dispatch.
 */
package com.taobao.wireless.android.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class LooperHandler extends Handler {
	final LooperThread thread;

	LooperHandler(LooperThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void dispatchMessage(Message msg)
	{
		if (msg.what == 2012) {
			ImageDownloader downloader = (ImageDownloader) msg.obj;
			while (true) {
				// A new iterator is taken on each pass because entries are removed as they are
				// handled; an empty map ends the handling.
				Iterator ite = ImageDownloader.requestsByView.entrySet().iterator();
				if (!ite.hasNext()) {
					return;
				}
				Map.Entry entry = (Map.Entry) ite.next();
				DownloadRequest request = (DownloadRequest) ImageDownloader.requestsByView
						.remove(entry.getKey());

				// A missing or no longer visible request ends this pass.
				if (request == null
						|| request.view == null
						|| ((Integer) request.view
								.getTag(AppEnvironment.getInstance().visibilityViewId))
								.intValue() != 1) {
					return;
				}

				boolean needDownload = true;
				synchronized (downloader.lock) {
					needDownload = !downloader.pendingViews
							.containsKey(request.url);
					ImageView view = request.view;
					// When the view was already waiting on an earlier url, it is taken off that
					// url's list; the whole url entry is dropped when the list is missing or holds
					// exactly one view.
					if (downloader.viewRequests.containsKey(view)) {
						DownloadRequest oldRequest = (DownloadRequest) downloader.viewRequests
								.get(view);
						downloader.viewRequests.remove(view);


						ArrayList removeViews = (ArrayList) downloader.pendingViews
								.get(oldRequest.url);

						if (removeViews != null && removeViews.size() != 1) {
							removeViews.remove(oldRequest.view);

						} else {
							downloader.pendingViews
									.remove(oldRequest.url);
						}

					}
					
					try
					{
						// The store is read while holding downloader.lock. A hit posts
						// PostBitmapTask and returns, so requests still queued wait for the next
						// 2012 message.
						Bitmap bm = downloader.decodeBitmap(request.url,
								request.reqWidth, request.reqHeight);

						if (bm != null) {
							ImageDownloader.mainHandler.post(new PostBitmapTask(downloader, request,
											bm));
							return;
						}
					} catch (Exception exception) {
					}
					ImageView view1 = request.view;
					String url = request.url;
					// On a miss, the view is mapped to this request and added to the url's list.
					// If the list already existed, a fetch is already under way and handling stops
					// here; otherwise a new list is started.
					downloader.viewRequests.put(view1, request);
					boolean downloadFlag = true;
					if (downloader.pendingViews.containsKey(url)) {
						ArrayList removeViews = (ArrayList) downloader.pendingViews.get(url);
						removeViews.add(view1);
						downloadFlag = false;
					} else {
						ArrayList removeViews = new ArrayList();
						removeViews.add(view1);
						downloader.pendingViews.put(url, removeViews);
						downloadFlag = true;
					}
					if (!downloadFlag)
						return;
				}
				// The fetch starts outside the lock, and its result reaches ImageDownloadCallback
				// through fetchCallback.
				if (needDownload) {
					downloader.fetcher.load(
							request.url,
							downloader.fetchCallback);
				}
			}
		}
		else {
			super.dispatchMessage(msg);
			return;
		}
	}
}
