/*
 * Covers writing a new circle thread: the minimum length and the character counter, adding a photo
 * from the album through the full-size viewer, attaching an item from the favorites, and the
 * sign-in and discard steps around the editor. Each test signs in, or is led to sign in, opens the
 * editor from the circle list's left title button and sends. lastThread then reads the newest
 * thread of author 30004 back from the server and records its id, so removePosted deletes it after
 * the test. Before each test the setup resets the host stubs, signs out and reports external
 * storage as mounted.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.ChooseMyFavoriteActivity;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.App;
import stubs.Host;
import stubs.LocalServer;
import stubs.Pages;
import stubs.api.GroupService;

@RunWith(RobolectricTestRunner.class)
public class CircleNewPostTest {
    /**
     * Filled only by lastThread. The final reference is never reassigned.
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void signedOut() throws Exception {
        Host.setUp();
        LoginManager.clearSession();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void removePosted() throws Exception {
        Threads.delete("30004", posted);
    }

    /** The thread the user posted last, from the server. */
    private JSONObject lastThread(String userId) throws Exception {
        // Takes element 0 of the author's threadList as the latest thread. Recording its id here
        // is what gets the thread removed after the test.
        JSONObject thread = GroupService.queryThread(Threads.params("authorId", userId)).getJSONArray("threadList").getJSONObject(0);
        posted.add(thread.getString("threadId"));
        return thread;
    }

    static File photo(int width, int height) throws Exception {
        // Writes a blank ARGB bitmap of the requested size as a JPEG at quality 90 into a temp
        // file in the app cache. The album pick then has a real file whose dimensions can be
        // checked after the round trip.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPictureFromTheAlbumIsPostedAndServedBack() throws Exception {
        Session.signIn("buyer03", "buyer-pass");
        CircleListActivity circle = CircleListTest.circle();
        circle.findViewById(R.id.title_event_left).performClick();
        CircleNewPostActivity post = (CircleNewPostActivity) App.next(circle);

        post.mInputEditText.setText("好看");
        post.findViewById(R.id.title_event_right).performClick();
        // "好看" has 2 characters, fewer than the 4 the editor requires, so sending is refused with
        // a toast.
        assertEquals("亲，最少输入4个字哦！", ShadowToast.getTextOfLatestToast());
        post.mInputEditText.setText("今天的穿搭分享");
        // "今天的穿搭分享" has 7 characters, so the counter reads 7 of the 140 allowed.
        assertEquals("7/140", ((TextView) post.findViewById(R.id.text_limit_hint)).getText().toString());

        post.findViewById(R.id.insert_from_album).performClick();
        // The album button starts an ACTION_GET_CONTENT pick for a result. Robolectric starts no
        // real picker, so the result is fed back by hand with the file URI of a 900x600 photo.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(900, 600))));
        // The editor then opens the viewer for the picked image. Confirming there and passing the
        // viewer's result code back to the editor marks the image as edited.
        CircleFullSizeImageViewer viewer = (CircleFullSizeImageViewer) App.next(post);
        viewer.findViewById(R.id.title_event_right).performClick();
        shadowOf(post).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
        assertTrue(post.mIsImageEdited);

        post.findViewById(R.id.title_event_right).performClick();
        // Sending runs in the background, and the editor finishes once the post has succeeded.
        assertTrue(App.waitFor(post::isFinishing));
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        JSONObject thread = lastThread("30004");
        assertEquals("今天的穿搭分享", thread.getString("content"));
        // Downloads the stored thread's originalPic and decodes it. The 900x600 size shows the
        // picture reached the server at full size.
        byte[] served = LocalServer.read(DefaultHttpFetcher.instance.get(thread.getString("originalPic")));
        Bitmap picture = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(900, picture.getWidth());
        assertEquals(600, picture.getHeight());
    }

    /**
     * Depth-first search for the first view tagged with a PageItem, which is a favorites cell.
     * Children are searched in order before the view itself, and null means nothing under this
     * view carries such a tag.
     */
    private static View cell(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = cell(((ViewGroup) view).getChildAt(i));
            if (cell != null) {
                return cell;
            }
        }
        return view.getTag() instanceof PageItem ? view : null;
    }

    @Test
    public void anItemChosenFromTheFavoritesIsPosted() throws Exception {
        Session.signIn("buyer03", "buyer-pass");
        CircleListActivity circle = CircleListTest.circle();
        // Inserts one favorite row straight through the provider, so the chooser has item 1002 to
        // offer.
        ContentValues like = new ContentValues();
        like.put("favorite_id", 1002);
        like.put("favorite_image_url", Pages.picture("item/1002.jpg"));
        like.put("favorite_item_price", "89.00");
        like.put("create_time", 1L);
        circle.getContentResolver().insert(TbWirelessDataProvider.favoriteUri, like);
        circle.findViewById(R.id.title_event_left).performClick();
        CircleNewPostActivity post = (CircleNewPostActivity) App.next(circle);

        post.findViewById(R.id.insert_from_favorate).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        // Opens the chooser from the editor's pick intent, clicks its first item cell and hands
        // the chooser's result code and intent back to the editor as if the chooser had finished.
        ChooseMyFavoriteActivity chooser = App.open(ChooseMyFavoriteActivity.class, pick);
        cell(chooser.findViewById(R.id.scroll_view)).performClick();
        shadowOf(post).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        post.mInputEditText.setText("这件大衣很暖和");
        post.findViewById(R.id.title_event_right).performClick();
        assertTrue(App.waitFor(post::isFinishing));
        JSONObject thread = lastThread("30004");
        assertEquals("这件大衣很暖和", thread.getString("content"));
        // The stored thread carries the chosen item's id.
        assertEquals("1002", thread.getJSONObject("item").getString("itemId"));
    }

    @Test
    public void aNewPostWaitsForASignInAndDiscardingTextAsksFirst() throws Exception {
        CircleListActivity circle = CircleListTest.circle();
        // While signed out, the left title button starts LoginActivity for a result instead of the
        // editor; signing in and returning RESULT_OK is what then opens the editor.
        circle.findViewById(R.id.title_event_left).performClick();
        Intent login = shadowOf(circle).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Session.signIn("buyer03", "buyer-pass");
        shadowOf(circle).receiveResult(login, Activity.RESULT_OK, null);
        CircleNewPostActivity post = (CircleNewPostActivity) App.next(circle);

        post.mInputEditText.setText("写了一半");
        // With unsent text, back asks before leaving; the positive button discards the text and
        // finishes the editor.
        post.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitFor(post::isFinishing));
    }
}
