/*
 * Base for views that lay out page items from a LayoutSource, providing shared touch handling,
 * request preparation and dispatch of load outcomes. Touches arrive through TouchListener, which
 * records the touched view in currentView and feeds the gesture detector. The detector reports
 * double taps and confirmed single taps through DoubleTapListener to onDoubleTapView and
 * onSingleTapView, which subclasses override. prepareRequest fills in an image size only when the
 * request has none. performAction turns numeric outcome codes into ItemActionListener2 calls, so a
 * listener must be set before any action is performed.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.NetworkMonitor;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.LayoutSource;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemViewBase implements GestureDetector.OnGestureListener {
	public Context           context;
	public LayoutSource      dataSource;

	public PageItem          currentItem;
	/**
	 * This is the view touched most recently. TouchListener sets it before each gesture event, so
	 * the tap hooks receive the right target.
	 */
	protected View           currentView;
	protected LayoutInflater inflater;
	protected GestureDetector   gestureDetector;
	protected ItemActionListener2 actionListener;
	protected ImageBinder    imageBinder;
	public CartChangeListener2    cartListener;
	public BizRequest        request;
	protected ImageDownloader    imageLoader;
	/**
	 * These codes match the literal cases in performAction, so each name must keep its number.
	 */
	protected final int      actionNone = 0;
	
	protected final int      actionFirst = 1;
	
	protected final int      actionSecond = 2;
	
	protected final int      actionThird = 3;
	
	protected final int      actionFourth = 4;
	/**
	 * Image views that the pause and resume loops walk over. Nothing in this class adds to the
	 * list, so subclasses must fill it.
	 */
	protected List           imageViews = new ArrayList();

	public ItemViewBase(Context context, LayoutSource source) {
		// Obtains the shared image cache and HTTP fetcher instances before the downloader is
		// created.
		ImageCacheManager.getInstance();
		DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
		this.imageLoader = new ImageDownloader();
		this.context = context;
		this.dataSource = source;

		inflater = ((LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE));

		// This object serves as the gesture listener. The double-tap listener sends taps back to
		// the overridable hooks.
		this.gestureDetector = new GestureDetector(context, this);
		this.gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
	}

	public abstract View createItemView(PageItem item, View convertView);

	/**
	 * Scans the data source row by row and returns the first item whose uri equals link, or null
	 * if none matches. The cost grows with the total number of items.
	 */
	public final PageItem findItem(String link) {
		for (int j = 0; j < this.dataSource.getRowCount(); j++) {
			PageBean row = this.dataSource.getRow(j);
			List items = row.getItems();
			for (int i = 0; i < items.size(); i++) {
				PageItem item = (PageItem) items.get(i);
				if (item.uri.equals(link)) {
					return item;
				}
			}
		}
		return null;
	}

	public abstract void onIndexChanged(int index);
	
	public abstract void onItemTouched(View view);
	
	/**
	 * Keeps the request for later use. Only when the request has no image_size yet, it picks one
	 * in pixels: 160dp on a gprs network, otherwise 310dp on screens wider than 700 pixels and
	 * 250dp on narrower ones. An existing size is never overwritten.
	 */
	public final void prepareRequest(BizRequest request) {
		this.request = request;
		String networkType = NetworkMonitor.getInstance().networkType;
		if (this.request.getLong("image_size") == null) {
			if (networkType.equals("gprs"))
				this.request.putLong("image_size", CommonUtils.dpToPx(context, 160.0F));
			else {
				int widthPx = AppEnvironment.getInstance().screenWidth;
				// Example: a 720-pixel-wide screen on a non-gprs network gets dpToPx(310), while a
				// 700-pixel-wide screen gets dpToPx(250).
				int imageWidth = widthPx > 700 ? 310 : 250;
				this.request.putLong("image_size", CommonUtils.dpToPx(context, imageWidth));
			}
		}
	}

	public final void addCartData(PageBean data) {
		this.dataSource.addRow(data);
	}

	public final void setActionListener(ItemActionListener2 listener) {
		this.actionListener = listener;
	}

	public final void setImageBinder(ImageBinder binder) {
		this.imageBinder = binder;
	}

	public final void setCartListener(CartChangeListener2 listener) {
		this.cartListener = listener;
	}

	public void onDataChanged() {
	}

	public void reset() {
	}

	public abstract void refresh();
	
	/**
	 * Codes outside 0 to 4 are ignored. Any valid code needs actionListener set through
	 * setActionListener first.
	 */
	public final void performAction(int id) {
		switch (id) {
		case 0:
			actionListener.onItemsLoaded();
			break;
		case 1:
			actionListener.onLoadFailed();
			break;
		case 2:
			actionListener.onNoMoreItems();
			break;
		case 3:
			actionListener.onItemsRedraw();
			break;
		case 4:
			actionListener.onLoadStopped();
			break;
		}
	}
	
	public void onItemRedraw(View view) {
	}
	
	/**
	 * The default tap hooks return false. Subclasses override them to react to taps on the touched
	 * view.
	 */
	public boolean onDoubleTapView(View view) {
		return false;
	}
	public boolean onSingleTapView(View view) {
		return false;
	}
	public Drawable getItemDrawable(View view) {
		return null;
	}
	
	/**
	 * Applies markLoading to each image view kept in imageViews. Views that were never added there
	 * are not affected.
	 */
	public final void pauseImageLoading() {
		for (int i = 0; i < this.imageViews.size(); i++)
			ImageDownloader.markLoading((ImageView) this.imageViews.get(i));
	}

	/**
	 * Each bound view gets its own TouchListener, so touches on it update currentView and pass
	 * through the gesture detector.
	 */
	public final void bindTouchListener(View view) {
		view.setOnTouchListener(new TouchListener(this));
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	public final PageItem getSelectedItem() {
		return this.currentItem;
	}

	/**
	 * Applies cancelLoading to each image view kept in imageViews, walking the same list as
	 * pauseImageLoading.
	 */
	public final void resumeImageLoading() {
		for (int i = 0; i < this.imageViews.size(); i++)
			ImageDownloader.cancelLoading((ImageView) this.imageViews.get(i));
	}

	public final LayoutSource getDataSource() {
		return this.dataSource;
	}
}
