/*
 * Checks the cart screen end to end against the stub services. Each test starts the app, signs a
 * user in, opens the cart from the user tab and asserts on the views. It then reads the server's
 * cart back through CartService to confirm that a change made on screen reached it. Each test uses
 * its own user, so one test's quantity changes or deletions don't alter the rows another expects.
 * The last test instead watches TradeService for the cart count query that sign-in sends.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.market.MyFavoriteActivity;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.App;
import stubs.api.CartService;
import stubs.api.TradeService;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartListActivityTest {
    /** The cart screen opened from the user tab, its rows loaded. */
    private static ShoppingCartListActivity openCart(String nick, String password) throws Exception {
        HomeActivity home = Session.start();
        Session.signIn(nick, password);
        Activity user = App.tab(home, "user");
        user.findViewById(R.id.shopping_cart).performClick();
        ShoppingCartListActivity cart = (ShoppingCartListActivity) App.next(user);
        // The wait ends on either the list or the retry view (the retry view is what the empty
        // page shows), so a cart that comes up with no rows also ends the wait.
        assertTrue(App.waitFor(() -> cart.findViewById(R.id.item_list) != null || cart.findViewById(R.id.retry) != null));
        return cart;
    }

    /** The row at that position of the cart list (0 is the shop's header). */
    private static View row(Activity cart, int position) {
        return ((ViewGroup) cart.findViewById(R.id.item_list)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The quantity of a cart row as the server holds it. */
    private static int serverQuantity(String userId, String cartId) throws Exception {
        // Looks through every shop's cartList for the row with that cartId and returns its
        // quantity; a cartId found nowhere, or a cart with no shops, gives 0.
        JSONObject cart = CartService.queryMemberCartItems(Map.of("token", "t", "userId", userId));
        JSONArray shops = cart.getJSONArray("cartShopList");
        for (int i = 0; i < shops.length(); i++) {
            JSONArray rows = shops.getJSONObject(i).getJSONArray("cartList");
            for (int j = 0; j < rows.length(); j++) {
                if (rows.getJSONObject(j).getString("cartId").equals(cartId)) {
                    return rows.getJSONObject(j).getInt("quantity");
                }
            }
        }
        return 0;
    }

    @Test
    public void cartShowsItsRowsAndTotalChangesQuantityAndChecksOut() throws Exception {
        ShoppingCartListActivity cart = openCart("小花", "flower2013");
        assertTrue(App.texts(cart).containsAll(List.of("卖家: Demo Shop", "Cotton shirt white", "Size:M", "￥98.00",
                "Canvas shoes blue", "￥129.00", "你有1个宝贝已失效", "Size:L")));
        // Position 0 is the shop header, so 1 is the first item row; selecting it gives ￥98.00 for
        // 2 pieces, a unit price of ￥49.00.
        View shirt = row(cart, 1);
        shirt.findViewById(R.id.item_select).performClick();
        assertEquals("￥98.00  (不含运费)\n共2件商品", text(cart.getWindow().getDecorView(), R.id.total_price));

        // Plus takes the row from 2 to 3 pieces: 3 × ￥49.00 = ￥147.00 on the row and in the total.
        // The server's row 7001 for user 30001 must read 3 as well, so the change was sent and not
        // only drawn.
        shirt.findViewById(R.id.plus).performClick();
        assertTrue(App.waitFor(() -> text(shirt, R.id.commodity_price).equals("￥147.00")));
        assertEquals(3, serverQuantity("30001", "7001"));
        assertEquals("￥147.00  (不含运费)\n共3件商品", text(cart.getWindow().getDecorView(), R.id.total_price));
        // Minus takes it back to 2 × ￥49.00 = ￥98.00 and quantity 2 on the server, so checkout
        // starts from the cart as it began.
        shirt.findViewById(R.id.minus).performClick();
        assertTrue(App.waitFor(() -> text(shirt, R.id.commodity_price).equals("￥98.00")));
        assertEquals(2, serverQuantity("30001", "7001"));

        // Only the selected row goes into cart_ids, so 7001 alone, and the URL carries the current
        // LoginManager.sid.
        cart.findViewById(R.id.buying_now).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("确认订单", order.getStringExtra("title"));
        assertEquals("http://m.shop.example/trade/confirm_order.htm?sid=" + LoginManager.sid + "&cart_ids=7001&ttid=android_a282",
                order.getStringExtra("url"));
    }

    @Test
    public void typedQuantityOfZeroOrNothingIsIgnoredAndOneAboveStockIsCapped() throws Exception {
        ShoppingCartListActivity cart = openCart("buyer03", "buyer-pass");
        View shirt = row(cart, 1);
        EditText editor = (EditText) shirt.findViewById(R.id.number_editor);
        // Each value goes through the quantity dialog in turn on the same row: 0 and an empty
        // entry are both dropped, leaving 1, and 99 is cut down with a stock toast.
        for (String typed : new String[] {"0", "", "99"}) {
            long now = SystemClock.uptimeMillis();
            editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            // The dialog's content view is itself the EditText the value is typed into.
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            ((EditText) dialog.getView()).setText(typed);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the positive button posted to the main looper before the editor is
            // read.
            ShadowLooper.idleMainLooper();
            if (!typed.equals("99")) {
                assertEquals("1", editor.getText().toString());
            }
        }
        assertEquals("库存不够了哦，只能买这么多了", ShadowToast.getTextOfLatestToast());
        // 99 is capped to 10 pieces: 10 × ￥49.00 = ￥490.00 on the row, and 10 on the server's row
        // 7031 for user 30004.
        assertEquals("10", editor.getText().toString());
        assertTrue(App.waitFor(() -> text(shirt, R.id.commodity_price).equals("￥490.00")));
        assertEquals(10, serverQuantity("30004", "7031"));
    }

    @Test
    public void deletingTheLastRowInEditModeReloadsToTheEmptyPageThatGoesShopping() throws Exception {
        ShoppingCartListActivity cart = openCart("buyer04", "buyer-pass");
        View coat = row(cart, 1);
        // Delete buttons appear only in edit mode, which the title's right button turns on while
        // hiding the buy bar.
        assertFalse(App.texts(cart).contains("删除"));
        cart.findViewById(R.id.title_event_right).performClick();
        assertEquals(View.GONE, cart.findViewById(R.id.buy_bar).getVisibility());
        assertTrue(App.texts(cart).contains("删除"));

        // Deleting the only item row reloads the screen into the empty page, and the server's cart
        // for user 30005 then holds no shop at all.
        coat.findViewById(R.id.delete_action).performClick();
        assertTrue(App.waitFor(() -> App.texts(cart).contains("神马都没有，赶快去逛 ~")));
        assertEquals(0, CartService.queryMemberCartItems(Map.of("token", "t", "userId", "30005")).getJSONArray("cartShopList").length());
        // The empty page's button sends the user shopping by starting HomeActivity with firstPage
        // set.
        cart.findViewById(R.id.retry).performClick();
        Intent shopping = shadowOf(cart).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), shopping.getComponent().getClassName());
        assertTrue(shopping.getBooleanExtra("firstPage", false));
    }

    @Test
    public void signingInAsksTheServerHowManyPiecesTheCartHolds() throws Exception {
        HomeActivity home = Session.start();
        // Signing out first makes the later signIn a change from signed out to signed in.
        Session.signOut();
        Activity user = App.tab(home, "user");
        user.findViewById(R.id.my_favorite_items).performClick();
        assertTrue(App.next(user) instanceof MyFavoriteActivity);
        Session.signIn("buyer02", "buyer-pass");
        // TradeService.answered maps a userId to the piece count the trade service returned, so
        // 30003 answering 2 shows that sign-in asked for this user's cart count.
        assertTrue(App.waitFor(() -> Integer.valueOf(2).equals(TradeService.answered.get("30003"))));
    }
}
