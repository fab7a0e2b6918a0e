/*
 * Runs on the main thread; ImageDownloadCallback posts it to apply a freshly downloaded bitmap. It
 * checks visibility and url on request.view and applies the bitmap to view, which the callback
 * passes as the same view it used to look up the request. It then marks the view "loaded", crops
 * when crop values are set, sets the image or background by imageType, and notifies listeners.
 */
package com.taobao.wireless.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

final class SetBitmapTask implements Runnable {
	/**
	 * Holds the callback, not the ImageDownloader; the listeners are reached through this object's
	 * own downloader field.
	 */
	final ImageDownloadCallback downloader;
	final DownloadRequest request;
	final ImageView view;
	final Bitmap bitmap;

	SetBitmapTask(ImageDownloadCallback downloader, DownloadRequest request,
			ImageView view, Bitmap bitmap)
	{
		this.downloader = downloader;
		this.request = request;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {

		if (((Integer) request.view
				.getTag(AppEnvironment.getInstance().visibilityViewId)).intValue() == 1
				&& ((String) request.view
						.getTag(AppEnvironment.getInstance().viewUrlViewId))
				.equals(request.url)) {
			
			view.setTag(AppEnvironment.getInstance().statusViewId, "loaded");
			Bitmap targetBitmap = bitmap;

			// Crops only when all four crop fields are set, and they start at -1. An oversized
			// crop width or height is replaced by the bitmap's own width or height.
			if (request.cropX >= 0
					&& request.cropY >= 0
					&& (request.cropWidth > 0)
					&& (request.cropHeight > 0) && (bitmap != null)) {
				int w = targetBitmap.getWidth();
				int h = targetBitmap.getHeight();
				targetBitmap = Bitmap.createBitmap(targetBitmap, request.cropX,
						request.cropY,
						(request.cropWidth - request.cropX) > w ? w : (request.cropWidth),
						(request.cropHeight - request.cropY) > h ? h : request.cropHeight);
			}

			if (targetBitmap != null) {
				if (ImageType.RESOURCE_IMG.equals(request.imageType))
					view.setImageBitmap(targetBitmap);
				else
					// 对其他控件的处理
					view.setBackgroundDrawable(new BitmapDrawable(
							targetBitmap));
			}
			downloader.downloader.notifyListeners(request.url);
		}
	}
}
