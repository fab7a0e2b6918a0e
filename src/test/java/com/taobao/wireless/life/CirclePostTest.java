/*
 * Tests a single circle thread: opening it from the list and from a message link, replying,
 * keeping the footer for more replies, and deleting it. Threads are created with Threads.post as
 * author 30004 and replies through GroupService. Results are checked both on screen and by
 * querying the server, and removePosted deletes whatever posted holds after each test. row()
 * builds a list row through the adapter itself, so clicking it runs the row's own handler without
 * the list being laid out.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.message.MessageBean;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.CirclePostView;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.App;
import stubs.Host;
import stubs.api.GroupService;

@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {
    private List<String> posted = new ArrayList<>();

    @Before
    public void signedOut() throws Exception {
        Host.setUp();
        LoginManager.clearSession();
    }

    @After
    public void removePosted() throws Exception {
        Threads.delete("30004", posted);
    }

    /** The row of the circle list showing that thread, as its adapter builds it. */
    static CirclePostView row(CircleListActivity circle, String content) {
        for (int i = 0; i < circle.adapter.items.size(); i++) {
            if (content.equals(((Comment) circle.adapter.items.get(i)).content)) {
                // getView with no convertView builds a fresh row bound to item i; the cast expects
                // the adapter to produce CirclePostView rows.
                return (CirclePostView) circle.adapter.getView(i, null, circle.listView);
            }
        }
        throw new AssertionError("no row " + content);
    }

    private static int replies(String threadId) throws Exception {
        // Reads totalCount from the server's reply query, independent of what the screen shows.
        return GroupService.queryThreadReply(Threads.params("threadId", threadId)).getInt("totalCount");
    }

    @Test
    public void aThreadOpensWithItsRepliesAndTakesAReplyButNotAnEmptyOne() throws Exception {
        posted = Threads.post("30004", "这双鞋配什么裤子", 1);
        // One reply exists before the screen opens, so it must arrive together with the thread.
        GroupService.publishReply(Threads.params("threadId", posted.get(0), "userId", "30002", "content", "牛仔裤"));
        Session.signIn("buyer02", "buyer-pass");
        CircleListActivity circle = CircleListTest.circle();
        row(circle, "这双鞋配什么裤子 1").performClick();
        CircleItemActivity post = (CircleItemActivity) App.next(circle);
        assertTrue(App.waitFor(() -> App.texts(post).contains("牛仔裤")));
        assertTrue(App.texts(post).contains("这双鞋配什么裤子 1"));

        // Text made only of spaces counts as empty and is refused with a toast.
        post.inputEditText.setText("  ");
        post.findViewById(R.id.input_submit_button).performClick();
        assertEquals("亲，说点什么吧！", ShadowToast.getTextOfLatestToast());
        post.inputEditText.setText("黑色的");
        post.findViewById(R.id.input_submit_button).performClick();
        // The adapter grows to 3 entries with the new reply. The server then counts 2 replies: the
        // earlier one and this one. The field is cleared after sending.
        assertTrue(App.waitFor(() -> post.postAdapter.getCount() == 3 && !post.replyTask.isRunning()));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", post.inputEditText.getText().toString());
        assertTrue(App.texts(post).contains("黑色的"));
        assertEquals(2, replies(posted.get(0)));
    }

    @Test
    public void aReplyBeyondTheFirstPageKeepsTheFooterThatLoadsIt() throws Exception {
        posted = Threads.post("30004", "五十一条回复", 1);
        // 51 replies are more than the first load brings, so the list must keep its footer for
        // loading the rest.
        for (int i = 1; i <= 51; i++) {
            GroupService.publishReply(Threads.params("threadId", posted.get(0), "userId", "30002", "content", "回复 " + i));
        }
        CircleListActivity circle = CircleListTest.circle();
        row(circle, "五十一条回复 1").performClick();
        CircleItemActivity post = (CircleItemActivity) App.next(circle);
        assertTrue(App.waitFor(() -> post.postAdapter.getCount() == 51 && !post.replyTask.isRunning()));
        // Exactly one footer remains once loading has stopped.
        assertEquals(1, post.listView.getFooterViewsCount());
    }

    @Test
    public void theAuthorDeletesAThreadAfterConfirmingAndTheListDropsIt() throws Exception {
        posted = Threads.post("30004", "不想要了", 1);
        Session.signIn("buyer03", "buyer-pass");
        CircleListActivity circle = CircleListTest.circle();
        row(circle, "不想要了 1").performClick();
        CircleItemActivity post = (CircleItemActivity) App.next(circle);
        assertTrue(App.waitFor(() -> !post.replyTask.isRunning()));

        // For the author, the right title button asks for confirmation; the positive button
        // deletes the thread and finishes the screen.
        post.findViewById(R.id.title_event_right).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitFor(post::isFinishing));
        // Once the thread is deleted, the server's reply query for it reports result 55.
        assertEquals(55, GroupService.queryThreadReply(Threads.params("threadId", posted.get(0))).getInt("result"));
        // Hands the item screen's result back to the list by hand. The RESULT_OK makes the list
        // drop the deleted row once the main looper has run.
        shadowOf(circle).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        ShadowLooper.idleMainLooper();
        assertFalse(App.texts(circle).contains("不想要了 1"));
    }

    private static CircleItemFromMessageActivity fromMessage(String link) throws Exception {
        // Builds the intent the way a message link does: the link's JSON is parsed into a
        // MessageBean and its params are put into a BizRequest under the "request" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleItemFromMessageActivity.class);
        BizRequest request = new BizRequest();
        request.addParams(MessageBean.fromJson(link));
        intent.putExtra("request", request);
        return App.open(CircleItemFromMessageActivity.class, intent);
    }

    @Test
    public void aThreadOpensFromItsMessageAndAGoneOneSaysSo() throws Exception {
        // The link names seeded thread 2001, so the screen shows its text and its reply.
        String link = "{\"module\":\"groupService\",\"action\":\"queryThreadReply\",\"groupId\":\"1\",\"threadId\":\"2001\"}";
        CircleItemFromMessageActivity thread = fromMessage(link);
        assertTrue(App.waitFor(() -> App.texts(thread).contains("好看！")));
        assertTrue(App.texts(thread).contains("新买的连衣裙到了，大家看看好不好看？"));

        // A thread posted and deleted straight away gives an id the server no longer has; only the
        // threadId of the link is replaced.
        List<String> gone = Threads.post("30004", "转眼就删", 1);
        Threads.delete("30004", gone);
        CircleItemFromMessageActivity deleted = fromMessage(new JSONObject(link).put("threadId", gone.get(0)).toString());
        // The screen reports the deletion instead of showing a thread.
        assertTrue(App.waitFor(() -> App.texts(deleted).contains("亲，此帖子已被删除！")));
    }
}
