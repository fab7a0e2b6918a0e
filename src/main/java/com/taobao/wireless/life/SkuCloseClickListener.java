/*
 * Closes the SKU selection page on click without confirming any choice made on it.
 */
package com.taobao.wireless.life;

import android.view.View;

final class SkuCloseClickListener implements View.OnClickListener {
    final SkuSelectPage page;

    SkuCloseClickListener(SkuSelectPage skuSelectPage) {
        super();
        this.page = skuSelectPage;
    }

    @Override
    public final void onClick(View view) {
        page.finish();
    }
}
