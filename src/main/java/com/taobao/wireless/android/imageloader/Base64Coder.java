/*
 * Holds a coder's write position and output buffer.
 */
package com.taobao.wireless.android.imageloader;

abstract class Base64Coder {

	public int position;
	public byte output[];
}
