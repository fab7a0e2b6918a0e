/*
 * Adapter that shows each Item's picture in a square ImageView and opens the item's detail screen
 * on click. Every view it builds is kept in imageViews, so recycleImages can pass each one back to
 * the image downloader.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter extends BaseAdapter 
{
	
	/**
	 * This is a raw list. getView and GoodsItemClickListener cast its entries to Item.
	 */
	List items;
	List imageViews = new ArrayList();
	private ImageDownloader imageLoader;
	Context context;
	public ImageAdapter(Context context, List items) 
	{
	    this.items = items;
	    // reading the shared instances makes sure their classes are initialized
	    CacheManager cacheManager = CacheManager.instance;
	    DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
		imageLoader = new ImageDownloader(true);
		this.context = context;
	}
	
	public final void recycleImages()
	{
		// This covers every view getImageView has built, including views that are no longer on
		// screen.
		for (Object obj : imageViews)
		{
			imageLoader.recycleImage((ImageView) obj);
		}
	}

	@Override
	public final int getCount() {
		
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = getImageView();
		}
		// A new listener is set on every call, because a reused convertView may have shown another
		// position.
		convertView.setOnClickListener(new GoodsItemClickListener(this, position));
		ImageView image = (ImageView)convertView;
		// The drawable is looked up by name on every call. Resources.getIdentifier returns 0 when
		// no drawable has that name.
		int failedPicId = context.getResources().getIdentifier(
				"pic_loading_failed", "drawable", context.getPackageName());
		imageLoader.displayWithError(((Item)(items.get(position))).getPicUrl(), image, failedPicId);
		return image;
	}
	
	ImageView getImageView()
	{
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Width and height come from the same dp value, so each cell is square.
		int w = CommonUtils.dpToPx(context, 93);
		int h = CommonUtils.dpToPx(context, 93);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		iv.setLayoutParams(params);
		// Only newly built views are recorded, so views reused through convertView are not added
		// twice.
		imageViews.add(iv);
		return iv;
	}
}
