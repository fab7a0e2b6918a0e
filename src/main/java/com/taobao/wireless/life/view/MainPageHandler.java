/*
 * Applies page selection changes to MainViewGroup's children, with msg.arg1 naming the page.
 * Selection calls show2, notifies touchListener and logs a slide for RefreshableView pages.
 * Deselection calls hide, and code 3 clears edgeReached.
 */
package com.taobao.wireless.life.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * 主页面切换事件处理
 * @see MainViewGroup
 */
final class MainPageHandler extends Handler {

    final MainViewGroup group;
    
    MainPageHandler(MainViewGroup group) {
        this.group = group;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        View child = group.getChildAt(msg.arg1);
        // Messages for a missing child, or for one that isn't a PageLifecycle, are dropped. This
        // includes code 3, so its arg1 must name such a page.
        if (!(child instanceof PageLifecycle)) {
            return;
        }
        // 1:选中页面 2:取消选中 3:重置边缘状态
        switch (msg.what) {
        case 1:
            ((PageLifecycle) child).show2();
            if (group.touchListener != null) {
                group.touchListener.onSelected(msg.arg1);
            }
            if (child instanceof RefreshableView) {
                TBS.Page.ctrlClicked(CT.SlideShow, "channel_page_" + msg.arg1);
            }
            break;
        case 2:
            if (child != null && child instanceof PageLifecycle) {
                ((PageLifecycle) child).hide();
            }
            break;
        case 3:
            group.edgeReached = false;
            break;
        }
    }
}
