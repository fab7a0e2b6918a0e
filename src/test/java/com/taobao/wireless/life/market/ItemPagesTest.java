/*
 * Tests the pages reached from the detail page's bars: the description web view, the review list
 * and the attribute page. openFromDetail opens a detail page, clicks the given bar, pops the
 * started intent and launches that activity. Each test then checks what the page shows. The
 * description tests compare the HTML last passed to loadDataWithBaseURL, first without wifi and
 * then with a wifi network set active.
 */
package com.taobao.wireless.life.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.App;
import stubs.Host;

/** The item's description, reviews and attributes, each opened from the detail page's bars. */
@RunWith(RobolectricTestRunner.class)
public class ItemPagesTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    static <T extends Activity> T openFromDetail(String numIid, int bar, Class<T> type) throws Exception {
        CommodityInforActivity page = CommodityInforActivityTest.open(numIid);
        page.findViewById(bar).performClick();
        // The launched page must match type, because next asserts the class of the started intent.
        return App.open(type, CommodityInforActivityTest.next(page, type));
    }

    static String html(CommodityWebView screen) {
        // The page loads HTML with loadDataWithBaseURL, so the last data given to that call is
        // what the page shows.
        return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void descriptionIsTheSimpleOneOffWifiAndTheFullOneAfterTheConfirm() throws Exception {
        CommodityWebView screen = openFromDetail("1001", R.id.item_detail, CommodityWebView.class);
        // The web view appears only once loading ends, so this waits for both the view and its
        // first load.
        App.waitFor(() -> screen.findViewById(R.id.web_view) != null && shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        // With no wifi network set, the simple description loads first, without images.
        assertEquals("<p>A white cotton shirt.</p><p>Cotton, machine wash.</p>", html(screen));
        assertTrue(App.texts(screen).contains("手机精简版"));

        screen.findViewById(R.id.title_event_right).performClick();
        // The title button asks for confirmation; only the positive button loads the full version
        // with images.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> html(screen).contains("<img"));
        assertTrue(html(screen).startsWith("<p>A white cotton shirt.</p><p><img src='http://img.stub.example/1001-desc.png'/>"));
        assertTrue(App.texts(screen).contains("电脑完整版"));
    }

    @Test
    public void onWifiTheFullDescriptionComesFirst() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected wifi network as active before the page opens, so the full description
        // is the first one loaded.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CommodityWebView screen = openFromDetail("1001", R.id.item_detail, CommodityWebView.class);
        App.waitFor(() -> screen.findViewById(R.id.web_view) != null && shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(screen).contains("<img"));
    }

    @Test
    public void reviewsComeFortyAPageAndMoreOnScroll() throws Exception {
        CommentListActivity screen = openFromDetail("1003", R.id.comment_list, CommentListActivity.class);
        App.waitFor(() -> screen.adapter != null);
        // The first page holds 40 reviews.
        assertEquals(40, screen.adapter.getCount());
        assertTrue(App.texts(screen).toString(), App.texts(screen).contains("Comfortable (1)"));

        ListView list = screen.listView;
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 30 plus 11 visible reaches the total of 41 the list reports. Together with
        // the idle state below, that asks for the next page.
        scroll.onScroll(list, 30, 11, 41);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        App.waitFor(() -> screen.adapter.getCount() == 45);
        // Only 5 more reviews arrive, and the footer then says there are no more.
        assertEquals(45, screen.adapter.getCount());
        assertEquals("亲，评价已经没有了噢", ((TextView) screen.footerView.findViewById(R.id.progress_hint_text)).getText().toString());
    }

    @Test
    public void anItemWithoutReviewsSaysSo() throws Exception {
        CommentListActivity screen = openFromDetail("1004", R.id.comment_list, CommentListActivity.class);
        App.waitFor(() -> App.texts(screen).contains("还没有人评价过这个宝贝呢"));
        assertTrue(App.texts(screen).contains("还没有人评价过这个宝贝呢"));
    }

    @Test
    public void attributesAreShownLineByLine() throws Exception {
        CommodityAttrActivity screen = openFromDetail("1001", R.id.commodity_attribute, CommodityAttrActivity.class);
        // Attributes are joined with a newline into a single text.
        assertTrue(App.texts(screen).contains("Material:Cotton\nColour:White"));
    }
}
