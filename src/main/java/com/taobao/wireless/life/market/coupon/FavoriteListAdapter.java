/*
 * Backs a paged favorites view. The constructor loads every saved favorite from the favorites
 * content provider, newest first, into items. onIndexChanged slices that list into pages of 20 and
 * hands them to the base class's data source. createItemView inflates and binds one cell, wiring a
 * FavoriteDeleteListener to its delete button and a FavoriteItemClickListener to the cell.
 * editMode is shared with both listeners and with redraws to show or hide delete buttons, and the
 * delete listener writes items, changed and changeListener directly.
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
import com.taobao.wireless.life.utils.LayoutSource;
import com.taobao.wireless.life.view.ItemViewBase;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteListAdapter extends ItemViewBase {

    /**
     * Items per page used by onIndexChanged.
     */
    private final int pageSize = 20;

    /**
     * Raw list of Item objects loaded from the provider; FavoriteDeleteListener removes entries
     * from it directly.
     */
    List items;
    FavoriteChangeListener changeListener;
    /**
     * When true, delete buttons are shown and FavoriteItemClickListener ignores cell taps.
     */
    boolean editMode = false;
    /**
     * Set by FavoriteDeleteListener after a delete and never reset in this class; read through
     * hasChanged.
     */
    boolean changed = false;

    public FavoriteListAdapter(Context context, LayoutSource layoutSource) {
        super(context, layoutSource);
        items = new ArrayList();
        // items reflects the provider only as of construction; nothing in this class reloads it.
        loadItems(items);
    }

    private void loadItems(List items) {
        Uri uri = TbWirelessDataProvider.favoriteUri;
        final Cursor cursor =
                context.
                        getContentResolver().
                            query(uri, null, null, null, "create_time DESC");
        if (cursor != null) {
            try {
                // Columns are read by position: 0 is the numIid stored as text and parsed with
                // Long.valueOf, 1 is the picture URL, 2 is the price scope. An empty cursor leaves
                // items empty, and the finally block closes the cursor even if parsing throws.
                while (cursor.moveToNext()) {
                    Item item = new Item();
                    item.setNumIid(Long.valueOf(cursor.getString(0)));
                    item.setPicUrl(cursor.getString(1));
                    item.setPriceScope(cursor.getString(2));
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
        // Listeners and the image view registration are set up only on first inflation, and a
        // recycled view keeps them. The delete listener still reads the current item, because the
        // tag is set again at the end of every bind.
        if (view == null) {
            int layoutId = context.getResources().getIdentifier("delete_image_item", "layout",
                    context.getPackageName());
            view = inflater.inflate(layoutId, null);
            ImageView imageView = (ImageView) view.findViewById(context.getResources()
                    .getIdentifier("img", "id", context.getPackageName()));
            // Tracked so refresh can recycle every image this adapter has created.
            imageViews.add(imageView);
            View deleteView = view.findViewById(context.getResources()
                    .getIdentifier("delete", "id", context.getPackageName()));
            deleteView.setOnClickListener(new FavoriteDeleteListener(this, view));

            view.setOnClickListener(new FavoriteItemClickListener(this));
        }
        // Unchecked items, such as ones just deleted, render as an empty cell with the image
        // hidden and the text removed.
        if (item.checked) {
            View deleteView = view.findViewById(context.getResources()
                    .getIdentifier("delete", "id", context.getPackageName()));
            if (editMode) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            if (item.imageUrl != null) {
                ImageView imageView = (ImageView) view.findViewById(context.getResources()
                        .getIdentifier("img", "id", context.getPackageName()));
                imageView.setVisibility(View.VISIBLE);
                imageLoader.displayWithPlaceholder(item.imageUrl, imageView, -1, -1);
            }

            if (item.text != null) {
                TextView promoteText = (TextView) view.findViewById(context.getResources()
                        .getIdentifier("text", "id", context.getPackageName()));
                promoteText.setVisibility(View.VISIBLE);
                String uri = item.uri;
                String[] strs = uri.split(",");
                // The promo text is the fifth comma field of the uri. With fewer fields, or a
                // literal "null" string in that field, the text stays invisible but still takes up
                // space.
                if (strs.length >= 5) {
                    if (strs[4] == null || strs[4].equals("null")) {
                        promoteText.setVisibility(View.INVISIBLE);
                    } else {
                        promoteText.setVisibility(View.VISIBLE);
                        promoteText.setText(strs[4]);
                    }
                } else {
                    promoteText.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ImageView imageView = (ImageView) view.findViewById(context.getResources()
                    .getIdentifier("img", "id", context.getPackageName()));
            imageView.setVisibility(View.INVISIBLE);
            TextView promoteText = (TextView) view.findViewById(context.getResources()
                    .getIdentifier("text", "id", context.getPackageName()));
            promoteText.setVisibility(View.GONE);
        }
        // Position and size come from the item's rect as absolute margins in a RelativeLayout;
        // e.g. rect (10,20,110,170) gives margins 10 and 20 and a size of 100x150.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.leftMargin = item.rect.left;
        lp.topMargin = item.rect.top;
        lp.width = item.rect.width();
        lp.height = item.rect.height();
        view.setLayoutParams(lp);
        // Both click listeners read this tag, so it must be set on every bind.
        view.setTag(item);
        return view;
    }

    @Override
    public void onIndexChanged(int indexOfPage) {
        // Pages are 1-based: page 1 covers items 0 to 19, and page 3 with 45 items covers 40 to
        // 44. A start past the end signals action 2 to the base class and adds no row.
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
        // Clearing the tag detaches the bound item before its image is recycled.
        view.setTag(null);
        ImageView imageView = (ImageView) view.findViewById(context.getResources()
                .getIdentifier("img", "id", context.getPackageName()));
        imageLoader.recycleImage(imageView);
    }

    /**
     * Stores the callback FavoriteDeleteListener invokes after a delete; null turns notification
     * off.
     */
    public void setImageBinder(FavoriteChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 设置编辑模式
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Action 3 is signaled to the base class after the flag is set; onItemRedraw applies the
        // flag to a cell's delete button.
        this.performAction(3);
    }

    @Override
    public void refresh() {
        // Recycles images for every cell view inflated so far, whether visible or not.
        for(int i=0; i<imageViews.size(); i++) {
            imageLoader.recycleImage((ImageView) imageViews.get(i));
        }
    }

    @Override
    public void onItemRedraw(View view) {
        View deleteView = view.findViewById(context.getResources()
                .getIdentifier("delete", "id", context.getPackageName()));
        // Same toggle as in createItemView, applied here whether or not the item is checked.
        if (editMode) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否处于编辑模式
     */
    public boolean isEditMode(){
        return editMode;
    }

    /**
     * 是否有数据变更
     */
    public boolean hasChanged() {
        return changed;
    }
}
