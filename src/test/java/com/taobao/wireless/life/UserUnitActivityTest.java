/*
 * Checks the user tab. Its header follows the login session and shows the unread message count
 * from the message table, and signing out goes through a confirm dialog. Rows that need a session
 * first start LoginActivity for a result. Once a result comes back signed in, the blocked row goes
 * on to its screen, and the other rows open theirs directly.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.market.MyCouponListActivity;
import com.taobao.wireless.life.market.MyFavoriteActivity;
import com.taobao.wireless.life.market.ScanHistoryActivity;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.App;

@RunWith(RobolectricTestRunner.class)
public class UserUnitActivityTest {
    private static Intent tap(Activity screen, int row) {
        // Clicks a row and returns the intent it started, taking it off Robolectric's queue; the
        // result is null if the click started nothing.
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void headerFollowsTheSessionAndCountsUnreadMessages() throws Exception {
        HomeActivity home = Session.start();
        Session.signOut();
        ContentResolver resolver = home.getContentResolver();
        // Three messages, ids 9100 to 9102; the first two have status 0, the unread state, and the
        // third has status 1.
        for (int i = 0; i < 3; i++) {
            ContentValues message = new ContentValues();
            message.put("message_id", 9100 + i);
            message.put("message_title", "m" + i);
            message.put("status", i == 2 ? 1 : 0);
            resolver.insert(TbWirelessDataProvider.messageUri, message);
        }
        Activity user = App.tab(home, "user");
        assertTrue(App.texts(user).contains("你尚未登录"));
        assertTrue(App.texts(user).contains("我的优惠券"));
        // The expected number is queried for status=0 rather than fixed at the 2 inserted above,
        // so rows already in the table are counted too.
        Cursor unread = resolver.query(TbWirelessDataProvider.messageUri, null, "status=0", null, null);
        assertEquals(String.valueOf(unread.getCount()), ((TextView) user.findViewById(R.id.messages_number)).getText().toString());
        unread.close();

        Session.signIn("小花", "flower2013");
        user = App.tab(home, "user");
        assertTrue(App.texts(user).contains("Hi, 小花"));
        assertFalse(App.texts(user).contains("你尚未登录"));

        // The title's right button signs out after a confirm; idling the main looper runs what the
        // positive button posted, after which the session is gone and the header reads signed out
        // again.
        user.findViewById(R.id.title_event_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(App.texts(user).contains("你尚未登录"));
    }

    @Test
    public void rowsThatNeedASessionAskForSignInFirstThenOpenTheirScreens() throws Exception {
        HomeActivity home = Session.start();
        Session.signOut();
        Activity user = App.tab(home, "user");
        user.findViewById(R.id.my_order_list).performClick();
        // While signed out, the order row starts LoginActivity for a result instead of the orders
        // page.
        ShadowActivity.IntentForResult login = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        Session.signIn("小花", "flower2013");
        // The user is signed in first and then RESULT_OK is handed back on the login intent, so
        // the tab goes on to the orders web page it was held back from.
        shadowOf(user).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent orders = shadowOf(user).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("http://m.shop.example/orders.htm", orders.getStringExtra("url"));

        // Now signed in, each of these rows starts its own screen at once, with no login step.
        assertEquals(ShoppingCartListActivity.class.getName(), tap(user, R.id.shopping_cart).getComponent().getClassName());
        assertEquals(ScanHistoryActivity.class.getName(), tap(user, R.id.scan_items).getComponent().getClassName());
        assertEquals(MyFavoriteActivity.class.getName(), tap(user, R.id.my_favorite_items).getComponent().getClassName());
        assertEquals(MyCouponListActivity.class.getName(), tap(user, R.id.my_coupon_list).getComponent().getClassName());
        assertEquals(MessageListActivity.class.getName(), tap(user, R.id.message_layout).getComponent().getClassName());
        Intent posts = tap(user, R.id.my_quanzi);
        assertEquals(UserCircleListActivity.class.getName(), posts.getComponent().getClassName());
        // The own-posts list gets the signed-in user's id, 30001 here, as its author id.
        assertEquals("30001", posts.getStringExtra("list_author_id"));
    }
}
