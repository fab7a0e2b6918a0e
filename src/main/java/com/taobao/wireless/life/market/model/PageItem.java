/*
 * Mutable holder for one page entry. rect starts as an empty Rect and checked starts false; the
 * other fields start null or 0.
 */
package com.taobao.wireless.life.market.model;

import android.graphics.Rect;

public final class PageItem {
	public String imageUrl;
	public Rect rect = new Rect();
	public CharSequence text;

	public int type;
	public String uri;
	public String priceText;
	public String price;
	public String badge;
	public boolean checked = false;
	public String subtitle;
	public String extraInfo;
}
