/*
 * Opens the shop category shown in one group row when a touch on that row ends. The group index is
 * fixed when the row is bound.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.wireless.life.market.model.Category2;

final class ShopCategoryGroupTouchListener implements View.OnTouchListener {
    final CategoryAdapter adapter;
    final int groupIndex;

    ShopCategoryGroupTouchListener(CategoryAdapter categoryAdapter, int groupPosition) {
    	adapter = categoryAdapter;
        groupIndex = groupPosition;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        int i = motionevent.getAction();
        // Action 1 is ACTION_UP. Returning true for every action consumes the whole gesture here.
        if (i == 1) {
            ShopCategoryListActivity.openCategory(adapter.activity, (Category2) adapter.activity.categoryAdapter.getGroup(groupIndex));
        }
        return true;
    }
}
