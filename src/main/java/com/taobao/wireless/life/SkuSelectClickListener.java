/*
 * Holds the page it was built for and ignores the clicked view, so every view using this listener
 * triggers the same confirm step.
 */
package com.taobao.wireless.life;

import android.view.View;

/**
 * Passes the click to SkuSelectPage.confirmSelection.
 */
final class SkuSelectClickListener implements View.OnClickListener {
    final SkuSelectPage page;

    SkuSelectClickListener(SkuSelectPage skuSelectPage) {
        super();
        this.page = skuSelectPage;
    }

    @Override
    public final void onClick(View view) {
        SkuSelectPage.confirmSelection(page);
    }
}
