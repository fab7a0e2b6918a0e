package com.taobao.wireless.life;

import android.view.View;

/**
 * Click handler that empties the search box by setting its text to null.
 */
final class SearchClearListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClearListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchEditor.setText(null);
    }
}
