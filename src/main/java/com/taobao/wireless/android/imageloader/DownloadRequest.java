/*
 * Records one queued image load: url, target view, requested width and whether the image goes to
 * the view's source or background.
 */
package com.taobao.wireless.android.imageloader;

import android.widget.ImageView;

final class DownloadRequest {

	final ImageDownloader downloader;

	protected String url;

	protected ImageView view;

	protected int index;

	protected int cropX;

	protected int cropY;

	protected int cropWidth;

	protected int cropHeight;

	protected int reqWidth;

	protected int reqHeight;

	protected ImageType imageType;

	public DownloadRequest(ImageDownloader downloader, String url,
			ImageView view, int reqWidth, ImageType imageType) {
		this.downloader = downloader;
		index = -1;
		this.url = url;
		this.view = view;
		// Crop fields and reqHeight start at -1, which makes PostBitmapTask and SetBitmapTask skip
		// cropping and makes calculateSampleSize ignore the height.
		cropX = -1;
		cropY = -1;
		cropWidth = -1;
		cropHeight = -1;
		this.reqWidth = reqWidth;
		reqHeight = -1;
		this.imageType = imageType;
	}
}
