/*
 * Checks the list of one author's posts, opened either from a post's avatar in the circle or from
 * the user tab for one's own posts. Every test starts signed out. Threads a test posts as user
 * 30004 are kept in posted and deleted after it, which leaves that same user's own list empty for
 * the other test. loaded waits until the screen reports its data loaded and its loader is no
 * longer running.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.wht.a282.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.App;

@RunWith(RobolectricTestRunner.class)
public class UserCircleListTest {
    /**
     * Starts empty, so the after-step deletes nothing when a test posts no threads.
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

    private static UserCircleListActivity loaded(UserCircleListActivity user) throws Exception {
        assertTrue(App.waitFor(() -> user.loaded && !user.loader.isRunning()));
        return user;
    }

    @Test
    public void anAuthorsPostsOpenFromTheAvatarPageOnScrollAndLeaveForHome() throws Exception {
        // 51 posts: the first page shows 50, and the next page brings only the single oldest.
        posted = Threads.post("30004", "buyer03的帖子", 51);
        CircleListActivity circle = CircleListTest.circle();
        CirclePostTest.row(circle, "buyer03的帖子 51").findViewById(R.id.author_icon).performClick();
        UserCircleListActivity user = loaded((UserCircleListActivity) App.next(circle));
        assertEquals("buyer03", ((TextView) user.findViewById(R.id.title_text)).getText().toString());
        assertEquals("buyer03", user.titleText.getText().toString());
        assertEquals(50, user.presenter.getCount());

        // Selecting the last row and then releasing a touch on the list asks for the next page;
        // the looper is idled in between so the selection is applied first.
        user.listView.setSelection(user.listView.getCount() - 1);
        ShadowLooper.idleMainLooper();
        Threads.touch(user.listView, MotionEvent.ACTION_UP, 10);
        assertTrue(App.waitFor(() -> user.presenter.getCount() == 51 && !user.loader.isRunning()));
        // The list runs newest first, so the appended item at index 50 is the oldest post,
        // numbered 1.
        assertEquals("buyer03的帖子 1", ((Comment) user.presenter.items.get(50)).content);

        // The right title button starts the home page at its first page; the left one finishes
        // this screen.
        user.findViewById(R.id.title_event_right).performClick();
        Intent home = shadowOf(user).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("firstPage", false));
        user.findViewById(R.id.title_event_left).performClick();
        assertTrue(user.isFinishing());
    }

    @Test
    public void myOwnEmptyListFromTheUserTabSaysIHaveNotPosted() throws Exception {
        HomeActivity home = App.home(App.launch());
        Session.signIn("buyer03", "buyer-pass");
        UserUnitActivity tab = (UserUnitActivity) App.tab(home, "user");
        tab.findViewById(R.id.my_quanzi).performClick();
        UserCircleListActivity mine = loaded((UserCircleListActivity) App.next(tab));
        assertTrue(App.texts(mine).contains("亲，你还没有发表过任何内容哦！"));
    }
}
