package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
        LoginManager.clearSession();
    }

    @Test
    public void aPostsPictureOpensInTheViewerAndATapClosesIt() throws Exception {
        CircleListActivity circle = CircleListTest.circle();
        CirclePostTest.row(circle, "新买的连衣裙到了，大家看看好不好看？").findViewById(R.id.post_image).performClick();
        ImageViewer viewer = (ImageViewer) App.next(circle);
        CustomGallery gallery = (CustomGallery) viewer.findViewById(R.id.commodity_pictures);
        assertEquals(1, gallery.getCount());
        assertEquals(View.GONE, viewer.findViewById(R.id.image_index).getVisibility());
        assertTrue(App.waitFor(() -> ((ImageView) gallery.getChildAt(0)).getDrawable() instanceof BitmapDrawable));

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
        intent.putExtra("default_select", 1);
        ImageViewer viewer = App.open(ImageViewer.class, intent);
        TextView page = (TextView) viewer.findViewById(R.id.image_index);
        assertEquals("2/3", page.getText().toString());

        View gallery = viewer.findViewById(R.id.commodity_pictures);
        long t = 0;
        for (int x : new int[] {300, 280, 160, 40}) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(0, t += 500, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, t + 500, MotionEvent.ACTION_UP, 40, 100, 0));
        assertEquals("3/3", page.getText().toString());
    }

    @Test
    public void anAlbumPictureIsPickedAgainFromTheEditViewerThenTurnedAndSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CircleNewPostActivity post = App.open(CircleNewPostActivity.class, new Intent());
        post.findViewById(R.id.insert_from_album).performClick();
        CircleFullSizeImageViewer viewer = pick(post);
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_delte_pic).getVisibility());
        viewer.findViewById(R.id.title_event_left).performClick();
        shadowOf(post).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);

        viewer = pick(post);
        viewer.findViewById(R.id.btn_right_rotate_pic).performClick();
        viewer.findViewById(R.id.title_event_right).performClick();
        shadowOf(post).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
        assertEquals(View.VISIBLE, post.mInsertedImg.getVisibility());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(post.mFile.getPath(), saved);
        assertEquals(400, saved.outWidth);
        assertEquals(600, saved.outHeight);
    }

    /** The album the screen asked answers with a 600x400 photo; the edit viewer opens on it. */
    private static CircleFullSizeImageViewer pick(CircleNewPostActivity post) throws Exception {
        Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CircleNewPostTest.photo(600, 400))));
        return (CircleFullSizeImageViewer) App.next(post);
    }
}
