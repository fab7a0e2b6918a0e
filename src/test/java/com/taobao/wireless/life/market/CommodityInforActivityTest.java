/*
 * Robolectric tests for the item detail activity. Each test launches it with a BizRequest carrying
 * num_iid, then checks what it shows, the rows it writes to the provider's scan-history and
 * favorite tables, the stub services it reaches and the activities it starts. The helpers share
 * the flow. start waits for the item to load. signIn makes a real login through LoginManager.
 * signInFrom answers the page's LoginActivity request. next pops started intents in order. setUp
 * resets the host stubs, the session, one cart entry and the favorites, because all of them are
 * static and would otherwise leak from one test into the next.
 */
package com.taobao.wireless.life.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.ImageViewer;
import com.taobao.wireless.life.LoginActivity;
import com.taobao.wireless.life.ShoppingCartListActivity;
import com.taobao.wireless.life.SkuSelectPage;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.App;
import stubs.Host;
import stubs.api.CartService;
import stubs.api.FavoriteService;

@RunWith(RobolectricTestRunner.class)
public class CommodityInforActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        LoginManager.clearSession();
        // CartService keeps carts in a static map, so the list under "30002" would carry over from
        // an earlier test unless it is dropped here.
        carts().remove("30002");
        FavoriteService.favorites.clear();
    }

    /**
     * Reads the private static "carts" field by reflection and returns that map itself, so a put
     * or remove on it changes what CartService serves.
     */
    static Map<String, List<JSONObject>> carts() {
        return ReflectionHelpers.getStaticField(CartService.class, "carts");
    }

    /** The detail page as a product tap starts it: a request with the item's num_iid. */
    static ActivityController<CommodityInforActivity> start(String numIid) throws Exception {
        BizRequest request = new BizRequest();
        request.putLong("num_iid", Long.valueOf(numIid));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityInforActivity.class);
        intent.putExtra("request", request);
        // setup() takes the activity through create, start and resume, so the item request is
        // already under way when it returns.
        ActivityController<CommodityInforActivity> controller = Robolectric.buildActivity(CommodityInforActivity.class, intent).setup();
        // Loading finishes off the main thread, so this waits until the page either holds an item
        // or shows the error_desc view. The second branch lets the test for a missing item return
        // too.
        App.waitFor(() -> controller.get().item != null || controller.get().findViewById(R.id.error_desc) != null);
        return controller;
    }

    static CommodityInforActivity open(String numIid) throws Exception {
        return start(numIid).get();
    }

    /** A session for buyer01 of stubs/data/signin.json. */
    static void signIn() {
        // Writes appKey and appSecret into the decrypter instance's private mValues map before any
        // login is made.
        Map<String, String> keys = ReflectionHelpers.getField(AESDecrypter.getInstance(RuntimeEnvironment.getApplication()), "mValues");
        keys.put("appKey", "21340001");
        keys.put("appSecret", "a282-stand-in-secret");
        // Clearing the static instance makes the next getInstance call build a fresh LoginManager
        // rather than return one made in an earlier test.
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        BizRequest request = new BizRequest();
        request.addParam("user", "buyer01");
        request.addParam("pwd", "buyer-pass");
        // Error code 0 is the successful login; any other code stops the test here, before it
        // checks the page.
        assertEquals(0, LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(request).getErrorCode());
    }

    /** Signs in where the page sent the person to LoginActivity, and hands the page its result. */
    static void signInFrom(Activity page) {
        // The page must have started LoginActivity as its next activity; a different or missing
        // start fails the assertion.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn();
        // Delivering RESULT_OK with no data lets the page go on with the action that asked for
        // sign-in, as the buy and chat tests show.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
    }

    static Intent next(Activity page, Class<?> expected) {
        // Each call consumes one started intent, so calls must follow the order in which the page
        // started activities.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling runs the work the click posted to the main looper, so the caller's next assertion
        // sees its effect.
        ShadowLooper.idleMainLooper();
    }

    static int rows(android.net.Uri uri, String where) {
        // A null where counts every row in the table.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void showsTheItemWritesTheHistoryAndGuidesOnce() throws Exception {
        CommodityInforActivity page = open("1001");
        List<String> texts = App.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Cotton shirt white", "原价: ￥59.00~65.00", "促销: ￥49.00",
                "限时折扣", "地区: Hangzhou", "运费(至 杭州):  快递:10.00元  EMS:25.00元", "12", "2", "120")));
        assertTrue(((TextView) page.findViewById(R.id.service_score)).getText().toString().startsWith("信用: "));
        // The recommendation gallery holds one child for each catalogue item, less one.
        assertEquals(stubs.Seed.catalogue().getJSONArray("items").length() - 1, page.recommendGallery.getChildCount());
        page.recommendGallery.getChildAt(0).performClick();
        // Tapping the first recommendation starts the detail page again, this time for item 1002.
        assertEquals(1002L, ((BizRequest) next(page, CommodityInforActivity.class).getParcelableExtra("request")).getLong("num_iid").longValue());
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_now).getVisibility());
        // The history row stores the promotion price 49.00, not the original price range.
        assertEquals(1, rows(TbWirelessDataProvider.scanHistoryUri, "commodity_id=1001 and commodity_price='49.00'"));
        assertNotNull(page.guideImage);
        // Any touch on the guide overlay is meant to dismiss it.
        page.guideImage.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));

        CommodityInforActivity again = open("1001");
        // A second open of an item already seen shows no guide.
        assertNull(again.guideImage);
        // The history table still holds a single row after two visits to 1001, so a revisit does
        // not add a second row for the same item.
        assertEquals(1, rows(TbWirelessDataProvider.scanHistoryUri, null));
    }

    @Test
    public void historyKeepsTheHundredLatestItems() throws Exception {
        // Seeds 100 rows, ids 5000 to 5099, with update_time 0 to 99. Id 5000 has the oldest time,
        // 0.
        ContentValues[] rows = new ContentValues[100];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("commodity_id", 5000 + i);
            rows[i].put("update_time", (long) i);
        }
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(TbWirelessDataProvider.scanHistoryUri, rows);
        open("1002");
        // Opening 1002 adds one row, yet the total stays at 100. The row with update_time 0 (id
        // 5000) is the one removed.
        assertEquals(100, rows(TbWirelessDataProvider.scanHistoryUri, null));
        assertEquals(0, rows(TbWirelessDataProvider.scanHistoryUri, "commodity_id=5000"));
        assertEquals(1, rows(TbWirelessDataProvider.scanHistoryUri, "commodity_id=1002"));
    }

    @Test
    public void anItemThatDoesNotExistSaysSoWithoutRetry() throws Exception {
        CommodityInforActivity page = open("9999");
        assertTrue(App.texts(page).contains("该宝贝不存在或已下架！"));
        // For an item that does not exist, the retry button area is GONE and only the message
        // stays.
        assertEquals(View.GONE, page.findViewById(R.id.error_btn_layout).getVisibility());
    }

    @Test
    public void taokePageShowsTheItemToo() throws Exception {
        BizRequest request = new BizRequest();
        request.putLong("num_iid", 1002L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityInforActivityTaoke.class);
        intent.putExtra("request", request);
        // The Taoke variant takes the same "request" extra with num_iid.
        CommodityInforActivityTaoke page = App.open(CommodityInforActivityTaoke.class, intent);
        App.waitFor(() -> page.item != null);
        assertTrue(App.texts(page).toString(), App.texts(page).containsAll(List.of("Wool coat grey", "￥399.00", "40")));
        // The Taoke variant writes the same history row as the main detail page.
        assertEquals(1, rows(TbWirelessDataProvider.scanHistoryUri, "commodity_id=1002"));
    }

    @Test
    public void aPictureTapOpensTheViewerOnIt() throws Exception {
        CommodityInforActivity page = open("1001");
        // Taps the second picture, at index 1.
        page.pictureGallery.getChildAt(1).performClick();
        Intent viewer = next(page, ImageViewer.class);
        assertEquals(3, ((ArrayList<?>) viewer.getSerializableExtra("pic_urls")).size());
        // The viewer receives all three URLs and shows "2/3", so the tapped position reaches it
        // too.
        assertTrue(App.texts(App.open(ImageViewer.class, viewer)).contains("2/3"));
    }

    @Test
    public void skuChoiceSetsPriceAndImageAndBuysThatSku() throws Exception {
        signIn();
        CommodityInforActivity page = open("1001");
        page.findViewById(R.id.buy_now).performClick();
        Intent choose = next(page, SkuSelectPage.class);
        SkuSelectPage sku = App.open(SkuSelectPage.class, choose);
        // Before any choice, the price shows the item's full range.
        assertTrue(App.texts(sku).contains("价格: ￥59.00 - ￥65.00"));

        sku.findViewById(R.id.selectg_ok).performClick();
        // OK with no property chosen only shows this dialog.
        assertEquals("亲，还没选好宝贝信息呢", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The property checkbox with view id 1 inside props_view is the one this test calls large.
        CheckBox large = (CheckBox) sku.findViewById(R.id.props_view).findViewById(1);
        large.performClick();
        assertTrue(App.texts(sku).contains("价格: ￥65.00"));
        // Choosing it narrows the price to 65.00 and sets that sku's image URL as the tag on
        // sku_image.
        assertEquals("http://img.stub.example/1001-L.png", sku.findViewById(R.id.sku_image).getTag(AppEnvironment.getInstance().viewUrlViewId));
        sku.findViewById(R.id.selectg_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sku).getResultCode());
        assertEquals("50012", shadowOf(sku).getResultIntent().getStringExtra("sku_id"));

        // Returning the picker's result to the detail page opens the trade page for sku 50012.
        shadowOf(page).receiveResult(choose, Activity.RESULT_OK, shadowOf(sku).getResultIntent());
        assertTrue(next(page, WebViewActivity.class).getStringExtra("url").contains("&item_num_id=1001&sku_id=50012&ttid="));
    }

    @Test
    public void aChoiceNoSkuMatchesShowsTheItemsPricesAndIsNotTaken() throws Exception {
        signIn();
        CommodityInforActivity page = open("1020");
        page.findViewById(R.id.buy_now).performClick();
        SkuSelectPage sku = App.open(SkuSelectPage.class, next(page, SkuSelectPage.class));
        View props = sku.findViewById(R.id.props_view);
        // For item 1020, M and Grey together give a single price of 39.00.
        App.click(props, "M");
        App.click(props, "Grey");
        assertTrue(App.texts(sku).contains("价格: ￥39.00"));
        App.click(props, "Soft");
        // Adding Soft makes a combination that no sku matches, so the price falls back to the
        // item's 39.00 to 45.00 range.
        assertTrue(App.texts(sku).contains("价格: ￥39.00 - ￥45.00"));
        sku.findViewById(R.id.selectg_ok).performClick();
        assertEquals("亲，还没选好宝贝信息呢", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The picker refuses that choice and sets no OK result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sku).getResultCode());
    }

    @Test
    public void buyNowSignsInFirstThenOpensTheTradePage() throws Exception {
        CommodityInforActivity page = open("1002");
        // No one is signed in, so buying goes through LoginActivity first.
        page.findViewById(R.id.buy_now).performClick();
        signInFrom(page);
        Intent trade = next(page, WebViewActivity.class);
        assertEquals("确认订单", trade.getStringExtra("title"));
        // No sku was chosen for this item, so the URL carries the literal SKU_ID together with the
        // session's sid and ttid.
        assertEquals("http://m.shop.example/buy.htm?sid=" + LoginManager.sid + "&item_num_id=1002&sku_id=SKU_ID&ttid="
                + AppEnvironment.getInstance().ttid, trade.getStringExtra("url"));
    }

    @Test
    public void addToCartPutsTheItemInTheCartAndTheBadgeFollows() throws Exception {
        signIn();
        ActivityController<CommodityInforActivity> controller = start("1002");
        CommodityInforActivity page = controller.get();
        page.findViewById(R.id.add_to_cart).performClick();
        App.waitFor(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, CartService.quantity(LoginManager.userId));
        // The badge is updated through the main looper after the toast, so 600 ms are idled before
        // it is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("1", page.cartNumber.getText().toString());

        page.findViewById(R.id.add_to_cart).performClick();
        App.waitFor(() -> CartService.quantity(LoginManager.userId) == 2);
        // Pausing and resuming refreshes the badge from the cart, which now holds 2.
        controller.pause().resume();
        App.waitFor(() -> "2".equals(page.cartNumber.getText().toString()));
        assertEquals(View.VISIBLE, page.cartNumber.getVisibility());
    }

    @Test
    public void aFullCartOffersTheCart() throws Exception {
        signIn();
        List<JSONObject> full = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (int i = 0; i < 50; i++) {
            // Fills the cart with 50 entries of item 1003, each with its own sku id.
            full.add(new JSONObject().put("cartId", "c" + i).put("itemId", "1003").put("skuId", "s" + i).put("itemQuantity", 1));
        }
        carts().put(LoginManager.userId, full);
        CommodityInforActivity page = open("1002");
        page.findViewById(R.id.add_to_cart).performClick();
        assertTrue(App.waitFor(() -> "不能添加了，购物车已满，去我的购物车整理一下吧".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(page, ShoppingCartListActivity.class);
        // After the full-cart dialog sends the user to the cart list, the cart still holds 50
        // entries, so 1002 was not added.
        assertEquals(50, full.size());
    }

    @Test
    public void likeAndUnlikeReachTheServerAndTheFavoriteTable() throws Exception {
        CommodityInforActivity page = open("1003");
        View like = page.findViewById(R.id.title_event_right);
        like.performClick();
        // The local favorite row is written at once. The server like arrives later, which is why
        // only that check waits.
        assertEquals(1, rows(TbWirelessDataProvider.favoriteUri, "favorite_id=1003"));
        // The favorite count rises from 30 to 31.
        assertEquals("31", ((TextView) page.findViewById(R.id.my_favorite)).getText().toString());
        assertTrue(App.waitFor(() -> FavoriteService.likes("1003") == 1));

        page = open("1003");
        like = page.findViewById(R.id.title_event_right);
        // Reopened, the like button carries tag 1 for an item already liked.
        assertEquals(1, like.getTag());
        like.performClick();
        // Unliking removes the row, sets the count back to 30 and sends the unlike to the server.
        assertEquals(0, rows(TbWirelessDataProvider.favoriteUri, "favorite_id=1003"));
        assertEquals("30", ((TextView) page.findViewById(R.id.my_favorite)).getText().toString());
        assertTrue(App.waitFor(() -> FavoriteService.likes("1003") == 0));
    }

    @Test
    public void aThousandLikesOfferTheFavoriteList() throws Exception {
        // Seeds 1000 favorites, ids 5000 to 5999.
        ContentValues[] rows = new ContentValues[1000];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("favorite_id", 5000 + i);
            rows[i].put("create_time", (long) i);
        }
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(TbWirelessDataProvider.favoriteUri, rows);
        CommodityInforActivity page = open("1003");
        page.findViewById(R.id.title_event_right).performClick();
        // With 1000 rows already stored, no local row is written for 1003.
        assertEquals(0, rows(TbWirelessDataProvider.favoriteUri, "favorite_id=1003"));
        // The button carries tag 2, and a dialog offers the favorite list.
        assertEquals(2, page.findViewById(R.id.title_event_right).getTag());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(page, MyFavoriteActivity.class);
        // The server still receives the like even though the local table is full.
        assertTrue(App.waitFor(() -> FavoriteService.likes("1003") == 1));
    }

    @Test
    public void sellerButtonsOpenWangwangTheShopAndTheCart() throws Exception {
        CommodityInforActivity page = open("1001");
        page.findViewById(R.id.menu_wangwang).performClick();
        // The chat button requires sign-in first, the same as buying.
        signInFrom(page);
        Intent ww = next(page, WebViewActivity.class);
        assertEquals("阿里旺旺", ww.getStringExtra("title"));
        // to_user is an encoded value passed through as it stands. The URL also carries the new
        // session's sid and a returnUrl.
        assertTrue(ww.getStringExtra("url"), ww.getStringExtra("url").startsWith(
                "http://m.shop.example/ww/chat.htm?to_user=ZGVtb19zaG9w&sid=" + LoginManager.sid + "&returnUrl="));

        page.findViewById(R.id.menu_store).performClick();
        // The store button opens a shop search: action searchItems with the seller's nick.
        Intent shop = next(page, CommodityBrowseActivity.class);
        BizRequest search = shop.getParcelableExtra("request");
        assertEquals("searchItems", search.getParam("action"));
        assertEquals("demo_shop", search.getParam("nicks"));

        page.findViewById(R.id.menu_pay).performClick();
        next(page, ShoppingCartListActivity.class);
    }
}
