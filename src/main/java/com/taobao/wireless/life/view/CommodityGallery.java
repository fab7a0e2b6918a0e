/*
 * Lays out every view of an image adapter in one horizontal row at a fixed size and keeps the
 * adapter so reset can recycle its images.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.wireless.life.utils.CommonUtils;

public class CommodityGallery extends LinearLayout {

	public ImageAdapter smallAdapter;

	public com.taobao.wireless.life.market.coupon.ImageGalleryAdapter largeAdapter;

	public CommodityGallery(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Recycles the images of both adapters and removes the views, but keeps the adapter
	 * references.
	 */
	public final void reset() {
		if (smallAdapter != null) {
			smallAdapter.recycleImages();
		}
		if (largeAdapter != null) {
			largeAdapter.recycleImages();
		}
		this.removeAllViews();
	}

	/**
	 * Each view is built with no view to reuse and no parent, and sized 180dp square with a 5dp
	 * gap on its right. Views are appended to any already present.
	 */
	public final void setLargeAdapter(
			com.taobao.wireless.life.market.coupon.ImageGalleryAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, null);
			this.setOrientation(HORIZONTAL);
			LinearLayout.LayoutParams params = new LayoutParams(
					CommonUtils.dpToPx(getContext(), 180.0F),
					CommonUtils.dpToPx(getContext(), 180.0F));
			params.rightMargin = (CommonUtils.dpToPx(getContext(), 5.0F));

			this.addView(item, params);
		}
		largeAdapter = adapter;
	}

	/**
	 * Same as the large row, but 100dp squares with 5dp on both sides.
	 */
	public final void setSmallAdapter(ImageAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, null);
			this.setOrientation(HORIZONTAL);

			LinearLayout.LayoutParams params = new LayoutParams(
					CommonUtils.dpToPx(getContext(), 100.0F),
					CommonUtils.dpToPx(getContext(), 100.0F));
			params.leftMargin = params.rightMargin = (CommonUtils.dpToPx(getContext(), 5.0F));

			this.addView(item, params);
		}
		smallAdapter = adapter;
	}
}
