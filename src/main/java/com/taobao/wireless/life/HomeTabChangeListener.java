/*
 * Maps each home tab id to its indicator position (main 0, search 1, sns 2, user 3, setting 4),
 * moves the indicator there and logs a tab click event under a matching name. Any other tab id
 * falls through, so the indicator stays put and nothing is logged.
 */
package com.taobao.wireless.life;

import android.widget.TabHost;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class HomeTabChangeListener implements TabHost.OnTabChangeListener {
    final HomeActivity activity;

    HomeTabChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        if ("main".equals(tabId)) {
            activity.moveTabIndicator(0);
            TBS.Page.ctrlClicked(CT.Tab, "tabbar_shopping");
        } else if ("search".equals(tabId)) {
            activity.moveTabIndicator(1);
            TBS.Page.ctrlClicked(CT.Tab, "tabbar_search");
        } else if ("sns".equals(tabId)) {
            activity.moveTabIndicator(2);
            TBS.Page.ctrlClicked(CT.Tab, "tabbar_quanzi");
        } else if ("user".equals(tabId)) {
            activity.moveTabIndicator(3);
            TBS.Page.ctrlClicked(CT.Tab, "tabbar_me");
        } else if ("setting".equals(tabId)) {
            activity.moveTabIndicator(4);
            TBS.Page.ctrlClicked(CT.Tab, "tabbar_more");
        }
    }
}
