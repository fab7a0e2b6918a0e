/*
 * Reacts to every change of a cart item's quantity field. It clamps the value to stock and enables
 * the minus button only above one. Unless the list is already updating, it sends the new quantity
 * through the list's shared request and cart loader. The plus, minus and dialog listeners all
 * change the field with setText, so each of their changes also passes through here.
 */
package com.taobao.wireless.life.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.CartItem;
import com.taobao.wireless.wht.a282.R;

final class QuantityTextWatcher implements TextWatcher{
	
	final CartItemListView listView;
	final EditText input;
	final CartItem item;
	final Button minusButton;	
	final TextView subtotalView;
	
	QuantityTextWatcher(CartItemListView listView, EditText input, CartItem item, 
			Button minusButton, TextView subtotalView) {
		this.listView = listView;
		this.input = input;
		this.item = item;
		this.minusButton = minusButton;
		this.subtotalView = subtotalView;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Parses the whole field, not just the changed span. An empty field makes Integer.valueOf
		// throw.
		int val = Integer.valueOf(this.input.getText().toString()).intValue();
		
		// Only the value that is sent is clamped: with stock 5, a field of 8 sends quantity 5
		// while the field keeps showing 8.
		if (val >= this.item.getItemQuantity()){
			val = this.item.getItemQuantity();
		}
		
		// A value of 1 or less disables the minus button and shows its disabled drawable.
		if (val <= 1){
				minusButton.setBackgroundResource(R.drawable.minus_quantity_disable);
				minusButton.setEnabled(false);
		} else{
			minusButton.setBackgroundResource(R.drawable.minus_quantity);
			minusButton.setEnabled(true);
		}
	     
		// Nothing is sent while the list's updating flag is set. The shared request is overwritten
		// with this item's cartId, quantity and itemId, and the loader is bound to this item,
		// field and subtotal view before execute2 runs it.
		if (!this.listView.updating) {
			this.listView.request.putString("cartId", this.item.getCartId());
			this.listView.request.putLong("quantity", val);
			this.listView.request.putString("itemId", this.item.getItemId());
			this.listView.cartDataLoader.bind(this.item, this.input, val, this.subtotalView);
			this.listView.cartDataLoader.execute2(this.listView.request);
		}
	}

}
