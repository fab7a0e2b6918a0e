/*
 * Covers the search tab, the search box and a shop's category list against the local API server.
 * Failures are forced by pointing AppEnvironment's shared baseUrl at a host that cannot resolve,
 * and the URL is restored before pressing retry. tearDown restores it again so a failed test
 * cannot leave later tests offline. viewWithText finds a view by its text among the touchable
 * views, and tap sends a raw touch pair instead of calling performClick.
 */
package com.taobao.wireless.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityBrowseActivity;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.App;
import stubs.Host;

/** The search tab, the search box and the shop's categories, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Read when the test instance is built, before any test changes the shared URL.
     */
    private final String base = AppEnvironment.getInstance().baseUrl;

    @After
    public void tearDown() {
        AppEnvironment.getInstance().baseUrl = base;
    }

    static View viewWithText(Activity screen, String text) {
        // Only touchable views are searched, so plain labels with the same text are skipped. The
        // error lists every text on the screen.
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + text + " in " + App.texts(screen));
    }

    static void tap(View v) {
        // A down then an up at (1,1) with event time 0 reaches the view's touch handling, not just
        // its click listener.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void searchTabLoadsAgainAfterAFailureAndACategoryOpensItsGoods() throws Exception {
        HomeActivity home = App.home(App.launch());
        // The .invalid top-level domain never resolves, so the tab's load fails and shows the
        // connect-error text.
        AppEnvironment.getInstance().baseUrl = "http://nowhere.invalid/client";
        Activity tab = App.tab(home, "search");
        assertTrue(App.waitFor(() -> App.texts(tab).contains(tab.getString(R.string.network_connect_fail_error_message))));

        AppEnvironment.getInstance().baseUrl = base;
        tab.findViewById(R.id.error_btn1).performClick();
        // The retry must show the groups and their children together: clothes with shirts,
        // T-shirts and coats, and shoes with canvas and leather shoes.
        assertTrue(App.waitFor(() -> App.texts(tab).containsAll(List.of("服装", "衬衫", "T恤", "外套", "鞋子", "帆布鞋", "皮鞋"))));

        viewWithText(tab, "皮鞋").performClick();
        Activity goods = App.next(tab);
        // The category label and the search key differ: the "皮鞋" row searches for "leather shoes".
        assertEquals("leather shoes", ((BizRequest) goods.getIntent().getParcelableExtra("request")).getParam("key"));
        assertTrue(App.waitFor(() -> App.texts(goods).equals(List.of("皮鞋", "329.00", "299.00"))));

        goods.findViewById(R.id.title_event_right).performClick();
        // The goods screen's right title button starts HomeActivity with firstPage set to true.
        Intent back = shadowOf(goods).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("firstPage", false));
    }

    @Test
    public void searchBoxSavesTheKeywordSuggestsItAndOpensItsGoods() throws Exception {
        Activity tab = App.tab(App.home(App.launch()), "search");
        // Waits for the categories so the tab has loaded before its search box is used; the result
        // is not asserted.
        App.waitFor(() -> App.texts(tab).contains("衬衫"));
        tab.findViewById(R.id.search_editor).performClick();
        SearchActivity search = (SearchActivity) App.next(tab);
        EditText editor = (EditText) search.findViewById(R.id.search_editor);

        search.findViewById(R.id.search_action).performClick();
        assertEquals("亲，请输入关键词哦！", ShadowToast.getTextOfLatestToast());
        // An empty box gives a toast and starts no screen.
        assertNull(shadowOf(search).getNextStartedActivity());

        // The surrounding spaces are trimmed: the goods screen and the saved keyword both read
        // "leather shoes".
        editor.setText(" leather shoes ");
        search.findViewById(R.id.search_action).performClick();
        Activity goods = App.next(search);
        assertEquals("from_search", goods.getIntent().getStringExtra("from_search"));
        assertTrue(App.waitFor(() -> App.texts(goods).equals(List.of("leather shoes", "329.00", "299.00"))));

        editor.setText("umbrella");
        search.findViewById(R.id.search_action).performClick();
        Activity none = App.next(search);
        // A word with no matches still opens the goods screen, which shows the no-result text.
        assertTrue(App.waitFor(() -> App.texts(none).contains("抱歉哦，我们努力的搜了，但是还是没有结果啊！")));
        // a hardware Enter searches once
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(CommodityBrowseActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Null here shows that the down and up pair of Enter started only one screen.
        assertNull(shadowOf(search).getNextStartedActivity());

        // Moving the clock a minute gives the re-search of "leather shoes" a later create_time
        // than "umbrella". It therefore sorts first below, while the count stays 2 because it is
        // not saved twice.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        editor.setText("LEA");
        ListView suggestions = (ListView) search.findViewById(R.id.list_view);
        // "LEA" suggests "leather shoes" whatever its case, and "umbrella" is left out.
        assertEquals(List.of("LEA", "清除", "搜索", "leather shoes"), App.texts(search));
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals(CommodityBrowseActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        try (Cursor saved = search.getContentResolver().query(TbWirelessDataProvider.searchKeyWordsUri,
                new String[] {"search_key_words"}, null, null, "create_time DESC")) {
            assertEquals(2, saved.getCount());
            saved.moveToFirst();
            assertEquals("leather shoes", saved.getString(0));
        }

        search.findViewById(R.id.search_delete).performClick();
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void shopCategoriesLoadAgainOnRetryAndACategoryOpensItsGoods() throws Exception {
        Host.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // The shop uid in preferences picks which shop's categories load.
        AppEnvironment.setPreference(app, "current_shop_uid", "2001");
        AppEnvironment.getInstance().baseUrl = "http://nowhere.invalid/client";
        ShopCategoryListActivity shop = App.open(ShopCategoryListActivity.class, new Intent(app, ShopCategoryListActivity.class));
        assertTrue(App.waitFor(() -> shop.findViewById(R.id.error_view).isShown()));

        AppEnvironment.getInstance().baseUrl = base;
        shop.findViewById(R.id.error_view).findViewById(R.id.error_btn_left).performClick();
        assertTrue(App.waitFor(() -> App.texts(shop).containsAll(List.of("店铺分类", "Clothes", "Shoes"))));
        // A successful retry hides the error view again.
        assertFalse(shop.findViewById(R.id.error_view).isShown());

        ExpandableListView list = (ExpandableListView) shop.findViewById(R.id.list);
        // Group 0 is opened by tapping its indicator view, not the group row.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.indicator));
        assertTrue(list.isGroupExpanded(0));
        // With group 0 expanded at flat position 0, child 0 sits at 1 and child 1, Coats, at 2.
        int coats = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        list.performItemClick(list.getAdapter().getView(coats, null, list), coats, 0);
        Activity goods = App.next(shop);
        BizRequest request = goods.getIntent().getParcelableExtra("request");
        // A category in a shop searches within that shop. The goods screen then lists the category
        // name followed by six prices.
        assertEquals("searchInshop", request.getParam("action"));
        assertTrue(App.waitFor(() -> App.texts(goods).size() == 7));
        assertEquals(List.of("Coats", "599.00", "229.00", "399.00", "159.00", "429.00", "459.00"), App.texts(goods));
    }
}
