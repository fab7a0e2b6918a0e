/*
 * Runs one end-to-end coupon flow against the stub server. Starting from a signed-out home screen,
 * it opens the coupon list from the main tab, claims a coupon through a login round trip, and
 * checks that a second claim is refused without adding an entry. It then opens the buyer's own
 * coupon list.
 */
package com.taobao.wireless.life.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.LoginActivity;
import com.taobao.wireless.life.Session;
import com.taobao.wireless.wht.a282.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.App;
import stubs.api.CouponService;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Builds a row from the adapter with no view to reuse, so the row exists whether or not the
     * list has laid it out.
     */
    private static View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aShopCouponIsAppliedOnceAfterSignInAndListedAsTheBuyersUnused() throws Exception {
        HomeActivity home = Session.start();
        // Signing out means the first claim must go through LoginActivity.
        Session.signOut();
        Activity main = App.tab(home, "main");
        assertTrue(App.waitFor(() -> App.text(main.getWindow().getDecorView(), "Coupons") != null));
        App.click(main.getWindow().getDecorView(), "Coupons");
        Activity coupons = App.next(main);
        assertTrue(App.waitFor(() -> App.texts(coupons).contains("满50元可用")));
        assertTrue(App.texts(coupons).containsAll(List.of("5元", "10元", "20元", "满200元可用")));

        row(coupons, 0).findViewById(R.id.get).performClick();
        ShadowActivity.IntentForResult login = shadowOf(coupons).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        Session.signIn("小花", "flower2013");
        // RESULT_OK lets the list go on with the claim that waited for sign-in.
        shadowOf(coupons).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(App.waitFor(() -> "领取优惠券成功，赶快去消费吧".equals(ShadowToast.getTextOfLatestToast())));
        // The buyer's list under "2001" gains the claimed coupon as its third entry, with
        // useStatus 1.
        assertEquals(1, CouponService.buyer.getJSONArray("2001").getJSONObject(2).getInt("useStatus"));

        row(coupons, 0).findViewById(R.id.get).performClick();
        assertTrue(App.waitFor(() -> "亲，这张优惠券你已经领过了".equals(ShadowToast.getTextOfLatestToast())));
        // A second claim only shows a toast; the list still has three entries.
        assertEquals(3, CouponService.buyer.getJSONArray("2001").length());

        coupons.findViewById(R.id.title_event_right).performClick();
        Activity mine = App.next(coupons);
        assertTrue(mine instanceof MyCouponListActivity);
        assertTrue(App.waitFor(() -> App.texts(mine).contains("未使用")));
        assertTrue(App.texts(mine).containsAll(List.of("已使用", "5元", "满50元可用", "2013-06-30")));
    }
}
