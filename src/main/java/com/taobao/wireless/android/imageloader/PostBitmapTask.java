/*
 * Runs on the main thread to apply a bitmap decoded from the image store to the request's view,
 * but only while the view's tags still mark it visible and bound to the request's url. It marks
 * the view "loaded", crops when crop values are set, sets the bitmap as the image or background by
 * imageType, and notifies the downloader's listeners.
 */
package com.taobao.wireless.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class PostBitmapTask implements Runnable {

	final ImageDownloader downloader;

	final DownloadRequest request;

	final Bitmap bitmap;

	PostBitmapTask(ImageDownloader downloader, DownloadRequest request,
			Bitmap bitmap) {
		this.downloader = downloader;
		this.request = request;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {

		if (((Integer) request.view
				.getTag(AppEnvironment.getInstance().visibilityViewId)).intValue() == 1
				&& ((String) request.view
						.getTag(AppEnvironment.getInstance().viewUrlViewId))
				.equals(request.url)) {
			request.view.setTag(AppEnvironment.getInstance().statusViewId,
					"loaded");
			Bitmap targetBitmap = bitmap;

			// Crops only when all four crop fields are set, and they start at -1. When cropWidth
			// minus cropX exceeds the bitmap width, the bitmap width is passed instead, and the
			// height is handled the same way.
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
					// 一般图片
					request.view.setImageBitmap(targetBitmap);
				else
					// 背景图片
					request.view.setBackgroundDrawable(new BitmapDrawable(targetBitmap));
			}
			
			downloader.notifyListeners(request.url);
		}
	}
}
