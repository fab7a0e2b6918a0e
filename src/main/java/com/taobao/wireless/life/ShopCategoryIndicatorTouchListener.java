/*
 * Toggles one group of the category list when a touch on its arrow ends, and logs only expansions.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ShopCategoryIndicatorTouchListener implements View.OnTouchListener {
    final CategoryAdapter adapter;
    final int groupIndex;

	ShopCategoryIndicatorTouchListener(CategoryAdapter categoryAdapter, int groupPosition) {
        adapter = categoryAdapter;
        groupIndex = groupPosition;
    }
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		int i = motionevent.getAction();
		// 1 is ACTION_UP. Returning true consumes the gesture at the arrow, so the row's own touch
		// listener does not open the category.
		if (i == 1) {
            if (adapter.activity.categoryList.isGroupExpanded(groupIndex)) {
            	adapter.activity.categoryList.collapseGroup(groupIndex);        
            } else {
            	adapter.activity.categoryList.expandGroup(groupIndex);
                TBS.Page.ctrlClicked(CT.Button, "shopcategory_page_secondcategory");
            }
        }
        return true;
    }
}
