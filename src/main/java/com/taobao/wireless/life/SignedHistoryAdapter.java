/*
 * Shows the check-in history as a flat list, one row per SignedRecord with its date and time. The
 * list given to the constructor is held by reference.
 */
package com.taobao.wireless.life;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.wireless.wht.a282.R;

import java.util.List;

final class SignedHistoryAdapter extends BaseAdapter {
    final SignedHistoryListActivity activity;

    List items;

    public SignedHistoryAdapter(SignedHistoryListActivity signedHistoryListActivity, List list) {
        super();
        this.activity = signedHistoryListActivity;
        this.items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are just positions, so they change when records are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when the list has none to recycle.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.signed_list_item, null);
        }
        SignedRecord recordItem = (SignedRecord) items.get(position);
        TextView dateView = (TextView) view.findViewById(R.id.sign_date);
        TextView timeView = (TextView) view.findViewById(R.id.sign_time);
        dateView.setText(recordItem.date);
        // The time field is cleared when the record has no time.
        if (!TextUtils.isEmpty(recordItem.time)) {
            timeView.setText(recordItem.time);
        } else {
            // A recycled row still holds the previous record's time, so the empty case must set it
            // explicitly.
            timeView.setText("");
        }
        return view;
    }
}
