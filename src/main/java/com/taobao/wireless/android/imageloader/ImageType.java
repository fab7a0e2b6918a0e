/*
 * Chooses whether a loaded bitmap becomes the view's image or its background.
 */
package com.taobao.wireless.android.imageloader;

enum ImageType {

	RESOURCE_IMG, BACKGROUND_IMG;
}
