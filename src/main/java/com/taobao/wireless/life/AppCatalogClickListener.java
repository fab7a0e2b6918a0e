/*
 * Logs a button click under the app page's catalog event name, then toggles the activity's
 * slideIndex; the clicked view is not read.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class AppCatalogClickListener implements View.OnClickListener {
    final SlidableMainActivity activity;

    AppCatalogClickListener(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TBS.Page.ctrlClicked(CT.Button, "app_page_catalogbutton");
        activity.slideIndex.toggle();
    }
}
