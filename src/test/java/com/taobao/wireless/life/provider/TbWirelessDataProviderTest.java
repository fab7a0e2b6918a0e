/*
 * Exercises the app's content provider through Robolectric's ContentResolver. On the message
 * table, rows are inserted, filtered, updated and deleted; on the scan-history, favorite and
 * search-keyword tables, one row each is inserted and read back. Host.setUp runs first so that the
 * provider exists before the resolver is used. Every call goes through the static Uris the
 * provider exposes.
 */
package com.taobao.wireless.life.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class TbWirelessDataProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds one message row with status 0, the value the unread query below selects, so both
     * messages start unread.
     */
    private ContentValues message(String id, String title) {
        ContentValues values = new ContentValues();
        values.put("message_id", id);
        values.put("message_title", title);
        values.put("status", 0);
        return values;
    }

    @Test
    public void storesQueriesUpdatesAndDeletesRowsOfEachTable() throws Exception {
        Host.setUp();
        Uri row = resolver.insert(TbWirelessDataProvider.messageUri, message("101", "上新"));
        // The Uri returned for a stored row must be the table Uri followed by a slash and the
        // row's id.
        assertTrue(row.toString().startsWith(TbWirelessDataProvider.messageUri + "/"));
        // A second row with message_id 101 must come back as null rather than a Uri or an
        // exception, so a repeated message id is expected to be refused.
        assertNull(resolver.insert(TbWirelessDataProvider.messageUri, message("101", "again")));
        resolver.insert(TbWirelessDataProvider.messageUri, message("102", "优惠券"));

        ContentValues read = new ContentValues();
        read.put("status", 1);
        // Marking 101 read must change exactly one row, which leaves 102 as the only row still at
        // status 0.
        assertEquals(1, resolver.update(TbWirelessDataProvider.messageUri, read, "message_id=?", new String[] {"101"}));
        // Only message_title is projected, so column 0 of the cursor is the title.
        Cursor unread = resolver.query(TbWirelessDataProvider.messageUri, new String[] {"message_title"}, "status=0", null, null);
        assertEquals(1, unread.getCount());
        unread.moveToFirst();
        assertEquals("优惠券", unread.getString(0));
        unread.close();
        // With no selection the whole table is cleared, and the count must be 2: rows 101 and 102,
        // since the refused duplicate was never stored.
        assertEquals(2, resolver.delete(TbWirelessDataProvider.messageUri, null, null));

        // Both tables share one loop, and an identity check on the static Uri picks each one's key
        // column: favorite_id for favorites, commodity_id for scan history.
        for (Uri table : new Uri[] {TbWirelessDataProvider.scanHistoryUri, TbWirelessDataProvider.favoriteUri}) {
            ContentValues values = new ContentValues();
            values.put(table == TbWirelessDataProvider.favoriteUri ? "favorite_id" : "commodity_id", 15320045L);
            assertNotNull(resolver.insert(table, values));
            Cursor c = resolver.query(table, null, null, null, null);
            // Each table must hold only the row just inserted, so these tables are expected to
            // start empty in this test.
            assertEquals(1, c.getCount());
            c.close();
        }
        ContentValues keyword = new ContentValues();
        keyword.put("search_key_words", "连衣裙");
        assertNotNull(resolver.insert(TbWirelessDataProvider.searchKeyWordsUri, keyword));
        Cursor words = resolver.query(TbWirelessDataProvider.searchKeyWordsUri, new String[] {"search_key_words", "create_time"}, null, null, null);
        assertTrue(words.moveToFirst());
        // create_time was never put into the values, so a non-null value here means the provider
        // fills it in on insert.
        assertNotNull(words.getString(1));
        words.close();
    }
}
