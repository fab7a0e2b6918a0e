/*
 * Lowers a cart item's quantity field by one, resetting it to stock when it is above stock and
 * refusing to go below one. It then vibrates with the list's pattern.
 */
package com.taobao.wireless.life.view;

import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.wireless.life.market.model.CartItem;

final class MinusClickListener implements View.OnClickListener {
	
	final CartItemListView listView;
	final EditText input;
	final CartItem item;

	MinusClickListener(CartItemListView listView, EditText input, CartItem item) {
		this.listView = listView;
		this.input = input;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Integer.valueOf throws NumberFormatException when the field is empty or not a number.
		int val = Integer.valueOf(this.input.getText().toString()).intValue();
		// A value above stock is reset instead of lowered: a field of 7 with stock 5 becomes 5,
		// and a stock of 0 or less gives 0. A value of 1 or less only shows a message.
		if (val > this.item.getItemQuantity()) {
			this.input.setText(String.valueOf(this.item.getItemQuantity() > 0 ? this.item
					.getItemQuantity() : 0));
			Toast.makeText(listView.getContext(), "库存不够了，只能买这么多了", Toast.LENGTH_SHORT)
				 .show();
		} else if (val > 1) {
			this.input.setText(String.valueOf(val - 1));
		} else {
			Toast.makeText(listView.getContext(), "购买数量必须大于1哦", Toast.LENGTH_SHORT)
				 .show();
		}
		((Vibrator) listView.getContext().getSystemService("vibrator")).vibrate(
				CartItemListView.RETRY_DELAYS, -1);
	}
}
