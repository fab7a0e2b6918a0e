/*
 * Callback that loads a page item's picture into the given image view.
 */
package com.taobao.wireless.life.view;

import android.view.View;

import com.taobao.wireless.life.market.model.PageItem;

public abstract interface ImageBinder {
	public abstract void bindItemImage(View imageView, PageItem pageItem);
}
