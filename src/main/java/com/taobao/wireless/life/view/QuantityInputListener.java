/*
 * When the quantity dialog's button is clicked, applies the typed quantity to a cart item's
 * quantity field, capped at the stock given at construction.
 */
package com.taobao.wireless.life.view;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

final class QuantityInputListener implements DialogInterface.OnClickListener {
	
	final CartItemListView 	listView;
	final EditText 			output;
	final EditText 			input;
	final int 				stock;
	
	QuantityInputListener(CartItemListView listView, EditText input, EditText output, 
			final int stock) {
		this.listView = listView;
		this.input = input;
		this.output = output;
		this.stock = stock;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String quantityText = this.input.getText().toString();
		// Ignores empty input, text equal to the current quantity and values of 0 or less. With
		// stock 5, typing 8 sets the field to 5 and shows a message, while typing 3 sets it to 3.
		if (!TextUtils.isEmpty(quantityText) && !quantityText.equals(this.output.getText().toString())
				&& Integer.valueOf(quantityText).intValue() > 0) {
			// Non-numeric text throws NumberFormatException from Integer.valueOf at these checks.
			if (Integer.valueOf(quantityText).intValue() > this.stock) {
				Toast.makeText(listView.getContext(), "库存不够了哦，只能买这么多了", Toast.LENGTH_LONG)
					 .show();
				this.output.setText(String.valueOf(this.stock));
			} else {
				this.output.setText(this.input.getText());
			}
		}
	}

}
