package com.taobao.wireless.life;

import android.view.View;

/**
 * Click handler for the search button that runs the same performSearch used by keyboard actions
 * and suggestion taps.
 */
final class SearchClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SearchActivity.performSearch(activity);
    }
}
