/*
 * When a touch ends on a cart item's quantity field, opens the list's quantity dialog for that
 * field and passes the item's stock.
 */
package com.taobao.wireless.life.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taobao.wireless.life.market.model.CartItem;

final class QuantityTouchListener implements View.OnTouchListener {

	final CartItemListView listView;
	final EditText input;
	final CartItem item;
	
	QuantityTouchListener(CartItemListView listView, EditText input, 
						final CartItem item) {
		this.listView = listView;
		this.input = input;
		this.item = item;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			listView.showQuantityDialog(input, this.item.getItemQuantity());
			break;
		default:
			break;
		}
		// Returning true consumes every touch event, so the field's own touch handling, such as
		// taking focus for typing, never runs.
		return true;
	}
}
