/*
 * Click handler that finishes the list activity it holds whenever the bound view is clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ListFinishListener implements View.OnClickListener {

    final ListSpecialActivity owner;

    ListFinishListener(ListSpecialActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
