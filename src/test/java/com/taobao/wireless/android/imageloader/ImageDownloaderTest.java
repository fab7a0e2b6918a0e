/*
 * Exercises ImageDownloader against the pictures Host serves. The first test shows one fetch in
 * two views and caches it on disk. The second has a fetch finish after one waiting view has moved
 * to another url; the third releases a cancelled view. The second test builds the downloader's
 * waiting state by hand and calls its fetch callback directly, instead of going through display.
 */
package com.taobao.wireless.android.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.android.net.LoadState;
import com.taobao.wireless.wht.a282.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.App;
import stubs.Host;
import stubs.Pages;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    private final ImageDownloader downloader = new ImageDownloader();

    @Before
    public void setUp() throws Exception {
        // Host is set up before each test so picture urls can be fetched.
        Host.setUp();
    }

    @Test
    public void aPictureIsFetchedShownInEveryViewWaitingOnItAndKeptOnDisk() throws Exception {
        // The nanoTime in the name gives a url that no earlier run can have cached.
        String url = Pages.picture("bao/uploaded/i1/dress" + System.nanoTime() + "_310x310.jpg");
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // display needs the downloader's work thread to exist first.
        assertTrue(App.waitFor(() -> ImageDownloader.workHandler != null));
        downloader.display(url, first);
        // The same url is asked for twice, and both views must end up showing it.
        downloader.display(url, second);
        assertTrue(App.waitFor(() -> first.getDrawable() instanceof BitmapDrawable && second.getDrawable() instanceof BitmapDrawable));
        // The picture served is 16 pixels wide.
        assertEquals(16, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        // The disk copy may arrive later than the views, so this waits as well.
        assertTrue(App.waitFor(() -> ImageCacheManager.getInstance().open(url) != null));
    }

    @Test
    public void aViewThatMovedOnLeavesThePictureToTheOthersWaiting() throws Exception {
        String url = Pages.picture("moved" + System.nanoTime() + "_100x100.jpg");
        ImageView moved = new ImageView(RuntimeEnvironment.getApplication());
        ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        for (ImageView view : new ImageView[] {moved, waiting}) {
            // Each view is put in the state display leaves it in: marked loading, tagged with the
            // url and given a request.
            ImageDownloader.markLoading(view);
            view.setTag(AppEnvironment.getInstance().viewUrlViewId, url);
            downloader.viewRequests.put(view, new DownloadRequest(downloader, url, view, -1, ImageType.RESOURCE_IMG));
        }
        downloader.pendingViews.put(url, new ArrayList<>(Arrays.asList(moved, waiting)));
        // Retagging moved makes it look as if it now wants another picture.
        moved.setTag(AppEnvironment.getInstance().viewUrlViewId, Pages.picture("next.jpg"));
        // The fetch result is delivered directly, with a real answer stream for the url.
        downloader.fetchCallback.onLoadState(url, LoadState.finished, DefaultHttpFetcher.instance.get(url));
        // waiting must still get the picture even though moved, listed before it, no longer wants
        // it.
        assertTrue(App.waitFor(() -> waiting.getDrawable() instanceof BitmapDrawable));
        assertNotNull(ImageCacheManager.getInstance().open(url));
    }

    @Test
    public void aCancelledViewShowingItsDefaultIsReleasedWithoutRecyclingThatDefault() {
        ImageView cancelled = new ImageView(RuntimeEnvironment.getApplication());
        // The view was never given a picture to load before cancel.
        downloader.cancel(cancelled);
        cancelled.setImageResource(R.drawable.circle_default_avatar);
        Bitmap avatar = ((BitmapDrawable) cancelled.getDrawable()).getBitmap();
        downloader.recycleImage(cancelled);
        // recycleImage must leave a resource's default bitmap alone.
        assertFalse(avatar.isRecycled());
    }
}
