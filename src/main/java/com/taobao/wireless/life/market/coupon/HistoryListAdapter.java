/*
 * Backs a paged browsing-history view. The constructor reads the whole scan-history table from the
 * content provider, most recently updated first, into items. onIndexChanged serves that list to
 * the base class's data source in pages of 10. Each cell gets a HistoryItemClickListener on first
 * inflation and is positioned absolutely from its PageItem rect. clearAll deletes every provider
 * row but leaves the loaded items untouched.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.PageBean;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.utils.LayoutSource;
import com.taobao.wireless.life.view.ItemViewBase;

import java.util.ArrayList;
import java.util.List;

public final class HistoryListAdapter extends ItemViewBase {
    /**
     * Items per page used by onIndexChanged.
     */
    private final int pageSize = 10;
    List items;

    public HistoryListAdapter(Context context, LayoutSource layoutSource) {
        super(context, layoutSource);
        items = new ArrayList();
        loadItems(items);
    }

    private void loadItems(List items) {
        Uri uri = TbWirelessDataProvider.scanHistoryUri;
        final Cursor cursor =
                context.
                        getContentResolver().query(uri, null, null, null, "update_time DESC");
        if (cursor != null) {
            try {
                // Eight columns are read by position: numIid, title, picture URL, price scope,
                // score, volume, promoted service, and a business flag stored as 1 for true, where
                // any other value gives false. The finally block closes the cursor even if a read
                // throws.
                while (cursor.moveToNext()) {
                    Item item = new Item();
                    item.setNumIid(cursor.getLong(0));
                    item.setTitle(cursor.getString(1));
                    item.setPicUrl(cursor.getString(2));
                    item.setPriceScope(cursor.getString(3));
                    item.setScore(cursor.getDouble(4));
                    item.setVolume(cursor.getInt(5));
                    item.setPromotedService(cursor.getString(6));
                    item.setBusiness(cursor.getInt(7) == 1 ? true :false);
                    items.add(item);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public View createItemView(PageItem item, View view) {
        if (view == null) {
            int layoutId = context.getResources().getIdentifier("image_item", "layout", context.getPackageName());
            view = inflater.inflate(layoutId, null);
            // Attached once per inflated view; it reads the current item from the tag set below,
            // so recycled views still open the right item.
            view.setOnClickListener(new HistoryItemClickListener(this));
        }

        if (item.imageUrl != null) {
            ImageView imageView = (ImageView) view.findViewById(CommonUtils.getViewId(context, "img"));
            imageLoader.displayWithPlaceholder(item.imageUrl, imageView, -1, -1);
        }

        if (item.text != null) {
            TextView promoteText = (TextView) view.findViewById(context.getResources()
                    .getIdentifier("text", "id", context.getPackageName()));
            String uri = item.uri;
            String[] strs = uri.split(",");
            // The promo text is the fifth comma field; with fewer fields the text view is left
            // unchanged.
            if (strs.length >= 5) {
                promoteText.setText(strs[4]);
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Margins and size come from the item's rect within the RelativeLayout parent.
        lp.leftMargin = item.rect.left;
        lp.topMargin = item.rect.top;
        lp.width = item.rect.width();
        lp.height = item.rect.height();
        view.setLayoutParams(lp);
        view.setTag(item);
        return view;
    }

    @Override
    public void onIndexChanged(int indexOfPage) {
        // Pages are 1-based. With 25 items, page 3 covers 20 to 24, and page 4 starts at 30, so
        // action 2 is signaled instead of adding a row.
        int start = (indexOfPage - 1) * pageSize;
        if (start >= items.size()) {
            performAction(2);
            return;
        }
        int end = indexOfPage * pageSize;
        end = Math.min(end, items.size());
        PageBean pageBean = PageBean.fromItems(items.subList(start, end));
        dataSource.addRow(pageBean);
        performAction(0);

    }

    @Override
    public void onItemTouched(View view) {
        // The tag is cleared before the image is recycled, detaching the item from this cell.
        view.setTag(null);
        ImageView imageView = (ImageView) view.findViewById(context.getResources()
                .getIdentifier("img", "id", context.getPackageName()));
        imageLoader.recycleImage(imageView);
    }

    @Override
    public void refresh() {
        // Only cancels pending image loads, unlike the favorites adapter, which recycles all of
        // its images.
        imageLoader.clearPending();
    }

    /**
     * 清空记录
     */
    public void clearAll() {
        Uri uri = TbWirelessDataProvider.scanHistoryUri;
        // A null selection deletes every row in the scan-history table.
        context.getContentResolver().delete(uri, null, null);
    }
}
