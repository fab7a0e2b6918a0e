/*
 * Child-click handler for the category list: it looks up the clicked child in the activity's
 * adapter, casts it to Category2 and asks the activity to open it. Returning false leaves the
 * click unconsumed.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.ExpandableListView;

import com.taobao.wireless.life.market.model.Category2;

final class ShopCategoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final ShopCategoryResponseCallback outer;

    ShopCategoryChildClickListener(ShopCategoryResponseCallback outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ShopCategoryListActivity.openCategory(outer.activity, 
                (Category2) outer.activity.categoryAdapter.getChild(groupPosition, childPosition));
        return false;
    }
}
