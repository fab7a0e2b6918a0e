/*
 * Holds the pixel-count folder name and the hashed file name that DiskImageCache computes for one
 * URL.
 */
package com.taobao.wireless.android.cache;

final class ImageKey {
	
	ImageKey(DiskImageCache diskImageCache,String size,String key){
		owner=diskImageCache;
		this.size=size;
		this.fileName=key;
	}
	
	final DiskImageCache owner;
	
	public String size;
	public String fileName;
}
