/*
 * Click handler that finishes the favorite-choosing activity it holds whenever the bound view is
 * clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ChooseFavoriteFinishListener implements View.OnClickListener {

    final ChooseMyFavoriteActivity owner;

    ChooseFavoriteFinishListener(ChooseMyFavoriteActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
