/*
 * Tests the picture screens: ImageViewer opened from a circle post and from an intent with several
 * URLs, and CircleFullSizeImageViewer as CircleNewPostActivity's camera flow uses it. The camera
 * is simulated: shoot reads the output URI the screen put in its capture intent, copies a 600x400
 * photo there and feeds RESULT_OK back, after which the screen starts the edit viewer. MediaScan
 * is registered under the media authority so that calls into that provider return the path as a
 * file URI. Each test starts signed out with new Host stubs.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.view.CustomGallery;
import com.taobao.wireless.wht.a282.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.App;
import stubs.Host;
import stubs.Pages;

@RunWith(RobolectricTestRunner.class)
public class CircleImageTest {
    @Before
    public void signedOut() throws Exception {
        Host.setUp();
        // Cleared so that a session left by an earlier test does not change what the screens show.
        LoginManager.clearSession();
    }

    @Test
    public void aPostsPictureOpensInTheViewerAndATapClosesIt() throws Exception {
        CircleListActivity circle = CircleListTest.circle();
        CirclePostTest.row(circle, "新买的连衣裙到了，大家看看好不好看？").findViewById(R.id.post_image).performClick();
        ImageViewer viewer = (ImageViewer) App.next(circle);
        CustomGallery gallery = (CustomGallery) viewer.findViewById(R.id.commodity_pictures);
        // With a single picture the page counter is hidden, and the wait covers the bitmap
        // arriving asynchronously.
        assertEquals(1, gallery.getCount());
        assertEquals(View.GONE, viewer.findViewById(R.id.image_index).getVisibility());
        assertTrue(App.waitFor(() -> ((ImageView) gallery.getChildAt(0)).getDrawable() instanceof BitmapDrawable));

        // The tap finishes the viewer only after looper time has run, hence the idle.
        gallery.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theViewerPagesOnASwipeAndCountsThePages() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(List.of(Pages.picture("a.jpg"), Pages.picture("b.jpg"), Pages.picture("c.jpg")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class);
        intent.putExtra("show_page_number", true);
        intent.putExtra("pic_urls", pictures);
        // default_select counts from zero, so 1 shows as 2/3 when show_page_number is on.
        intent.putExtra("default_select", 1);
        ImageViewer viewer = App.open(ImageViewer.class, intent);
        TextView page = (TextView) viewer.findViewById(R.id.image_index);
        assertEquals("2/3", page.getText().toString());

        View gallery = viewer.findViewById(R.id.commodity_pictures);
        // A drag from x 300 to 40 at y 100, 500 ms between events: a right-to-left swipe of 260
        // pixels moves one page forward, to 3/3.
        long t = 0;
        for (int x : new int[] {300, 280, 160, 40}) {
            // The first event is ACTION_DOWN and the rest ACTION_MOVE; t grows before each use, so
            // the times are 500 to 2000 and the up comes at 2500.
            gallery.dispatchTouchEvent(MotionEvent.obtain(0, t += 500, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, t + 500, MotionEvent.ACTION_UP, 40, 100, 0));
        assertEquals("3/3", page.getText().toString());
    }

    /** The device's media provider, as far as the platform asks it: a camera intent's file address is scanned and kept. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoIsRetakenFromTheEditViewerThenTurnedAndSaved() throws Exception {
        // External storage is reported mounted so the post screen can create the file the camera
        // writes into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        CircleNewPostActivity post = App.open(CircleNewPostActivity.class, new Intent());
        post.findViewById(R.id.insert_from_camera).performClick();
        CircleFullSizeImageViewer viewer = shoot(post);
        // Opened straight from the camera, the viewer has no delete button. Robolectric does not
        // deliver the viewer's result by itself, so the left title button's result code is passed
        // back by hand.
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_delte_pic).getVisibility());
        viewer.findViewById(R.id.title_event_left).performClick();
        shadowOf(post).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);

        // A second shot starts a new camera request; turning right and then confirming keeps the
        // photo in the post.
        viewer = shoot(post);
        viewer.findViewById(R.id.btn_right_rotate_pic).performClick();
        viewer.findViewById(R.id.title_event_right).performClick();
        shadowOf(post).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
        assertEquals(View.VISIBLE, post.mInsertedImg.getVisibility());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(post.mFile.getPath(), saved);
        // Only bounds are decoded: the 600x400 photo turned a quarter is saved 400 wide and 600
        // high.
        assertEquals(400, saved.outWidth);
        assertEquals(600, saved.outHeight);
    }

    /** The camera the screen started takes a 600x400 photo into the file it was given; the edit viewer opens on it. */
    private static CircleFullSizeImageViewer shoot(CircleNewPostActivity post) throws Exception {
        // Robolectric keeps the intent started for a result, so its EXTRA_OUTPUT URI is the file
        // the screen will read.
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(CircleNewPostTest.photo(600, 400).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        return (CircleFullSizeImageViewer) App.next(post);
    }
}
