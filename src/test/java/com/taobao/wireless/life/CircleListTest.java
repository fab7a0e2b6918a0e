/*
 * Drives the circle tab under Robolectric against the server, checking the thread order,
 * pull-to-refresh, paging at the end of the list, the notice banner and the retry after a failed
 * first page. Every test reaches the list through circle(), which launches the app, opens the
 * "sns" tab and waits until the first thread load has finished. Each test starts signed out.
 * Threads a test creates are kept in posted and deleted for author 30004 afterwards, so the next
 * test sees the seeded list again.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.wht.a282.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.App;

@RunWith(RobolectricTestRunner.class)
public class CircleListTest {
    /**
     * Ids of threads the current test created, handed to Threads.delete after it; it stays empty
     * in tests that post nothing.
     */
    private List<String> posted = new ArrayList<>();

    @Before
    public void signedOut() {
        LoginManager.clearSession();
    }

    @After
    public void removePosted() throws Exception {
        Threads.delete("30004", posted);
    }

    static CircleListActivity circle() throws Exception {
        CircleListActivity circle = (CircleListActivity) App.tab(App.home(App.launch()), "sns");
        // The activity starts loading when it is created; without this wait the adapter could
        // still be empty when a test inspects it.
        assertTrue(App.waitFor(() -> !circle.threadLoader.isRunning()));
        return circle;
    }

    @Test
    public void listsThreadsNewestFirstRefreshesOnAPullAndPagesAtTheEnd() throws Exception {
        CircleListActivity circle = circle();
        assertTrue(App.texts(circle).contains("有人知道什么时候上新吗？"));
        List<String> contents = new ArrayList<>();
        // Collects thread texts in adapter order so the positions of the two seeded threads can be
        // compared: the first must come before the second.
        for (Object thread : circle.adapter.items) {
            contents.add(((Comment) thread).content);
        }
        assertTrue(contents.indexOf("有人知道什么时候上新吗？") < contents.indexOf("新买的连衣裙到了，大家看看好不好看？"));
        int before = circle.adapter.getCount();

        // The 50 threads are added after the list has loaded, so they can appear only once the
        // list refreshes.
        posted = Threads.post("30004", "新帖", 50);
        // A drag from y=10 to y=610: one DOWN at 10, then MOVEs at 60, 110 … 610 (12 of them, 600
        // pixels of pull), followed by the UP that releases it.
        for (int y = 10; y <= 610; y += 50) {
            Threads.touch(circle.listView, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
        }
        Threads.touch(circle.listView, MotionEvent.ACTION_UP, 610);
        // The refreshed first page holds 50 threads, with the newest posted one, "新帖 50", on top.
        assertTrue(App.waitFor(() -> !circle.threadLoader.isRunning() && circle.adapter.getCount() == 50));
        assertEquals("新帖 50", ((Comment) circle.adapter.items.get(0)).content);

        // Selecting the last row and then releasing a touch is what asks for the next page; idling
        // the looper lets the selection settle before the UP arrives.
        circle.listView.setSelection(circle.listView.getCount() - 1);
        ShadowLooper.idleMainLooper();
        Threads.touch(circle.listView, MotionEvent.ACTION_UP, 10);
        // The second page brings the older threads back, so the count grows to the original count
        // plus 50, and index 50 holds the older seeded thread.
        assertTrue(App.waitFor(() -> !circle.threadLoader.isRunning() && circle.adapter.getCount() == before + 50));
        assertEquals("有人知道什么时候上新吗？", ((Comment) circle.adapter.items.get(50)).content);
        circle.listView.setSelection(circle.listView.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // Another release at the end finds no more threads, and the list answers with a toast
        // instead of loading.
        Threads.touch(circle.listView, MotionEvent.ACTION_UP, 10);
        assertEquals("亲，已经没有了哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNoticeShowsOnceForEachUpdateAgainFromTheTitleAndOpensItsThread() throws Exception {
        CircleListActivity first = circle();
        // On the first opening of the tab the notice is shown with its welcome text.
        assertEquals(View.VISIBLE, first.noticeView.getVisibility());
        assertTrue(App.texts(first).contains("欢迎来到圈子：晒出你的宝贝，和大家聊聊穿搭吧！"));

        // A second opening keeps the notice hidden until the middle of the title bar is tapped.
        CircleListActivity again = circle();
        assertEquals(View.GONE, again.noticeView.getVisibility());
        again.findViewById(R.id.title_event_middle).performClick();
        assertEquals(View.VISIBLE, again.noticeView.getVisibility());
        // A DOWN on the notice's detail link both hides the notice and starts the thread it points
        // to.
        Threads.touch(again.noticeView.findViewById(R.id.toDetail), MotionEvent.ACTION_DOWN, 1);
        assertEquals(View.GONE, again.noticeView.getVisibility());
        Intent thread = shadowOf(again).getNextStartedActivity();
        assertEquals(CircleItemFromMessageActivity.class.getName(), thread.getComponent().getClassName());
        // Opening the started intent shows that the thread really loads, with its reply.
        CircleItemFromMessageActivity post = App.open(CircleItemFromMessageActivity.class, thread);
        assertTrue(App.waitFor(() -> App.texts(post).contains("好看！")));
    }

    @Test
    public void aFirstPageThatFailsOffersARetry() throws Exception {
        // A null base URL makes the first page request fail; the finally block restores it, so the
        // retry and every later test reach the server again.
        String server = AppEnvironment.getInstance().baseUrl;
        AppEnvironment.getInstance().baseUrl = null;
        CircleListActivity circle;
        try {
            circle = circle();
        } finally {
            AppEnvironment.getInstance().baseUrl = server;
        }
        assertTrue(App.texts(circle).contains("网络错误,请重试!"));
        // The retry button sits in the list's error layout and reloads the first page from the
        // restored address.
        circle.listLayout.findViewById(R.id.error_btn1).performClick();
        assertTrue(App.waitFor(() -> App.texts(circle).contains("有人知道什么时候上新吗？")));
        assertFalse(App.texts(circle).contains("网络错误,请重试!"));
    }
}
