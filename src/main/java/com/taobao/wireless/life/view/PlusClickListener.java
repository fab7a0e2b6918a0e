/*
 * Raises a cart item's quantity field by one while it is below stock, and otherwise shows a
 * stock-limit message. It vibrates with the list's pattern in both cases.
 */
package com.taobao.wireless.life.view;

import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.wireless.life.market.model.CartItem;

final class PlusClickListener implements View.OnClickListener {

	final CartItemListView listView;
	final EditText input;
	final CartItem item;

	PlusClickListener(CartItemListView listView, EditText input, CartItem item) {
		this.listView = listView;
		this.input = input;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Integer.valueOf throws NumberFormatException when the field is empty or not a number.
		int val = Integer.valueOf(this.input.getText().toString()).intValue();
		// The comparison is strict, so with stock 5 the field can reach 5, but a click at 5 only
		// shows the message.
		if (val < this.item.getItemQuantity()) {
			this.input.setText(String.valueOf(val + 1));
		} else {
			Toast.makeText(listView.getContext(), "库存不够了，只能买这么多了", Toast.LENGTH_SHORT)
				 .show();
		}
		((Vibrator) listView.getContext().getSystemService("vibrator")).vibrate(
				CartItemListView.RETRY_DELAYS, -1);
	}
}
