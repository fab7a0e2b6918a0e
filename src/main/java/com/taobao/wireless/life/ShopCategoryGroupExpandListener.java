/*
 * Keeps at most one shop category group open: whenever a group expands, every other group index in
 * the adapter is collapsed.
 */
package com.taobao.wireless.life;

import android.widget.ExpandableListView;

final class ShopCategoryGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final ShopCategoryResponseCallback holder;

    ShopCategoryGroupExpandListener(ShopCategoryResponseCallback callback) {
        holder = callback;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // Collapsing a group that is already collapsed has no effect, so no state check is needed.
        for (int i = 0; i < holder.activity.categoryAdapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                holder.activity.categoryList.collapseGroup(i);
            }
        }

    }
}
