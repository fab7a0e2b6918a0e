/*
 * Fills the search box with the tapped suggestion's query_text and searches immediately.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.query_text);
        activity.searchEditor.setText(textView.getText());
        // Puts the cursor at the end of the copied text, so further typing appends to it.
        activity.searchEditor.setSelection(textView.getText().length());
        SearchActivity.performSearch(activity);
    }
}
