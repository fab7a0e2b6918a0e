/*
 * Drives the app's main tab end to end under Robolectric. start() goes through launch,
 * HomeActivity and its "main" tab, then waits until slideIndex exists, which is the sign that the
 * index has been handled. Most tests then work on the static SlidableMainActivity.viewGroup pager.
 * They send it synthetic MotionEvents through touch() and idle the main looper so gesture timing
 * and posted work can run. back() sends a back key and idles, so every assertion after it sees a
 * settled screen. The home field keeps HomeActivity so tests can switch tabs or hand started
 * intents back through onNewIntent.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.message.LocalService;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.ListSpecialActivity;
import com.taobao.wireless.life.market.ServerLocateSpecialActivity;
import com.taobao.wireless.life.market.ShopCouponListActivity;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.view.AppRecommendView;
import com.taobao.wireless.life.view.BrowseScrollView;
import com.taobao.wireless.life.view.MainCustomView;
import com.taobao.wireless.life.view.MainViewGroup;
import com.taobao.wireless.life.view.RefreshableView;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.App;
import stubs.Pages;
import stubs.api.FavoriteService;

/** The main tab (SlidableMainActivity) from the app's start, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {
    /**
     * Set by start() or by the error test. Later used to switch tabs and to receive intents
     * through onNewIntent.
     */
    private HomeActivity home;

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so TBS is uninitialised before the next test
        // launches the app again.
        TBS.uninit();
    }

    /** The launcher, the splash, HomeActivity and its main tab, until the index has answered. */
    private SlidableMainActivity start() throws Exception {
        // App.launch() and App.home() bring the app up to HomeActivity. The field keeps it for
        // later tab switches and new intents.
        home = App.home(App.launch());
        SlidableMainActivity main = (SlidableMainActivity) App.tab(home, "main");
        // slideIndex stays null until the index has been handled. waitFor returns whether the
        // condition came true, and assertTrue fails the test if it never does.
        assertTrue(App.waitFor(() -> main.slideIndex != null));
        return main;
    }

    /**
     * Returns the label text of each tagged child of the scroll view's first child, in child
     * order. Untagged children are skipped, so the list has one entry per goods cell even when the
     * content group holds other views.
     */
    private static List<String> cells(RefreshableView channel) {
        BrowseScrollView list = (BrowseScrollView) channel.findViewById(R.id.scroll_view);
        List<String> out = new ArrayList<>();
        ViewGroup content = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getTag() != null) {
                out.add(((TextView) content.getChildAt(i).findViewById(R.id.text)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns whether onKeyDown consumed the key. The looper is idled afterwards so that dialogs,
     * page jumps and other posted work finish before the caller asserts.
     */
    private static boolean back(SlidableMainActivity main) {
        boolean consumed = main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        return consumed;
    }

    /**
     * The down time and the event time are passed separately. Events of one gesture share the same
     * down value and differ only in at, and the pager reads the gap between them as drag speed or
     * press length. The final 0 is the meta state.
     */
    private static void touch(View view, int action, long down, long at, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    @Test
    public void theIndexBuildsOnePagePerEntryAndItsSettingsAreSaved() throws Exception {
        // The pager should hold one page per index entry, in index order: a custom first page, two
        // refreshable channels, then the apps page.
        SlidableMainActivity main = start();
        MainViewGroup pages = SlidableMainActivity.viewGroup;
        List<Class<?>> kinds = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            kinds.add(pages.getChildAt(i).getClass());
        }
        assertEquals(List.of(MainCustomView.class, RefreshableView.class, RefreshableView.class, AppRecommendView.class), kinds);
        assertEquals(View.GONE, main.loadingPage.getVisibility());
        List<String> first = App.texts(main);
        assertTrue(first.containsAll(List.of("Go shopping", "Lottery", "Hot", "29.00", "129.00")));
        assertEquals("Clothes", ((RefreshableView) pages.getChildAt(1)).getTitle());
        assertEquals("Apps", ((AppRecommendView) pages.getChildAt(3)).getCategory());

        // The index response also carries settings, which are stored in the default shared
        // preferences under these keys.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("2001", prefs.getString("shop_seller_id", null));
        assertEquals("http://m.shop.example/cart.htm", prefs.getString("my_cart_url", null));
        assertEquals("http://m.shop.example/orders.htm", prefs.getString("my_order_url", null));
        assertEquals("1", prefs.getString("enable_search", null));
    }

    @Test
    public void withoutTheServerTheErrorViewShowsAndItsRetryLoadsTheIndex() throws Exception {
        AppEnvironment env = AppEnvironment.getInstance();
        String server = env.baseUrl;
        // Port 9 on this host answers no request, so the main tab shows its error view instead of
        // building pages.
        env.baseUrl = "http://client.example:9/client";
        SlidableMainActivity main;
        try {
            home = App.home(App.launch());
            main = (SlidableMainActivity) App.tab(home, "main");
            assertTrue(App.waitFor(() -> main.errorView != null));
        } finally {
            // The URL is restored in finally before the retry. This way the retry reaches the
            // local server, and a failed wait cannot leave the bad URL behind for later tests.
            env.baseUrl = server;
        }
        assertEquals(View.VISIBLE, main.errorView.getVisibility());
        assertNull(main.slideIndex);
        // Clicking the retry text loads the index. After that the error view is released (null),
        // not just hidden.
        App.click(main.errorView, "重试");
        assertTrue(App.waitFor(() -> main.slideIndex != null));
        assertTrue(App.texts(main).contains("Go shopping"));
        assertNull(main.errorView);
    }

    @Test
    public void pagesMoveByTheCatalogAndBySwipesAndTheTabIndicatorFollowsTheTabs() throws Exception {
        SlidableMainActivity main = start();
        // One back first. As the start-up test shows, this clears the first-run guide on the first
        // page.
        back(main);
        MainViewGroup pages = SlidableMainActivity.viewGroup;
        MainCustomView first = (MainCustomView) pages.getChildAt(0);
        // The left title button on the first page opens the slide index. Picking a channel hides
        // the index and jumps the pager to that channel's page.
        first.findViewById(R.id.title_event_left).performClick();
        assertEquals(View.VISIBLE, main.slideIndex.getVisibility());
        App.click(main.slideIndex, "Clothes");
        assertEquals(View.GONE, main.slideIndex.getVisibility());
        assertEquals(1, pages.getCurrentPage());

        // The channel shown loads its first page of goods, best sellers first, and the next one
        // when its list is scrolled to the end.
        RefreshableView clothes = (RefreshableView) pages.getChildAt(1);
        assertTrue(App.waitFor(() -> cells(clothes).size() > 0));
        assertEquals(List.of("29.00", "29.00", "129.00", "49.00"), cells(clothes));
        BrowseScrollView list = (BrowseScrollView) clothes.findViewById(R.id.scroll_view);
        // Scrolling far past the end triggers the next page load. The data source's row count
        // reaches 2 once that page has arrived.
        list.scrollTo(0, 100000);
        assertTrue(App.waitFor(() -> list.getItemManager().getDataSource().getRowCount() == 2));
        assertTrue(cells(clothes).contains("599.00"));
        // A page whose bean holds no items array is an empty page.
        assertEquals(0, new PageBean(new JSONObject("{\"pagebeans\":[{\"title\":\"Clothes\"}]}")).getItems().size());

        // Back closes the channel's first-run guide, then goes to the first page; a drag to the
        // right past it opens the index.
        assertTrue(main.helpImage.isShown());
        // The first back only closes the guide and leaves the pager on page 1. The second back
        // moves it to page 0.
        back(main);
        assertEquals(1, pages.getCurrentPage());
        back(main);
        assertEquals(0, pages.getCurrentPage());

        // Two swipes to the left move two pages, one to the right comes back.
        long down = SystemClock.uptimeMillis();
        // Each row is {start x, end x, expected page}. A drag from 300 to 100 moves left, so the
        // first two rows go from page 0 to 1 and then to 2. The row from 100 to 300 returns to
        // page 1. The move event sits halfway, for example at (300 + 100) / 2 = 200.
        for (int[] swipe : new int[][] {{300, 100, 1}, {300, 100, 2}, {100, 300, 1}}) {
            touch(pages, MotionEvent.ACTION_DOWN, down, down, swipe[0], 300);
            touch(pages, MotionEvent.ACTION_MOVE, down, down + 20, (swipe[0] + swipe[1]) / 2, 300);
            touch(pages, MotionEvent.ACTION_UP, down, down + 40, swipe[1], 300);
            // A second of idle lets the page scroll finish before the current page is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(swipe[2], pages.getCurrentPage());
            // A fresh down time makes each swipe its own gesture.
            down = SystemClock.uptimeMillis();
        }
        back(main);
        assertEquals(0, pages.getCurrentPage());
        // From x = 20 the drag goes 200 px to the right in two steps over 150 ms. Page 0 has
        // nothing to its left, so the drag opens the slide index instead of changing page.
        touch(pages, MotionEvent.ACTION_DOWN, down, down, 20, 300);
        touch(pages, MotionEvent.ACTION_MOVE, down, down + 50, 120, 300);
        touch(pages, MotionEvent.ACTION_MOVE, down, down + 100, 220, 300);
        touch(pages, MotionEvent.ACTION_UP, down, down + 150, 220, 300);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.slideIndex.getVisibility());

        // Tab "setting" sits at index 4 and "main" at index 0 of the home screen's tabs.
        App.tab(home, "setting");
        assertEquals(4, home.currentTab);
        App.tab(home, "main");
        assertEquals(0, home.currentTab);
    }

    /** The Clothes channel (page 1), once its first goods show. */
    private static RefreshableView clothesChannel(MainViewGroup pages) throws Exception {
        // The looper is idled so the jump takes effect before the page's cells are awaited.
        pages.jumpToPage(1);
        ShadowLooper.idleMainLooper();
        RefreshableView clothes = (RefreshableView) pages.getChildAt(1);
        assertTrue(App.waitFor(() -> cells(clothes).size() > 0));
        return clothes;
    }

    @Test
    public void aDoubleTapShowsTheChannelInBigPicturesAndBackReturnsToTheWaterfall() throws Exception {
        SlidableMainActivity main = start();
        MainViewGroup pages = SlidableMainActivity.viewGroup;
        RefreshableView clothes = clothesChannel(pages);
        // Back closes the channel's first-run guide before the taps, as in the swipe test.
        back(main);

        long down = SystemClock.uptimeMillis();
        // Two taps at the same point, 100 ms apart, each held for 50 ms. The idle afterwards lets
        // the double tap switch the channel to its big-picture list.
        for (int tap = 0; tap < 2; tap++, down += 100) {
            touch(pages, MotionEvent.ACTION_DOWN, down, down, 80, 150);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            touch(pages, MotionEvent.ACTION_UP, down, down + 50, 80, 150);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View big = clothes.findViewById(R.id.scroll_view_big);
        assertEquals(View.VISIBLE, big.getVisibility());
        // Child 2 of the big list's content is an item picture, and each one is as wide as the
        // pager.
        View first = ((ViewGroup) ((ViewGroup) big).getChildAt(0)).getChildAt(2);
        assertEquals(pages.getWidth(), first.getWidth());

        // Back is consumed here and the pager stays on page 1. The waterfall returns, and the big
        // list becomes INVISIBLE rather than GONE.
        assertTrue(back(main));
        assertEquals(1, pages.getCurrentPage());
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.INVISIBLE, big.getVisibility());
    }

    @Test
    public void eachLinkOfTheFirstPageOpensTheScreenItNames() throws Exception {
        SlidableMainActivity main = start();
        MainCustomView first = (MainCustomView) SlidableMainActivity.viewGroup.getChildAt(0);
        // Each row holds the text to click, the screen it should start, and a request parameter
        // with its expected value. Rows with null check only the screen.
        Object[][] links = {
                {"Shoes", CommodityBrowseActivity.class, "key", "shoes"},
                {"Topics", ListSpecialActivity.class, "fpoint", "a282"},
                {"Summer", ServerLocateSpecialActivity.class, "id", "2"},
                {"Talk", CircleItemFromMessageActivity.class, "threadId", "2001"},
                {"Coupons", ShopCouponListActivity.class, null, null},
                {"Check in", CheckInActivity.class, null, null},
                {"To shoes", HomeActivity.class, null, null},
                {"Home", HomeActivity.class, null, null},
                {"129.00", CommodityInforActivity.class, "num_iid", "1003"},
        };
        for (Object[] link : links) {
            App.click(first, (String) link[0]);
            Intent opened = shadowOf(main).getNextStartedActivity();
            // The link text is used as the assertion message, so a failure names the link.
            assertEquals(link[0].toString(), ((Class<?>) link[1]).getName(), opened.getComponent().getClassName());
            if (link[2] != null) {
                BizRequest request = opened.getParcelableExtra("request");
                assertEquals(link[0].toString(), link[3], String.valueOf(request.getParam((String) link[2])));
            }
            // "To shoes" and "Home" both start HomeActivity. Passing the intent to the running
            // home's onNewIntent shows where each one lands: page 2 for "To shoes", page 0 for
            // "Home".
            if (link[0].equals("To shoes")) {
                home.onNewIntent(opened);
                assertEquals(2, SlidableMainActivity.viewGroup.getCurrentPage());
            } else if (link[0].equals("Home")) {
                home.onNewIntent(opened);
                assertEquals(0, SlidableMainActivity.viewGroup.getCurrentPage());
            }
        }
        ((ViewGroup) first.findViewById(R.id.showCase)).getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.shop.example/news.htm", web.getStringExtra("url"));

        // Lottery starts no screen and only shows a toast.
        App.click(first, "Lottery");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("亲，此功能可能需要升级到最新版本哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressOnAWaterfallCellLikesItsItem() throws Exception {
        SlidableMainActivity main = start();
        MainViewGroup pages = SlidableMainActivity.viewGroup;
        RefreshableView clothes = clothesChannel(pages);

        // The first cell, then one of another item, each pressed where it shows; a touch reaches
        // the pager a few ms after it happened.
        ViewGroup content = (ViewGroup) ((ViewGroup) clothes.findViewById(R.id.scroll_view)).getChildAt(0);
        List<String> ids = new ArrayList<>();
        int[] origin = new int[2];
        pages.getLocationInWindow(origin);
        // Loops until two distinct item ids are found. Untagged children and further cells of an
        // item already used are skipped. The id is field 2 of the PageItem uri split on commas.
        for (int i = 0; ids.size() < 2; i++) {
            View cell = content.getChildAt(i);
            String id = cell.getTag() == null ? null : ((PageItem) cell.getTag()).uri.split(",")[2];
            if (id == null || ids.contains(id)) {
                continue;
            }
            ids.add(id);
            // The id is first removed from the stub's favourites under key "", so the wait below
            // succeeds only if this press adds it.
            FavoriteService.favorites.getOrDefault("", new java.util.HashSet<>()).remove(id);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // These are the cell's centre in pager coordinates. For example, a cell at window x
            // 240 and 200 px wide, in a pager at window x 0, gives x = 240 - 0 + 100 = 340.
            float x = at[0] - origin[0] + cell.getWidth() / 2f;
            float y = at[1] - origin[1] + cell.getHeight() / 2f;
            long down = SystemClock.uptimeMillis() - 5;
            touch(pages, MotionEvent.ACTION_DOWN, down, down, x, y);
            // Holding for 700 ms of idle before the up event makes the press a long press.
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
            touch(pages, MotionEvent.ACTION_UP, down, down + 700, x, y);
            assertTrue(App.waitFor(() -> FavoriteService.favorites.getOrDefault("", java.util.Set.of()).contains(id)));
            assertEquals("喜欢+1", ((TextView) clothes.findViewById(R.id.likeText)).getText().toString());
        }
        assertEquals("1010", ids.get(0));
        // The provider's favourites are sorted by favorite_id. Both liked items should be stored,
        // with 1010 first at price 29.00.
        Cursor liked = main.getContentResolver().query(TbWirelessDataProvider.favoriteUri,
                new String[] {"favorite_id", "favorite_item_price"}, null, null, "favorite_id");
        assertEquals(2, liked.getCount());
        liked.moveToFirst();
        assertEquals("1010", liked.getString(0));
        assertEquals("29.00", liked.getString(1));
        liked.moveToNext();
        assertEquals(ids.get(1), liked.getString(0));
        liked.close();
    }

    @Test
    public void anAppOfTheAppsPageDownloadsWithItsNotification() throws Exception {
        SlidableMainActivity main = start();
        // toggle() opens the slide index, and "Apps" jumps the pager to page 3.
        main.slideIndex.toggle();
        App.click(main.slideIndex, "Apps");
        AppRecommendView apps = (AppRecommendView) SlidableMainActivity.viewGroup.getChildAt(3);
        assertTrue(App.waitFor(() -> App.text(apps, "Demo Shop") != null));
        assertTrue(App.texts(main).containsAll(List.of("Shopping helper", "Daily deals")));

        App.click(apps, "Shopping helper");
        // Clicking an app opens a dialog with its version. Its download button fetches the app,
        // which ends with a toast, one notification and a non-empty apk named after the app.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.1", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        dialog.findViewById(R.id.download).performClick();
        assertTrue(App.waitFor(() -> "Shopping helper下载完成".equals(ShadowToast.getTextOfLatestToast())));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Shopping helper.apk").length() > 0);
    }

    @Test
    public void theStartRegistersForMessagesOffersTheNewVersionAndShowsTheGuideOnce() throws Exception {
        // The size is taken before start so that only the check sent by this start is read.
        int pings = Pages.sysChecks.size();
        SlidableMainActivity main = start();
        // Opening the main tab starts LocalService as the next service.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LocalService.class.getName(), service.getComponent().getClassName());
        assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("新版更精彩"));

        assertTrue(main.helpImage.isShown());
        assertTrue(App.waitFor(() -> Pages.sysChecks.size() > pings));
        // The first new check must end with clt_act=startup. The URL itself is the assertion
        // message.
        assertTrue(Pages.sysChecks.get(pings), Pages.sysChecks.get(pings).endsWith("clt_act=startup"));
        back(main);
        // Back releases the guide (null). When the main tab is opened again it stays null, so the
        // guide shows only once.
        assertNull(main.helpImage);

        SlidableMainActivity again = (SlidableMainActivity) App.tab(home, "main");
        assertTrue(App.waitFor(() -> again.slideIndex != null));
        assertNull(again.helpImage);
    }

    @Test
    public void backOnTheFirstPageAsksAndExitEndsTheSession() throws Exception {
        SlidableMainActivity main = start();
        assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The upgrade offer is dismissed first, and the next back clears the guide. Only after
        // that does back on page 0 ask to exit.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        back(main);
        // A session is set up so that exiting can be seen to clear it.
        LoginManager.sid = "a-session";
        LoginManager.userId = "30001";
        assertTrue(back(main));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要退出万花筒吗?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the activity running.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());

        back(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertTrue(App.waitFor(() -> LoginManager.sid == null && LoginManager.userId == null));
    }
}
