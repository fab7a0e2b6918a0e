/*
 * Handles taps on the topic list: it records a statistic built from the group id and the tapped
 * position, then opens the link of the adapter item at that position.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.ItemGroup;
import com.taobao.wireless.life.market.model.MarketItem;
import com.taobao.wireless.life.view.MainCustomView;

final class SpecialListItemClickListener implements AdapterView.OnItemClickListener {

    final SpecialListCallback parent;

    final ItemGroup data;

    SpecialListItemClickListener(SpecialListCallback handler, ItemGroup data) {
        this.parent = handler;
        this.data = data;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter1, View view, int position, long id) {

        // For example, group id 12 and position 3 give the label topic12_link3.
        TBS.Page.ctrlClicked(CT.Image, "topic" + data.getGroupId() + "_link" + position);

        // The item comes from the owner's current adapter, not from data, so items appended by
        // later responses can be opened too.
        final MarketItem item = (MarketItem) parent.owner.adapter.getItem(position);
        MainCustomView.openLink(parent.owner, item);
    }
}
