/*
 * Rotating banner of remote images held in the ViewFlipper "showCase". addImages creates a
 * clickable ImageView for each URL, loads it through one ImageDownloader shared by all instances,
 * and starts auto-play once more than one image exists. Auto-play posts message 1 to
 * FlipperHandler after intervalMs, and the end of each outgoing slide posts it again. Touch
 * handling resets scrollState at the start of each gesture, and cancelClick can set it to drop the
 * gesture's click.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowCaseFlipper extends RelativeLayout implements
		View.OnClickListener, Animation.AnimationListener {
	private final int kind = 1;
	OnItemSelectedListener listener;
	private static ImageDownloader imageLoader;
	boolean autoPlay = false;
	boolean looping = true;
	int currentIndex;
	Handler handler;
	Animation inAnimation;
	Animation outAnimation;

	int imageCount;
	ViewFlipper flipper;
	Context context;

	private int scrollState = 0;
	private float lastTouchX = -1;
	private float lastTouchY = -1;
	/**
	 * Maps each image URL to its ImageView; adding the same URL twice keeps only the last view in
	 * the map.
	 */
	private Map imageViews = new HashMap();
	int intervalMs = 4000;

	public ShowCaseFlipper(Context context) {
		this(context, null);
	}

	public ShowCaseFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler = new FlipperHandler(this);
		this.context = context;
		// Type 2 is RELATIVE_TO_PARENT: the incoming child slides down from one parent height
		// above into place, and the outgoing child slides down by one parent height, each over 500
		// ms.
		this.inAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F,
				2, 0.0F);
		this.inAnimation.setDuration(500L);
		this.outAnimation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F,
				2, 1.0F);
		this.outAnimation.setDuration(500L);
		// Only the outgoing animation reports back, so each finished slide restarts the auto-play
		// timer through onAnimationEnd.
		this.outAnimation.setAnimationListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true makes this layout take every touch stream that no child consumes.
		return true;
	}

	public final void pauseImages() {
		Iterator iterator = this.imageViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			entry.getKey();
			ImageDownloader.markLoading((ImageView) entry.getValue());
		}

	}

	public final void setClickListener(OnItemSelectedListener listener1) {
		this.listener = listener1;
	}

	public final void addImages(List strings) {
		int count = strings.size();
		// imageCount grows across calls, while each view's tag is its index within this call.
		this.imageCount += count;
		for (int i = 0; i < count; i++) {
			ImageView imageview = new ImageView(this.context);
			String backgroundResId = "browse_loading_bg";
			String type = "drawable";
			String packageName = this.getContext().getPackageName();
			Resources resources = this.getResources();
			int resId = resources.getIdentifier(backgroundResId, type,
					packageName);
			imageview.setBackgroundResource(resId);
			imageview.setAdjustViewBounds(true);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = (String) strings.get(i);
			imageLoader.displayWithPlaceholder(url, imageview, 0, 0);
			this.flipper.addView(imageview);
			imageview.setOnClickListener(this);
			imageview.setTag(Integer.valueOf(i));
			imageViews.put(url, imageview);
		}
		// Auto-play needs at least two images; with zero or one, showNext also returns early.
		if (this.imageCount > 1) {
			startAutoPlay();
		}
	}

	public final void resumeImages() {
		Iterator iterator = this.imageViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			entry.getKey();
			ImageDownloader.cancelLoading((ImageView) entry.getValue());
		}
	}

	public final void refreshImages() {
		Iterator iterator = this.imageViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			entry.getKey();
			ImageView value = (ImageView) entry.getValue();
			imageLoader.recycleImage(value);
		}
	}

	public final void reloadImages() {
		Iterator iterator = this.imageViews.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			ImageView value = (ImageView) entry.getValue();
			imageLoader.displayWithPlaceholder(key, value, -1, -1);
		}
	}

	public final void clearImages() {
		this.flipper.removeAllViews();
		this.imageCount = 0;
	}

	public final void showNext() {
		if ((this.imageCount == 0) || (this.imageCount == 1)) {
			return;
		}
		// The index wraps around: with 3 images, index 2 moves to 0.
		this.currentIndex = ((1 + this.currentIndex) % this.imageCount);
		this.flipper.setInAnimation(inAnimation);
		this.flipper.setOutAnimation(outAnimation);
		this.flipper.setDisplayedChild(currentIndex);
	}

	/**
	 * Removing any pending message first keeps at most one message 1 queued, however often this is
	 * called.
	 */
	public final void startAutoPlay() {
		if (this.imageCount > 1) {
			stopAutoPlay();
			this.handler.sendEmptyMessageDelayed(1, intervalMs);
		}
	}

	public final void stopAutoPlay() {
		if (this.handler.hasMessages(1)) {
			this.handler.removeMessages(1);
		}
	}

	static {
		ImageCacheManager.getInstance();
		DefaultHttpFetcher fetcher = DefaultHttpFetcher.instance;
		imageLoader = new ImageDownloader();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		startAutoPlay();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Drops the click of the touch under way; the next ACTION_DOWN lets clicks through again.
	 */
	public final void cancelClick() {
		this.scrollState = 1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Each new gesture starts clickable; cancelClick can then mark it as scrolled.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.scrollState = 0;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		// A click is ignored after cancelClick during the same gesture, or when no listener is
		// set; the view's tag gives the image index passed on.
		if (listener != null && this.scrollState == 0) {
			listener.onSelected(((Integer) view.getTag()).intValue());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every image operation uses flipper, so this lookup must succeed before addImages or
		// showNext is called.
		this.flipper = ((ViewFlipper) this.findViewById(CommonUtils
				.getViewId(this.context, "showCase")));
	}

}
