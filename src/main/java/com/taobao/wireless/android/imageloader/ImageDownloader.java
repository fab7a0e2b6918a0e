/*
 * Loads images into ImageViews. display tags the view, checks the weak-reference memory cache and
 * applies a placeholder, then queues a DownloadRequest in the static requestsByView map and sends
 * message 2012 to a background looper thread. LooperHandler drains that map and either decodes
 * from the persistent image store through decodeBitmap or starts a network fetch, whose result
 * arrives in ImageDownloadCallback. pendingViews (url to waiting views) and viewRequests (view to
 * request) are shared with those classes under lock. Tags on each view record visibility, status
 * and url, so a late result can be dropped when the view has been reused.
 */
package com.taobao.wireless.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.cache.CacheStore;
import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.android.net.LoadListener;
import com.taobao.wireless.android.net.ResourceLoader;
import com.taobao.wireless.wht.a282.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ImageDownloader pieces together the final stage
 * of loading images.
 * 
 *
 */
public final class ImageDownloader {
	
	ResourceLoader fetcher;

	/**
	 * Assigned by LooperThread once its looper is prepared; while it is null, display queues the
	 * request but sends no message.
	 */
	static Handler workHandler;

	/**
	 * Static, and reassigned by every constructor call to the ImageCacheManager instance.
	 */
	static CacheStore imageStore;

	/**
	 * Maps url to WeakReference of Bitmap; it is null unless the instance is built with useMemory
	 * true, so the instance from getInstance has no memory cache.
	 */
	ConcurrentHashMap memoryCache;

	Object lock;

	/**
	 * Maps url to the ArrayList of views waiting for that url's fetch; a fetch is started only
	 * when a url has no list yet.
	 */
	HashMap pendingViews;

	/**
	 * Maps each view to its in-flight request; ImageDownloadCallback removes the entry when it
	 * handles the result.
	 */
	HashMap viewRequests;

	private List listeners;
	/**
	 * Static and shared by all instances; it holds one unprocessed request per view, so a newer
	 * display call for a view replaces the older queued request.
	 */
	static Map requestsByView = new ConcurrentHashMap();
	private static ImageDownloader instance = null;

	/**
	 * Created in the static initializer, so it binds to the looper of whichever thread first loads
	 * this class; posted tasks run on that thread.
	 */
	static final Handler mainHandler;

	LoadListener fetchCallback;

	static {
		// The worker assigns workHandler on its own thread, so display calls made right after
		// class loading can find it still null.
		Thread looperThread = new LooperThread();
		looperThread.setPriority(5);
		looperThread.start();
		mainHandler = new Handler();
	}

	public ImageDownloader() {
		this(false);
	}

	public ImageDownloader(boolean useMemory) {
		memoryCache = null;
		lock = new Object();
		pendingViews = new HashMap();
		viewRequests = new HashMap();
		listeners = new ArrayList();
		fetcher = new ResourceLoader();
		imageStore = ImageCacheManager.getInstance();
		if (useMemory)
			memoryCache = new ConcurrentHashMap();
		fetchCallback = new ImageDownloadCallback(this);
	}

	/**
	 * With a size request, the stored entry is opened twice: once to read bounds and once to
	 * decode with the computed inSampleSize. Returns null when there is no store or entry or when
	 * decoding throws, and a successful decode also fills the memory cache.
	 */
	Bitmap decodeBitmap(String url, int reqWidth, int reqHeight) {
		
		Bitmap bm = null;
		if (imageStore != null) {
			InputStream isStream = imageStore.open(url);
			if (isStream != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				if (reqWidth > 0 || reqHeight > 0) {
					opts.inJustDecodeBounds = true;
					bm = BitmapFactory.decodeStream(isStream, null, opts);
					closeQuietly(isStream);
					opts.inSampleSize = calculateSampleSize(opts, reqWidth,
							reqHeight);
					isStream = imageStore.open(url);
				}
				opts.inJustDecodeBounds = false;
				try {
					// 解码
					bm = BitmapFactory.decodeStream(isStream, null, opts);
				} catch (Throwable t) {
					System.gc();
				}
				closeQuietly(isStream);
				if (bm != null && memoryCache != null)
					putMemoryCache(url, bm);
			}
		}
		return bm;
	}


	/**
	 * synchronized, so concurrent first calls still create just one instance.
	 */
	public final static synchronized ImageDownloader getInstance() {
		if (instance == null) {
			// Touch the singletons so their classes are initialized first.
			CacheManager cacheManager = CacheManager.instance;
			DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
			instance = new ImageDownloader();
		}
		return instance;
	}

	private static void closeQuietly(InputStream is) {
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			// do nothing 
		}
	}

	/**
	 * Calls each registered listener with the url on the calling thread, which is the main thread
	 * when called from the posted tasks.
	 */
	void notifyListeners(String url) {
		
		for (Iterator ite = listeners.iterator(); ite.hasNext(); ((ImageLoadListener) (ite
				.next())).onImageLoaded(url))
			;
	}

	/**
	 * Weak references let the garbage collector reclaim cached bitmaps; display treats a cleared
	 * or recycled entry as a miss.
	 */
	void putMemoryCache(String url, Bitmap bm) {
		memoryCache.put(url, new WeakReference(bm));
	}

	private void display(String url, ImageView view, int reqWidth,
			int placeHolderDrawable, int defaultDrawable,
			ImageType imageType) {
		
		//校验参数
		if (view == null) {
			return;
		}

		// Mark the view as loading.
		view.setTag(AppEnvironment.getInstance().visibilityViewId, Integer.valueOf(1));
		view.setTag(AppEnvironment.getInstance().statusViewId, "loading");
		view.setTag(AppEnvironment.getInstance().viewUrlViewId, url);

		// A null or blank url applies only the default drawable, as the image or as the background
		// by imageType, and queues nothing; the status tag stays "loading".
		if (url == null || url.trim().length() == 0) {
			// Apply the default if there is none.
			if (defaultDrawable > 0) {
				if (ImageType.RESOURCE_IMG.equals(imageType)) {
					view.setImageResource(defaultDrawable);
				} else {
					view.setBackgroundResource(defaultDrawable);
				}
			}
			return;
		} 

		//两个id匹配代表加载
		if (memoryCache != null) {
			if (((Integer) view.getTag(
					AppEnvironment.getInstance().visibilityViewId)).intValue() != 1
					|| !((String) view.getTag(
							AppEnvironment.getInstance().viewUrlViewId)).equals(url)) {
				return;
			}
		
			Bitmap bm = null;
			// A cache hit sets the bitmap immediately, marks the view "loaded" and notifies
			// listeners without queuing work.
			WeakReference ref = (WeakReference) memoryCache.get(url);
			if (ref != null && (bm = (Bitmap) ref.get()) != null
					&& bm.isRecycled())
				bm = null;
			if (bm != null) {
				view.setTag(AppEnvironment.getInstance().statusViewId,
						"loaded");
				view.setImageBitmap(bm);
				notifyListeners(url);
				return;
			}
		}

		// Set the view to the placeholder.
		if (placeHolderDrawable > 0){
			// 已经赋值给背景设置
			view.setBackgroundResource(placeHolderDrawable);
		}else if (placeHolderDrawable == -1){
			// 赋值默认值
			view.setImageResource(R.drawable.browse_loading_bg);
		}
		DownloadRequest request = new DownloadRequest(this, url, view,
				reqWidth, imageType);
		requestsByView.remove(view);
		requestsByView.put(view, request);
		Message msg = new Message();
		msg.what = 2012;
		msg.obj = this;
		// If the worker thread has died, a new LooperThread is started, and that thread reassigns
		// workHandler once it runs.
		if (workHandler != null && workHandler.getLooper() != null	&& workHandler.getLooper().getThread() != null) {
			if (!workHandler.getLooper().getThread().isAlive()) {
				Thread looperThread = new LooperThread();
				looperThread.setPriority(5);
				looperThread.start();
			}
			workHandler.sendMessage(msg);
		}
	}

	/**
	 * Callers use this only when a width or height was requested. With reqHeight -1 and reqWidth
	 * 50, a 400x300 image gives iHeight 1 and iWidth min(8, 6) = 6, so the result is 6. With
	 * reqHeight 1200 the same image gives iHeight ceil(sqrt(100)) = 10, and the result is iWidth
	 * only when it is at least 10 and a width was given. With both -1 the result is 1.
	 */
	static int calculateSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		double width = opts.outWidth;
		double height = opts.outHeight;
		int iHeight = (reqHeight == -1) ? 1
				: (int) Math.ceil(Math.sqrt((width * height / reqHeight)));
		int iWidth = (reqWidth == -1) ? 128 : (int) Math.min(Math
				.floor(width / reqWidth),
				Math.floor(height / reqWidth));

		int sampleSize = iHeight;
		if (iWidth >= iHeight) {
			if (reqHeight == -1 && reqWidth == -1)
				sampleSize = 1;
			else if (reqWidth != -1)
				sampleSize = iWidth;
		}
		return sampleSize;
	}

	/**
	 * Only marks the view visible; no request is queued.
	 */
	public static void markLoading(ImageView view) {
		view.setTag(AppEnvironment.getInstance().visibilityViewId, Integer.valueOf(1));
	}

	/**
	 * Visibility 2 makes the posted tasks and ImageDownloadCallback skip this view, and any
	 * request still queued for it is dropped.
	 */
	public static void cancelLoading(ImageView view) {
		view.setTag(AppEnvironment.getInstance().visibilityViewId,
				Integer.valueOf(2));
		requestsByView.remove(view);
	}

	/**
	 * Removes the view from the in-flight bookkeeping and drops the url's waiting list once it is
	 * empty; the network fetch itself is not cancelled.
	 */
	public final void cancel(ImageView view)
	{
		synchronized (lock) {
			DownloadRequest req = (DownloadRequest) viewRequests.remove(view);
			if (req != null) {
				ArrayList views = (ArrayList) pendingViews
						.get(req.url);
				if (views != null) {
					views.remove(view);
					if (views.size() == 0)
						pendingViews.remove(req.url);
				}
			}
		}
		view.setTag(AppEnvironment.getInstance().statusViewId, null);
	}

	public final void addListener(ImageLoadListener l) {
		listeners.add(l);
	}

	public final void display(String url, ImageView view) {
		
		// -1 as default means no default drawable; the placeholder -1 passed below shows the
		// built-in loading image.
		displayWithError(url, view, -1);
	}

	public final void displayWithError(String url, ImageView view,
			int defaultImg) {
		display(url, view, -1, -1, defaultImg, ImageType.RESOURCE_IMG);
	}

	public final void displayWithPlaceholder(String url, ImageView view,
			int placeHolderImg, int defaultImg) {
		display(url, view, -1, placeHolderImg, defaultImg,
				ImageType.RESOURCE_IMG);
	}

	public final void removeListener(ImageLoadListener l) {
		listeners.remove(l);
	}

	public final void displayWithLoading(String url, ImageView view) {
		// -2 for both means no placeholder and no default drawable.
		displayWithPlaceholder(url, view,
				-2, -2);
	}

	public final void clearMemoryCache() {
		if (memoryCache != null)
			memoryCache.clear();
	}

	/**
	 * Empties the waiting lists and cancels fetches; viewRequests is left as it is.
	 */
	public final void clearPending() {
		synchronized (lock) {
			pendingViews.clear();
		}
		fetcher.cancelAll();
	}

	public final void displayWithDefault(String url,
			ImageView view) {
		// The width of 50 makes calculateSampleSize scale the decode for a 50-pixel target, with
		// image_bg as the default for an empty url.
		display(url, view, 50, -1, R.drawable.image_bg,
				ImageType.RESOURCE_IMG);
	}

	/**
	 * 回收图片，释放内存。
	 */
	public final void recycleImage(ImageView imageView) {
		// Acts only when there is no memory cache. It detaches any BitmapDrawable from the view,
		// then recycles the bitmap only when the status tag is "loaded", so an unfinished or
		// placeholder image is not recycled.
		Bitmap bitmap;
		boolean needReleaseBitmap = memoryCache == null;
		if (needReleaseBitmap) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable icon = (BitmapDrawable) drawable;
				imageView.setImageBitmap(null);
				// 判断是否isloading
				if ("loaded".equals(imageView.getTag(AppEnvironment.getInstance().statusViewId))) {
					if (icon != null) {
						bitmap = icon.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							String url = (String) imageView
									.getTag(AppEnvironment.getInstance().viewUrlViewId);
							if (memoryCache != null) {
								memoryCache.remove(url);
							}
						}
					}
				}
			}
		}
	}

}
