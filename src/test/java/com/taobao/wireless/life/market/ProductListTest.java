/*
 * Tests product lists and topic pages against the local API server. cells collects the tagged item
 * views inside the scroll view. tap sends a down and an up, then idles past the double-tap wait,
 * so the view treats the touch as a single tap and starts its activity. open feeds a PageLink
 * built from JSON to MainCustomView.openLink on the home screen and returns the intent it starts.
 * Each test then launches that intent and checks the screen's texts and the intents its taps
 * start.
 */
package com.taobao.wireless.life.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.ShopCategoryListActivity;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.market.model.PageLink;
import com.taobao.wireless.life.view.MainCustomView;
import com.taobao.wireless.wht.a282.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.App;
import stubs.Host;

/** Product lists and topic pages, against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    /** The item cells a list shows, in layout order. */
    private static List<View> cells(Activity screen) {
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.scroll_view)).getChildAt(0);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only children with a tag count as cells; the tag is the PageItem the cell shows, and
            // untagged children are skipped.
            if (content.getChildAt(i).getTag() != null) {
                cells.add(content.getChildAt(i));
            }
        }
        return cells;
    }

    /** A finger's tap on a cell, confirmed as a single tap once the double-tap time has passed. */
    private static Intent tap(Activity screen, View cell) {
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up comes 50 ms after the down.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling 400 ms lets the double-tap wait pass, so the gesture becomes a single tap and the
        // activity starts before the intent is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent open(String linkType, String title, String link) throws Exception {
        HomeActivity home = App.home(App.launch());
        // The JSON keys linktype, title and link are the fields PageLink is built from here.
        MainCustomView.openLink(home, new PageLink(new JSONObject().put("linktype", linkType).put("title", title).put("link", link)));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aShopsGoodsPageToTheEndOpenTheirDetailAndTheShopMenu() throws Exception {
        Host.setUp();
        BizRequest request = new BizRequest();
        request.setAction("searchItems");
        request.setModule("itemService");
        // Asks for page 1 of 20 items from demo_shop, sorted by volume in descending order.
        request.putString("page_no", "1");
        request.putString("page_size", "20");
        request.putString("order_by", "volume:desc");
        request.putString("nicks", "demo_shop");
        CommodityBrowseActivity list = App.open(CommodityBrowseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommodityBrowseActivity.class).putExtra("request", request).putExtra("title", "Demo Shop").putExtra("type", "shop"));
        assertTrue(App.waitFor(() -> App.texts(list).size() > 3));
        assertFalse(list.findViewById(R.id.loading_page).isShown());
        // The shop title comes first, then the first prices; 199.00 is not on the first page.
        assertEquals(List.of("Demo Shop", "29.00", "29.00"), App.texts(list).subList(0, 3));
        assertFalse(App.texts(list).contains("199.00"));

        ViewGroup scroll = (ViewGroup) list.findViewById(R.id.scroll_view);
        // Scrolling to the content's full height starts loading the next page and shows the
        // loading text.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(App.texts(list).contains("加载中..."));
        assertTrue(App.waitFor(() -> !App.texts(list).contains("加载中...")));
        // Scrolls to one pixel short of the bottom: content height minus viewport height minus 1.
        // This brings the appended cells into view without asking for another page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight() - 1);
        assertTrue(App.texts(list).contains("199.00"));
        // Reaching the end again, after the last page, gives the no-more toast instead of another
        // load.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(App.waitFor(() -> "亲，已经没有了哦!".equals(ShadowToast.getTextOfLatestToast())));

        scroll.scrollTo(0, 0);
        // Picks the cell whose PageItem rect starts at top 0 and left 0, the first item of the
        // first page.
        Intent detail = tap(list, cells(list).stream().filter(c -> ((PageItem) c.getTag()).rect.top == 0
                && ((PageItem) c.getTag()).rect.left == 0).findFirst().get());
        assertEquals(CommodityInforActivity.class.getName(), detail.getComponent().getClassName());
        // The detail request carries num_iid as a string parameter, here 1010.
        assertEquals("1010", ((BizRequest) detail.getParcelableExtra("request")).getParam("num_iid"));

        list.findViewById(R.id.title_event_right).performClick();
        // The title button opens a popup window; its second text entry opens the shop's
        // categories.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_view_2).performClick();
        assertEquals(ShopCategoryListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTopicListsItsLinksAndARowOpensItsGoods() throws Exception {
        // The link JSON names the pageService getTopic call for topic 1.
        Activity topic = App.open(ListSpecialActivity.class, open("topic_list", "夏季专题",
                "{\"module\":\"pageService\",\"action\":\"getTopic\",\"id\":\"1\"}"));
        ListView rows = (ListView) topic.findViewById(R.id.list_view);
        assertTrue(App.waitFor(() -> rows.getChildCount() > 0));
        assertEquals(3, rows.getCount());
        // The screen shows the topic title followed by its three rows, in order.
        assertEquals(List.of("夏季专题", "衬衫专场：清凉一夏", "纯棉T恤，今日特价"), App.texts(topic));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity goods = App.next(topic);
        // A row opens a goods list titled with that row's name, and the list's first price is
        // 29.00.
        assertEquals("衬衫专场", goods.getIntent().getStringExtra("title"));
        assertTrue(App.waitFor(() -> App.texts(goods).size() > 1 && App.texts(goods).get(1).equals("29.00")));
    }

    @Test
    public void aTopicTemplatesTilesOpenGoodsAnItemAndAPage() throws Exception {
        // This time the link JSON asks getTopic for topic 2.
        Activity topic = App.open(ServerLocateSpecialActivity.class, open("topic_template", "鞋履会场",
                "{\"module\":\"pageService\",\"action\":\"getTopic\",\"id\":\"2\"}"));
        // The template shows its title, then the texts of its tiles.
        assertTrue(App.waitFor(() -> App.texts(topic).equals(List.of("鞋履会场", "外套 ￥159起", "帆布鞋 人气第一", "活动说明"))));

        List<View> tiles = cells(topic);
        Intent goods = tap(topic, tiles.get(0));
        assertEquals(CommodityBrowseActivity.class.getName(), goods.getComponent().getClassName());
        // The first tile opens a goods search with key "coat".
        assertEquals("coat", ((BizRequest) goods.getParcelableExtra("request")).getParam("key"));
        Intent item = tap(topic, tiles.get(1));
        // The second tile opens the detail page for item 1003.
        assertEquals("1003", ((BizRequest) item.getParcelableExtra("request")).getParam("num_iid"));
        Intent page = tap(topic, tiles.get(2));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The third tile opens a web page at the given URL.
        assertEquals("http://m.shop.example/topic.htm", page.getStringExtra("url"));
    }
}
