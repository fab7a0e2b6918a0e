/*
 * Keeps a cart item's selected flag in step with its checkbox, recomputes the list's total and
 * logs the checkbox click for statistics.
 */
package com.taobao.wireless.life.view;

import android.widget.CompoundButton;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.model.CartItem;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final CartItemListView listView;
	final CartItem item;

	CheckChangeListener(CartItemListView listView, CartItem item) {
		this.listView = listView;
		this.item = item;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is set before updateTotal is called, so the new total already counts this
		// item's new state.
		this.item.setSelected(isChecked);
		this.listView.updateTotal();
		TBS.Page.ctrlClicked(CT.Check, "shoppingcart_page_checkbox");
	}

}
