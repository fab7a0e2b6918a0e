/*
 * Shows a list of image URLs as a row (orientation 0) or column of ImageViews that scrolls by
 * touch and settles on whole items. setImages builds the children and fills each one from the
 * image cache at several sizes before it hands a download to the ImageDownloader. It then fixes
 * itemStep and contentSize, which all the scrolling code reads. onInterceptTouchEvent takes over a
 * gesture once it moves past the touch slop. onTouchEvent drags the content and, on lift, picks a
 * target page from position and fling speed; smoothScrollToPage starts the Scroller that
 * computeScroll advances frame by frame, and both touch handlers share touchState, downX and
 * downY.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.taobao.wireless.android.cache.CacheStore;
import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class CustomGallery extends LinearLayout {
    /**
     * Passed to each Scroller, so every snap animation uses the same easing curve.
     */
    private static final Interpolator scrollInterpolator = new QuinticInterpolator();
    /**
     * 5dp in pixels: the default side margins, and twice over the inset used when itemSize has to
     * be derived from the screen width.
     */
    private final int defaultMargin = CommonUtils.dpToPx(getContext(), 5.0f);
    public boolean enabled = true;
    public boolean fitToScreen = true;
    public boolean hasChanged = false;
    private boolean isLoading = false;
    public int itemBackgroundRes;
    public int itemSize;
    private List items;
    /**
     * Receives the clamped target index each time smoothScrollToPage runs; it may stay null.
     */
    GalleryCallback listener;
    /**
     * 0 means horizontal; any other value makes paging, dragging and flinging use the Y axis.
     */
    public int orientation = 0;
    public boolean scrollEnabled = false;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    // margin
    public int leftMargin = defaultMargin;
    public int rightMargin = defaultMargin;
    public int topMargin = 0;
    public int bottomMargin = 0;

    // Drag handler
    private float downX;
    private float downY;
    /**
     * 1 while a drag or a snap owns the gesture, 0 otherwise; both touch handlers return true only
     * in state 1.
     */
    private int touchState = 0;
    /**
     * Each constructor replaces this with the platform's scaled touch slop.
     */
    private int touchSlop = 100;
    // ContentSize = itemStep * child count;
    private int contentSize;
    /**
     * Field initializers run in order, so this starts as 0 plus the two 5dp margins; setImages
     * recomputes it once itemSize is known.
     */
    public int itemStep = this.itemSize + this.leftMargin + this.rightMargin;

    public CustomGallery(Context context) {
        super(context);
        setOrientation(this.orientation);
        this.scroller = new Scroller(getContext(), scrollInterpolator);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // make sure the shared cache and fetcher are initialized
        CacheManager imageCache = CacheManager.instance;
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        this.imageLoader = new ImageDownloader(true);
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML.
     */
    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(this.orientation);
        this.scroller = new Scroller(getContext(), scrollInterpolator);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // make sure the shared cache and fetcher are initialized
        CacheManager imageCache = CacheManager.instance;
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        this.imageLoader = new ImageDownloader(true);
    }
    
    /**
     * Reads only from the shared cache store, never from the network, and returns null when there
     * is no store, no entry for the URL, or decoding fails. Any Throwable from decoding, including
     * OutOfMemoryError, is caught and followed by a garbage-collection request, and the stream is
     * closed in every case.
     */
    private static Bitmap loadBitmap(String url) {
        Object bitmap = null;
        CacheStore cacheStore = ImageCacheManager.getInstance();
        if (cacheStore == null) {
            return null;
        }
        InputStream input = cacheStore.open(url);
        if (input == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        try {
            Bitmap decoded = BitmapFactory.decodeStream(input, null, options);
            bitmap = decoded;
        }
        catch (Throwable e) {
            e.printStackTrace();
            System.gc();
        }
        finally {
            try {
                input.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (Bitmap) bitmap;
    }

    /**
     * Shows the cached bitmap for url, or for the variant that CommonUtils.resizeImageUrl builds
     * when size is positive, and reports whether one was found. It still returns true when
     * setImageBitmap throws OutOfMemoryError, after clearing the downloader's memory cache.
     */
    private boolean loadImage(ImageView imageView, String url, int size) {
        boolean found = false;
        Object bitmap = null;
        if (size > 0) {
            bitmap = loadBitmap(CommonUtils.resizeImageUrl(url, size));
        }
        else {
            bitmap = loadBitmap(url);
        }
        if (bitmap != null) {
            try {
                imageView.setImageBitmap((Bitmap) bitmap);
            }
            catch (OutOfMemoryError e) {
                this.imageLoader.clearMemoryCache();
            }
            found = true;
            return found;
        }
        return false;
    }

    private ImageDownloader imageLoader;

    /**
     * Clamps which to the child range, then scrolls by the distance to which times itemStep,
     * shortened so the far edge stops at contentSize; the duration in ms equals the distance in
     * px. Example: itemStep 300, which 2, scrollX 100, width 720 and contentSize 1200 give 500,
     * but 500+100+720 ≥ 1200, so the move becomes 1200-720-100 = 380.
     */
    private void smoothScrollToPage(int which) {
        if (which < 0) which = 0;
        else if (which >= this.getChildCount()) which = this.getChildCount() - 1;
        int i = itemStep;
        if (this.orientation == 0) {
            int j = i * which - getScrollX();
            if (j + getScrollX() + getWidth() >= contentSize) j = contentSize
                    - getWidth() - getScrollX();
            this.scroller.startScroll(getScrollX(), 0, j, 0, Math.abs(j));
        } else {
            int k = i * which - getScrollY();
            if (k + getScrollY() + getHeight() >= contentSize) k = contentSize
                    - getHeight() - getScrollY();
            this.scroller.startScroll(0, getScrollY(), 0, k, Math.abs(k));
        }
        // The redraw makes computeScroll start stepping the animation.
        invalidate();

        if (this.listener != null) this.listener.onSelect(which);
    }

    public final int getCount() {
        return this.getChildCount();
    }

    /**
     * Jumps straight there, with no animation, no clamping to contentSize and no listener call.
     */
    public final void setCurrentPage(int page) {
        int i = this.itemStep;
        if (this.orientation == 0) this.scrollTo(i * page, 0);
        else this.scrollTo(0, i * page);
    }

    public final void setOnPageChangeListener(GalleryCallback callback) {
        this.listener = callback;
    }

    /**
     * Appends one ImageView per URL after any existing children. Set itemSize, margins, scaleType,
     * itemBackgroundRes and orientation first, because each child copies them and itemStep is
     * derived from them at the end.
     */
    public final void setImages(List imagesList) {
        Iterator iterator = imagesList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // On loop exit, itemStep adds the margins of the scrolling axis, and contentSize
                // counts every child, including those added by earlier calls.
                if (this.orientation == 0) {
                    this.itemStep = (this.itemSize + this.rightMargin + this.leftMargin);
                    this.contentSize = (this.itemStep * this.getChildCount());
                }
                else {
                    this.itemStep = (this.itemSize + this.topMargin + this.bottomMargin);
                    this.contentSize = (this.itemStep * this.getChildCount());
                }
                break;
            }
            String url = (String) iterator.next();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(this.scaleType);
            imageView.setBackgroundResource(this.itemBackgroundRes);
            LinearLayout.LayoutParams layoutParams = null;
            if (this.itemSize != 0) {
                layoutParams = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
            }
            else {
                // With no itemSize set, the first URL fixes it to the screen width minus 10dp, and
                // every item fills the cross axis (-1 is MATCH_PARENT).
                this.itemSize = (CommonUtils.getScreenWidth(getContext()) - this.defaultMargin * 2);
                layoutParams = new LinearLayout.LayoutParams(this.itemSize, -1);
            }
            // 17 is Gravity.CENTER.
            layoutParams.gravity = 17;
            layoutParams.leftMargin = this.leftMargin;
            layoutParams.rightMargin = this.rightMargin;
            layoutParams.topMargin = this.topMargin;
            layoutParams.bottomMargin = this.bottomMargin;
            imageView.setLayoutParams(layoutParams);
            imageView.setTag(url);
            // Ids are 1-based list positions; a repeated URL gets the id of its first occurrence.
            imageView.setId(1 + imagesList.indexOf(url));
            String benchmarkSizeUrl = null;
            boolean isLoaded = false;

            // Picks the cached width by screen: above 760px it uses 670, at or below 360px it uses
            // 250, otherwise 310, so a 720px screen asks for 310.
            int imageSize = 310;
            int screenWidth = AppEnvironment.getInstance().screenWidth;
            if (screenWidth > 760)
                imageSize = 670;
            else if (screenWidth <= 360)
                imageSize = 250;
            benchmarkSizeUrl = CommonUtils.resizeImageUrl(url, imageSize);

            // Tries the cache in this order: benchmark size, original URL, then the benchmark URL
            // resized again to 152 and to 80. A download of the benchmark size starts whenever the
            // first two miss, even if a smaller copy is shown meanwhile; the loading drawable
            // appears only when all four miss.
            isLoaded = loadImage(imageView, benchmarkSizeUrl, -1);
            if (!isLoaded) isLoaded = loadImage(imageView, url, -1);
            if (!isLoaded) {
                isLoaded = loadImage(imageView, benchmarkSizeUrl, 152);
                if (!isLoaded) isLoaded = loadImage(imageView,
                        benchmarkSizeUrl,
                        80);
                if (!isLoaded) imageView.setImageResource(R.drawable.datu_loading);
                this.imageLoader.displayWithLoading(benchmarkSizeUrl, imageView);
            }

            this.addView(imageView);
            imageView.setOnClickListener(new GalleryClickListener(this));
        }
    }

    /**
     * Clears the downloader's memory cache and drops the downloader, scroller and velocity
     * tracker. computeScroll, setImages and the touch handlers read these fields, so call this
     * only when the gallery is done.
     */
    public final void release() {
        this.imageLoader.clearMemoryCache();
        this.imageLoader = null;
        this.items = null;
        this.scroller = null;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position on the active axis and schedules another
        // frame until the animation ends.
        if (this.scroller.computeScrollOffset()) {
            if (this.orientation == 0) this.scrollTo(this.scroller.getCurrX(), 0);
            else this.scrollTo(0, this.scroller.getCurrY());
            this.postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is under way, every later event goes to onTouchEvent.
        if (this.touchState == 1) return true;

        int i = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                // A press during a running snap takes the gesture at once, so the finger can stop
                // it.
                if (this.scroller.isFinished()) this.touchState = 0;
                else this.touchState = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the press point; only the axis that matches orientation can start
                // a drag.
                int j = (int) Math.abs(downX - x);
                int k = (int) Math.abs(downY - y);
                if (this.orientation == 0) {
                    if (j > this.touchSlop) this.touchState = 1;
                }
                else {
                    if (k > this.touchSlop) this.touchState = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touchState = 0;
                break;
            default:
                break;
        }

        if (this.touchState == 0) return false;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Every event feeds the tracker, so ACTION_UP can read the fling speed.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                downX = x;
                downY = y;
                // Stops a running snap where it is, so the drag continues from that position.
                if (this.scroller != null)
                    if (!this.scroller.isFinished()) this.scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:

                this.touchState = 1;

                if (this.orientation == 0) {

                    int startScrollX = getScrollX();
                    // downX is reset after each move, so moveX is the step since the last event,
                    // not since the press.
                    int moveX = (int) (this.downX - x);

                    int endScrollX = startScrollX + moveX;
                    // Past either end, the step is cut to a quarter (a sixth when vertical), which
                    // gives resistance rather than a hard stop.
                    if ((endScrollX >= contentSize - getWidth())
                            || (endScrollX <= 0)) {
                        scrollBy(moveX / 4, 0);
                    }
                    else
                        scrollBy(moveX, 0);
                    downX = x;
                }
                else {

                    int startScrollY = this.getScrollY();
                    int moveY = (int) (this.downY - y);

                    int endScrollY = startScrollY + moveY;
                    if ((endScrollY >= this.contentSize - this.getHeight())
                            || (endScrollY <= 0)) {
                        this.scrollBy(0, moveY / 6);
                    }
                    else
                        this.scrollBy(0, moveY);
                    this.downY = y;
                }

                break;
            case MotionEvent.ACTION_UP:
                // 手移动是的计算滚动
                VelocityTracker tracker = this.velocityTracker;
                // Velocity in px per second.
                tracker.computeCurrentVelocity(1000);
                int which = -1;
                float steps = 0.0f;
                int xVelocity = 0;
                int scroll = this.itemStep;
                if (this.orientation == 0) {
                    xVelocity = (int) tracker.getXVelocity();
                    // Adding half a step rounds to the nearest item: with itemStep 300 and scrollX
                    // 400, steps is 550/300 ≈ 1.83, which floors to 1.
                    steps = (getScrollX() + scroll / 2.0f) / scroll;
                }
                else {
                    xVelocity = (int) tracker.getYVelocity();
                    steps = (getScrollY() + scroll / 2.0f) / scroll;
                }

                // A velocity above 350 (finger moving right or down) targets the item before the
                // nearest one, and one below -350 targets the item after it. With nearest item 1,
                // +500 gives 0, -500 gives 2 and slower lifts stay on 1; smoothScrollToPage clamps
                // at the ends.
                if (xVelocity > 350) {
                    which = (int) Math.floor(steps) - 1;
                    this.smoothScrollToPage(which);
                }
                else if (xVelocity < -350) {
                    which = (int) Math.floor(steps) + 1;
                    this.smoothScrollToPage(which);
                }
                else {
                    which = (int) Math.floor(steps);
                    this.smoothScrollToPage(which);
                }

                if (this.velocityTracker != null) this.velocityTracker.clear();
                // touchState returns to 0, so this UP reports false.
                this.touchState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.touchState = 0;
                break;
            default:
                break;
        }
        if (this.touchState == 0) return false;
        return true;
    }
}
