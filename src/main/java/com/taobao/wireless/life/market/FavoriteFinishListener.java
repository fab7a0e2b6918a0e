/*
 * Click handler that finishes the favorites activity it holds whenever the bound view is clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class FavoriteFinishListener implements View.OnClickListener {

    final MyFavoriteActivity owner;

    FavoriteFinishListener(MyFavoriteActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
