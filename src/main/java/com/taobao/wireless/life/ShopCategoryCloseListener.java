package com.taobao.wireless.life;

import android.view.View;

/**
 * Click handler that closes the shop category screen by finishing its activity.
 */
final class ShopCategoryCloseListener implements View.OnClickListener {
    final ShopCategoryListActivity activity;

    ShopCategoryCloseListener(ShopCategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
