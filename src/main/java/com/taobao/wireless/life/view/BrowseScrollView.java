/*
 * A vertical scroll view that places paged items from the item manager's data source into one
 * content layout. It keeps attached only the items near the viewport and reuses the views it
 * detaches. Scrolling updates scrollTop. Reaching the end shows a loading footer and asks the item
 * manager for the next page index. The manager answers through the listener callbacks, and
 * onItemsLoaded attaches the new items that are on screen and advances pageIndex. setItemManager
 * must run before any scrolling or loading, since almost every method dereferences itemManager.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.LayoutSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowseScrollView extends ScrollView implements ItemActionListener2 {
	private Context context = null;
	private Path path = new Path();
	/**
	 * Content offset of the viewport, clamped to zero or more in onScrollChanged.
	 */
	private int scrollTop = 0;
	private int lastScrollTop = 0;
	private int screenHeight = 0;
	/**
	 * A third of the screen height (for example 640 for a 1920 screen), used as the margin that
	 * decides when the attached range must be rebuilt.
	 */
	private int loadThreshold = 0;
	private int pageIndex = 0;
	/**
	 * visibleViews and visibleItems grow together as items are attached; recycledViews is a pool
	 * that obtainRecycledView takes from the front of.
	 */
	List visibleViews = new ArrayList();
	List recycledViews = new ArrayList();
	private List visibleItems = new ArrayList();
	private ScrollContentLayout contentLayout;
	int contentBottom = 0;
	private ItemViewBase itemManager;
	private View loadingView;
	private boolean loading = false;
	private MainViewGroup parentGroup;
	boolean footerVisible = false;
	boolean loadStarted = false;
	boolean autoLoadEnabled = true;
	private Handler handler = new ScrollHandler(this); 
	/**
	 * Content range last filled by addItemsInRange or startLoading; recycleOffscreenViews compares
	 * the viewport against it.
	 */
	private int loadedBottom;
	private int loadedTop;
	int loadingMargin;
	private GestureDetector gestureDetector;
	int bottomBarHeight;
	private LoadStateListener loadCallback;
	private boolean touching = false;
	Toast toast;
	boolean pendingFlag = false;
	private View bottomSpacer;

	public BrowseScrollView(Context context) {
		this(context, null);
	}

	public BrowseScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setVerticalFadingEdgeEnabled(false);
		screenHeight = CommonUtils.getScreenHeight(context);
		loadThreshold = screenHeight / 3;
		this.context = context;
		contentLayout = new ScrollContentLayout(this, context);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(params);
		addView(contentLayout);
		int dimen = CommonUtils.getDimenId(this.context, "bottom_bar_height");
		bottomBarHeight = (int)this.context.getResources().getDimension(dimen);
		loadingMargin = CommonUtils.dpToPx(this.context, 30.0F);
		int id = CommonUtils.getLayoutId(this.context, "next_page_loading");
		loadingView = LayoutInflater.from(this.context).inflate(id, null);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadingView.setLayoutParams(lparams);
		// The loading footer lives inside the content layout and stays hidden until
		// onScrollChanged detects the end of the content.
		contentLayout.addView(loadingView);
		loadingView.setVisibility(View.INVISIBLE);
		gestureDetector = new GestureDetector(this.context,
				new ScrollGestureListener(this));
	}

	private void setLoadingVisibility(int vis) {
		loadingView.setVisibility(vis);
	}

	/**
	 * Records the range, then scans rows whose span overlaps [top, bottom]: the row's start or end
	 * lies inside the range, or the row covers all of it. getPageIndex is treated as the row's top
	 * coordinate. Inside a matching row, only checked items that are not yet attached and whose
	 * top or bottom edge falls in the range get a view, built from a pooled view when one exists.
	 */
	private void addItemsInRange(int top, int bottom) {
		loadedBottom = bottom;
		loadedTop = top;
		LayoutSource lsource = itemManager.getDataSource();
		for (int pageIdx = 0; pageIdx < lsource.getRowCount(); pageIdx++) {
			PageBean row = lsource.getRow(pageIdx);
			int rowTop = row.getPageIndex();
			int rowBottom = row.getPageIndex() + row.getHeight();
			if ((rowTop >= top && rowTop <= bottom)
					|| (rowBottom >= top && rowBottom <= bottom)
					|| (rowTop <= top && rowBottom >= bottom)) {
				List items = row.getItems();
				for (int j = 0; j < items.size(); j++) {
					PageItem pitem = (PageItem) items.get(j);
					if (!visibleItems.contains(pitem) && pitem.checked) {
						if ((pitem.rect.bottom >= top && pitem.rect.bottom <= bottom)
								|| (pitem.rect.top >= top && pitem.rect.top <= bottom)) {
							{
								View itemLayout = itemManager.createItemView(
										pitem, obtainRecycledView());
								contentLayout.addView(itemLayout);
								visibleViews.add(itemLayout);
								visibleItems.add(items.get(j));
							}
						}
					}
				}
			}
		}
	}

	private View obtainRecycledView() {
		return recycledViews.size() > 0 ? (View) recycledViews.remove(0) : null;
	}

	/**
	 * Turns window coordinates into content coordinates by subtracting the view's window position
	 * and adding scrollTop. For example, with the view at window y 100, a touch at y 400 and
	 * scrollTop 1000, the lookup uses y = 1300. It returns the first item whose rect contains the
	 * point within a row spanning that y. A point on or left of, or above, the view's origin gives
	 * null.
	 */
	public final PageItem findItemAt(int mx, int my) {
		int[] loc = new int[2];
		getLocationInWindow(loc);
		int x = mx - loc[0];
		int y = my - loc[1];
		if (x <= 0 || y <= 0) {
			return null;
		} else {
			y += scrollTop;
			LayoutSource lsource = itemManager.getDataSource();
			for (int pageIdx = 0; pageIdx < lsource.getRowCount(); pageIdx++) {
				PageBean row = lsource.getRow(pageIdx);
				int rowTop = row.getPageIndex();
				int rowBottom = row.getPageIndex() + row.getHeight();
				if ((y >= rowTop && y <= rowBottom)) {
					List items = row.getItems();
					for (int j = 0; j < items.size(); j++) {
						PageItem pitem = (PageItem) items.get(j);
						if (x >= pitem.rect.left && x <= pitem.rect.right
								&& y >= pitem.rect.top && y <= pitem.rect.bottom) {
							return pitem;
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public final void onItemsLoaded() {
		// Drains every cell the data source queues. Each cell is attached only if one of its edges
		// lies in the current screen, and contentBottom ends as the bottom of the last cell
		// polled.
		PageItem pitem = itemManager.getDataSource().pollCell();
		for (; pitem != null; pitem = itemManager.getDataSource().pollCell()) {
			int visTop = scrollTop;
			int visBottom = scrollTop + screenHeight;
			if ((pitem.rect.bottom >= visTop && pitem.rect.bottom <= visBottom)
					|| (pitem.rect.top >= visTop && pitem.rect.top <= visBottom)) {
				View item = itemManager.createItemView(pitem,
						obtainRecycledView());
				contentLayout.addView(item);
				if (!visibleViews.contains(item)) {
					visibleViews.add(item);
					visibleItems.add(pitem);
				}
			}
			contentBottom = pitem.rect.bottom;
		}
		int newHeight = contentBottom;
		if (bottomSpacer != null){
			RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) bottomSpacer.getLayoutParams();
			// Moves the footer spacer, if one exists, down to the new end of the content.
			rparams.topMargin = newHeight;
			bottomSpacer.setLayoutParams(rparams);
		}
		setLoadingVisibility(View.INVISIBLE);
		// The next end-of-content request asks for pageIndex + 1, so this advances the paging.
		pageIndex++;
		loading = false;
		if (loadCallback != null) {
			loadCallback.onLoadFinish();
		}
	}

	public final void setScrollTop(int scrollTop) {
		this.scrollTop = scrollTop;
	}

	public final void setParentGroup(MainViewGroup mainViewGroup) {
		this.parentGroup = mainViewGroup;
	}

	public final void setItemManager(ItemViewBase itemManager) {
		this.itemManager = itemManager;
		this.itemManager.setActionListener(this);
	}

	public final void setLoadCallback(LoadStateListener callback) {
		loadCallback = callback;
	}

	/**
	 * Each call adds a new spacer view whose height is the bottom bar height when visible and zero
	 * otherwise.
	 */
	public final void setFooterVisible(boolean visible) {
		footerVisible = visible;
		LayoutParams params = null;
		if (footerVisible){
			int dimen = CommonUtils.getDimenId(context, "bottom_bar_height");
			int bottomBarHeight = (int)getResources().getDimension(dimen);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);		
		}
		else{
			params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		bottomSpacer = new View(context);
		bottomSpacer.setLayoutParams(params);
		contentLayout.addView(bottomSpacer);
	}

	/**
	 * True only when the whole item rect fits inside the current screen span; a partly visible
	 * item gives false.
	 */
	public final boolean isItemVisible(PageItem item) {
		int visTop = scrollTop;
		int visBottom = scrollTop + screenHeight;
		if (visTop <= item.rect.top && visBottom >= item.rect.bottom) {
			return true;
		}
		return false;
	}

	@Override
	public final void onLoadFailed() {
		loading = false;
		setLoadingVisibility(View.INVISIBLE);
		// The load-failed callback fires only when no rows exist yet; otherwise, or when no
		// callback is set, a failure toast is shown.
		if (loadCallback != null && itemManager.getDataSource().getRowCount() == 0) {
			loadCallback.onLoadFailed();
		} else {
			Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onNoMoreItems() {
		loading = false;
		setLoadingVisibility(View.INVISIBLE);
		if (loadCallback != null){
			loadCallback.onNoMoreItems();
		}
		// The "no more" toast appears only after startLoading has run and some rows exist. One
		// Toast instance is reused so repeated calls update it rather than stacking new toasts.
		if (itemManager.getDataSource().getRowCount() > 0) {
			if (loadStarted == true){
				if (toast == null){
					toast = Toast.makeText(context, "亲，已经没有了哦!", Toast.LENGTH_SHORT);
				}
				else{
					toast.setText("亲，已经没有了哦!");
				}
				toast.show();
			}
		}
	}

	@Override
	public final void onItemsRedraw() {
		// Gives every attached view to the item manager for redrawing, then invalidates this view.
		Iterator iter = (visibleViews).iterator();
		for (; iter.hasNext();) {
			View thisView = (View) iter.next();
			itemManager.onItemRedraw(thisView);
		}
		invalidate();
	}

	@Override
	public final void onLoadStopped() {
		loading = false;
		setLoadingVisibility(View.INVISIBLE);
	}

	public final void recycleOffscreenViews() {
		// Nothing to do while the loaded range still reaches far enough past the viewport
		if (lastScrollTop < scrollTop
				&& loadedBottom - (scrollTop + screenHeight) > loadThreshold
				|| (lastScrollTop >= scrollTop && scrollTop - loadedTop > loadThreshold))
			return;
		// The kept band runs from one screen above the viewport, clamped at 0, to one screen below
		// it. For example, with a screen of 1000 and scrollTop 500, the band is [0, 2500].
		int top = scrollTop - screenHeight;
		if (top < 0) {
			top = 0;
		}
		int btm = scrollTop + screenHeight + screenHeight;
		List removables = null;
		removables = new ArrayList();
		for (int i = 0; i < visibleViews.size(); i++) {
			View view = (View) visibleViews.get(i);
			// Each attached view's tag holds its PageItem; the tag is cleared before the view goes
			// to the pool.
			PageItem pitem = (PageItem) view.getTag();
			if (pitem.rect.bottom < top
					|| pitem.rect.top > btm) {
				contentLayout.removeView(view);
				itemManager.onItemTouched(view);
				view.setTag(null);
				// Views are collected and removed after the indexed loop, because removing inside
				// it would shift indices and skip entries.
				removables.add(view);
				visibleItems.remove(pitem);
				recycledViews.add(view);
			}
		}
		visibleViews.removeAll(removables);
		// Refills the band, which also records it as the new loaded range.
		addItemsInRange(top, btm);
	}

	public final void startLoading() {
		// With an empty data source this requests page 1 and marks the current screen as loaded.
		// Otherwise it only attaches the items already known for the current screen.
		itemManager.pauseImageLoading();
		itemManager.onDataChanged();
		if (itemManager.getDataSource().getRowCount() == 0) {
			itemManager.onIndexChanged(1);
			loadedTop = scrollTop;
			loadedBottom = scrollTop + screenHeight;
		} else {
			addItemsInRange(scrollTop, scrollTop + screenHeight);
		}
		loadStarted = true;
	}

	/**
	 * Detaches every attached view into the pool and clears both tracking lists, after the item
	 * manager has been told to refresh.
	 */
	public final void resetList() {
		loadStarted = false;
		itemManager.resumeImageLoading();
		itemManager.refresh();
		for (int i = 0; i < visibleViews.size(); i++) {
			View view = (View) visibleViews.get(i);
			contentLayout.removeView(view);
			itemManager.onItemTouched(view);
			view.setTag(null);
			recycledViews.add(view);
		}
		visibleViews.clear();
		visibleItems.clear();
		setLoadingVisibility(View.INVISIBLE);
		if (lastScrollTop < scrollTop
				&& loadedBottom - (scrollTop + screenHeight) > loadThreshold
				|| (lastScrollTop >= scrollTop && scrollTop - loadedTop > loadThreshold))
			return;
	}

	public final ItemViewBase getItemManager() {
		return itemManager;
	}

	public final int getContentBottom() {
		return contentBottom;
	}

	public final void disableAutoLoad() {
		autoLoadEnabled = false;
	}

	public final int getScrollTop() {
		return scrollTop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Gestures go to the detector only while a parent group exists and has not reached its
		// edge.
		if (parentGroup != null && parentGroup.isEdgeReached() == false){
			gestureDetector.onTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(final int l, final int top, final int oldl,
			final int oldtop) {
		int newTop = top;
		if (newTop < 0)
			newTop = 0;
		scrollTop = newTop;
		// End of content means the viewport bottom has reached the scroll range. The footer's
		// visibility doubles as a guard, so only one next-page request is made until a callback
		// hides the footer again.
		if (getHeight() + newTop >= computeVerticalScrollRange()) {
			if (loadingView.getVisibility() != View.VISIBLE
					&& autoLoadEnabled == true) {
				loading = true;
				int newHeight = contentBottom;
				RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) loadingView
						.getLayoutParams();
				// Places the footer loadingMargin (30dp) above the current content bottom and
				// brings it to the front.
				rparams.topMargin = newHeight - loadingMargin;
				loadingView.setLayoutParams(rparams);
				contentLayout.bringChildToFront(loadingView);
				setLoadingVisibility(View.VISIBLE);
				itemManager.onIndexChanged(pageIndex + 1);
			}
		} else if (lastScrollTop != scrollTop) {
			// A finger-driven move of more than 5 pixels marks the parent as nested scrolling.
			if (parentGroup != null && Math.abs(oldtop - newTop) > 5
					&& touching) {
				parentGroup.setNestedScrolling(true);
			}

			recycleOffscreenViews();
			// Updated after recycling, because recycleOffscreenViews compares lastScrollTop with
			// scrollTop to tell the scroll direction.
			lastScrollTop = scrollTop;
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent evt) {
		int action = evt.getAction();
		// The base scroll handling runs unless a parent exists and reports its edge reached.
		if (parentGroup != null && parentGroup.isEdgeReached() == false) {
			super.onTouchEvent(evt);
		} else if (parentGroup == null) {
			super.onTouchEvent(evt);
		}
		// Returns true for down, up and cancel, but false for move.
		boolean handled = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			handled = true;
			if (parentGroup != null) {
				parentGroup.setNestedScrolling(false);
			}
			// Each release replaces any pending message 2 with a new one 500 ms later, so only the
			// last release in a quick series triggers it.
			if (handler.hasMessages(2)){
				handler.removeMessages(2);
			}
			handler.sendEmptyMessageDelayed(2, 500l);
			break;
		}
		return handled;
	}
}
