/*
 * Click handler for one operation grid cell. It opens the cell's PageLink and then logs a
 * statistic chosen by the cell's tag.
 */
package com.taobao.wireless.life.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.PageLink;

final class OperateGridClickListener implements View.OnClickListener {
    final CustomOperateGrid owner;
    final PageLink item;
    final String tag;
    final int index;

    OperateGridClickListener(final CustomOperateGrid owner, PageLink item, String tag, int index) {
        this.owner = owner;
        this.item = item;
        this.tag = tag;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        MainCustomView.openLink(owner.context, item);
        // tag must not be null, and tags other than these three log nothing. For "infoImage" the
        // index in the name counts from 1, so index 0 logs home_page_ninegridpic_1.
        if (tag.equals("infoImage")) {
            TBS.Page.ctrlClicked(CT.Image, "home_page_ninegridpic_" + (index + 1));
        } else if (tag.equals("newItems")) {
            TBS.Page.ctrlClicked(CT.Image, "home_page_newgoods");
        } else if (tag.equals("topItems")) {
            TBS.Page.ctrlClicked(CT.Image, "home_page_hotgoods");
        }
    }
}
