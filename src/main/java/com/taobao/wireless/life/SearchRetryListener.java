package com.taobao.wireless.life;

import android.view.View;

import com.taobao.wireless.wht.a282.R;

/**
 * Retry handler that switches the screen to the loading layout and asks the goods list to request
 * its data again.
 */
final class SearchRetryListener implements View.OnClickListener {
    final SearchMainActivity activity;

    SearchRetryListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setContentView(R.layout.loading_page);
        activity.goodsList.requestGoodsList();
    }
}
