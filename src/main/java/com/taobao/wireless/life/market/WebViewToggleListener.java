/*
 * Switches the web description screen between the plain and HTML descriptions. Ticking the box
 * loads the HTML description, except on first use, when dialog 1 is shown and the is_first_web
 * preference is set to false instead. Unticking loads the plain description. After either load the
 * no-result view is hidden and the click recorded.
 */
package com.taobao.wireless.life.market;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.wht.a282.R;

final class WebViewToggleListener implements View.OnClickListener {

    final CommodityWebView owner;

    WebViewToggleListener(CommodityWebView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final CheckBox checkBox = (CheckBox) v;
        final boolean checked = checkBox.isChecked();
        if (checked) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner);
            boolean first = preferences.getBoolean("is_first_web", true);
            if (first) {
                owner.showDialog(1);
                // The early return skips hiding the no-result view and the statistic, so the first
                // tick records nothing.
                preferences.edit().putBoolean("is_first_web", false).commit();
                return;
            } else {
                owner.loadHtmlDesc();
            }
        } else {
            owner.loadDesc();
        }

        View noResult = owner.findViewById(R.id.no_result);
        if (noResult.isShown()) {
            noResult.setVisibility(View.GONE);
        }
        TBS.Page.ctrlClicked(CT.Tab, "cutover_icon");
    }

}
