/*
 * Checks the favorites and history grids reached from the user tab, and the favorite chooser that
 * a new circle post opens for a result. browse writes the same three items into the favorite and
 * scan history tables before a screen looks at them. cells collects the grid's item views by their
 * PageItem tag. The tests click those cells and read back either the started intent or the table
 * rows. Deleting in edit mode and clearing the history go straight to the tables, and an emptied
 * screen offers a button back to the home page.
 */
package com.taobao.wireless.life.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.CircleNewPostActivity;
import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.Session;
import com.taobao.wireless.life.market.model.ItemRef;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.wht.a282.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.App;
import stubs.Pages;

/** The user tab's favorites and history grids, and the favorite picker of a new circle post. */
@RunWith(RobolectricTestRunner.class)
public class BrowsedItemsTest {
    /** Items 1001..1003 liked and browsed, 1003 the newest, as the item pages store them. */
    private static ContentResolver browse(Activity any) {
        // Item i gets id 1000 + i and a time of 1000 + i, so 1003 is the newest; each table gets
        // one row per item, both with the same picture URL.
        ContentResolver resolver = any.getContentResolver();
        for (int i = 1; i <= 3; i++) {
            ContentValues like = new ContentValues();
            like.put("favorite_id", 1000 + i);
            like.put("favorite_image_url", Pages.picture("item/100" + i + ".jpg"));
            like.put("favorite_item_price", "59.00");
            like.put("create_time", 1000L + i);
            resolver.insert(TbWirelessDataProvider.favoriteUri, like);
            ContentValues seen = new ContentValues();
            seen.put("commodity_id", 1000 + i);
            seen.put("commodity_title", "item " + i);
            seen.put("commodity_pic", Pages.picture("item/100" + i + ".jpg"));
            seen.put("commodity_price", "59.00");
            seen.put("commodity_score", 5.0);
            seen.put("commodity_volume", 10);
            seen.put("commodity_pro_service", "");
            seen.put("is_tmall", 0);
            seen.put("update_time", 1000L + i);
            resolver.insert(TbWirelessDataProvider.scanHistoryUri, seen);
        }
        return resolver;
    }

    private static List<View> cells(View view, List<View> out) {
        // Walks the tree depth first in child order and adds each view tagged with a PageItem, so
        // cells come out in layout order; a tagged view's children are still searched.
        if (view.getTag() instanceof PageItem) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cells(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<View> cells(Activity screen) {
        return cells(screen.findViewById(R.id.scroll_view), new ArrayList<View>());
    }

    private static Activity fromUserTab(int row) throws Exception {
        HomeActivity home = Session.start();
        // The rows are written after start and before the tab row is clicked, so the opened screen
        // finds them.
        browse(home);
        Activity user = App.tab(home, "user");
        user.findViewById(row).performClick();
        return App.next(user);
    }

    private static String openedItem(Activity screen) {
        Intent item = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityInforActivity.class.getName(), item.getComponent().getClassName());
        // The item id travels as the num_iid parameter of the BizRequest in the request extra and
        // is turned into a string, e.g. "1003".
        return String.valueOf(((BizRequest) item.getParcelableExtra("request")).getParam("num_iid"));
    }

    private static int rows(ContentResolver resolver, Uri table) {
        // Counts every row of the table and closes the cursor before returning the count.
        Cursor c = resolver.query(table, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void goesHome(Activity screen) {
        // On an emptied screen the single error button starts HomeActivity.
        screen.findViewById(R.id.error_btn_single).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoritesOpenAnItemAndEditModeDeletesThemFromTheTable() throws Exception {
        Activity favorites = fromUserTab(R.id.my_favorite_items);
        List<View> cells = cells(favorites);
        assertEquals(3, cells.size());
        // Cell 0 opens item 1003, so favorites are shown newest first by create_time.
        cells.get(0).performClick();
        assertEquals("1003", openedItem(favorites));

        // In edit mode a cell's delete button removes its row from the table at once, and the
        // deleted cell, clicked again, starts nothing.
        favorites.findViewById(R.id.title_event_right).performClick();
        cells.get(1).findViewById(R.id.delete).performClick();
        ContentResolver resolver = favorites.getContentResolver();
        assertEquals(0, resolver.query(TbWirelessDataProvider.favoriteUri, null, "favorite_id=1002", null, null).getCount());
        cells.get(1).performClick();
        assertEquals(null, shadowOf(favorites).getNextStartedActivity());
        // The cells list was taken before any deletion, so indexes 0 and 2 still reach items 1003
        // and 1001; with them gone the table is empty and the empty page shows.
        cells.get(0).findViewById(R.id.delete).performClick();
        cells.get(2).findViewById(R.id.delete).performClick();
        assertEquals(0, rows(resolver, TbWirelessDataProvider.favoriteUri));
        assertTrue(App.texts(favorites).contains("神马都没有，赶快去逛 ~"));
        goesHome(favorites);
    }

    @Test
    public void historyOpensAnItemAndIsClearedAfterTheConfirm() throws Exception {
        Activity history = fromUserTab(R.id.scan_items);
        List<View> cells = cells(history);
        assertEquals(3, cells.size());
        // The last cell opens item 1001, the oldest, so history also runs newest first.
        cells.get(2).performClick();
        assertEquals("1001", openedItem(history));

        history.findViewById(R.id.title_event_right).performClick();
        // The right button only asks first: all 3 rows remain until the confirm's positive button
        // is pressed and its posted work is run.
        assertEquals(3, rows(history.getContentResolver(), TbWirelessDataProvider.scanHistoryUri));
        assertEquals("确认清空吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(history.getContentResolver(), TbWirelessDataProvider.scanHistoryUri));
        assertEquals("已清空所有浏览记录!", ShadowToast.getTextOfLatestToast());
        assertTrue(App.texts(history).contains("神马都没有，赶快去逛 ~"));
        goesHome(history);
    }

    @Test
    public void aNewPostPicksAFavoriteAndGetsItBack() throws Exception {
        Session.start();
        CircleNewPostActivity post = App.open(CircleNewPostActivity.class, new Intent());
        // The rows are written after the post screen opens but before its favorite button is
        // clicked, so the chooser started from it sees them.
        browse(post);
        post.findViewById(R.id.insert_from_favorate).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(1003, pick.requestCode);
        // The chooser is opened with the very intent the post screen started, and cell 1, the
        // middle item 1002, is picked.
        ChooseMyFavoriteActivity chooser = App.open(ChooseMyFavoriteActivity.class, pick.intent);
        cells(chooser).get(1).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result carries an ItemRef under bean with the picked item's id and picture URL.
        ItemRef bean = (ItemRef) shadowOf(chooser).getResultIntent().getSerializableExtra("bean");
        assertEquals("1002", bean.getItemId());
        assertEquals(Pages.picture("item/1002.jpg"), bean.getPicUrl());
    }
}
