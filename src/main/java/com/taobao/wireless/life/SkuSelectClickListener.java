package com.taobao.wireless.life;

import android.view.View;

/**
 * Passes the click to SkuSelectPage.access$800.
 */
final class SkuSelectClickListener implements View.OnClickListener {
    final SkuSelectPage page;

    SkuSelectClickListener(SkuSelectPage skuSelectPage) {
        super();
        this.page = skuSelectPage;
    }

    @Override
    public final void onClick(View view) {
        SkuSelectPage.access$800(page);
    }
}
