/*
 * Handles the favorites screen's empty-state view. Only the dismiss action does anything: it
 * records the click and returns to the home screen with the firstPage extra set to true. The
 * network-settings and reload actions are left empty.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class FavoriteEmptyListener implements NetworkErrorListener {

    final MyFavoriteActivity owner;

    FavoriteEmptyListener(MyFavoriteActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onSetNetwork() {
    }

    @Override
    public final void onReload() {
    }

    @Override
    public final void onDismiss() {

        TBS.Page.ctrlClicked(CT.Button, "mylikelist_page_shoppingbutton");

        Intent intent = new Intent();
        intent.putExtra("firstPage", true);
        intent.setClass(owner, HomeActivity.class);
        // When a home activity is already in the task, CLEAR_TOP closes every activity above it,
        // including this favorites screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
    }

}
