package com.taobao.wireless.life;

import android.view.View;
import android.widget.CheckBox;

import com.taobao.wireless.life.view.ExpandItemListener;

/**
 * Forwards subcategory checkbox changes to the SKU page.
 */
final class SkuCheckChangeListener implements ExpandItemListener {
    final SkuSelectPage page;

    SkuCheckChangeListener(SkuSelectPage skuSelectPage) {
        super();
        this.page = skuSelectPage;
    }

    @Override
    public final void onItemChecked(int position, View view) {
        // The price is updated before the change is passed on with position, checkbox id and
        // checked state.
        SkuSelectPage.updatePrice(page);
        CheckBox b = (CheckBox) view;
        int id = b.getId();
        SkuSelectPage.updateSkuImage(page, position, id, b.isChecked());
    }
}
