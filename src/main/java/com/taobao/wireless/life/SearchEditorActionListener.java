/*
 * Runs a search from keyboard actions. An unspecified action searches but reports the event as
 * unhandled, while the search action searches at most once per key press and is consumed.
 */
package com.taobao.wireless.life;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            SearchActivity.performSearch(activity);
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A hardware Enter reports this action on key down and again on key up.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                SearchActivity.performSearch(activity);
            }
            return true;
        }

        // Returning false for other actions lets the default handling run.
        return false;
    }
}
