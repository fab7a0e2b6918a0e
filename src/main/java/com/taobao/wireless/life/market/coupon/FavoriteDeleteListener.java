/*
 * Handles a tap on the delete button of one favorites cell. It removes the entry from the
 * favorites content provider and from the adapter's in-memory list. It then hides the cell's
 * button, image and text, and notifies the adapter's change listener. The PageItem is read from
 * the cell view's tag at click time, so it follows whatever item the adapter last bound to that
 * recycled view. The id used is the third comma-separated field of the item's uri.
 */
package com.taobao.wireless.life.market.coupon;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.CommonUtils;

import android.net.Uri;

/**
 * 收藏夹删除按钮
 * 
 */
final class FavoriteDeleteListener implements View.OnClickListener {
    final FavoriteListAdapter adapter;
    /**
     * The whole cell view, whose tag and child views are read on click; it is a different view
     * from the clicked delete button.
     */
    final View itemView;

    FavoriteDeleteListener(FavoriteListAdapter favoriteListAdapter, View itemView) {
        this.adapter = favoriteListAdapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        PageItem pageItem = (PageItem) itemView.getTag();
        // Only type-1 items are deleted from the provider; e.g. a uri "4.8,120,123456" yields id
        // "123456".
        if (pageItem.type == 1) {
            String[] strs = pageItem.uri.split(",");
            if (strs.length >= 3) {
                String favoriteId = strs[2];
                Uri uri = TbWirelessDataProvider.favoriteUri;
                adapter.context.
                        getContentResolver().delete(uri,
                            "favorite_id=" + favoriteId, null);
            }
        }

        // The in-memory list is pruned for every item type, by comparing the same third field with
        // each Item's numIid as a string. Only the first match is removed, and breaking right
        // after the removal keeps the for-each iterator from failing.
        String[] strs = pageItem.uri.split(",");
        if (strs.length >= 3) {
            String numIid = strs[2];
            for (Object object : adapter.items) {
                Item item = (Item) object;
                if (String.valueOf(item.getNumIid()).equals(numIid)) {
                    adapter.items.remove(item);
                    break;
                }
            }
        }

        view.setVisibility(View.GONE);
        int imageId = adapter.context.getResources().getIdentifier("img", "id", adapter.context.getPackageName());
        ImageView imageView = (ImageView) itemView.findViewById(imageId);

        int id = CommonUtils.getAnimId(adapter.context, "fade_out");
        Animation anim = AnimationUtils.loadAnimation(adapter.context, id);
        imageView.startAnimation(anim);
        imageView.setVisibility(View.INVISIBLE);
        TextView promoteText = (TextView) itemView.findViewById(adapter.context.getResources()
                .getIdentifier("text", "id", adapter.context.getPackageName()));
        promoteText.setVisibility(View.GONE);
        // Unchecking the item makes createItemView take its hidden branch if this cell is bound
        // again.
        pageItem.checked = false;
        adapter.changed = true; // 收藏夹数据变动通知
        // changed is set before the callback, so a listener that calls hasChanged already sees
        // true.
        if (adapter.changeListener != null) {
            adapter.changeListener.onChanged();
        }
    }
}
