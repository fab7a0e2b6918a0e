/*
 * Tag stored on cart row views. It holds the row's cart id and a quantity, which
 * CartDeleteCallback reads to find a group's first row.
 */
package com.taobao.wireless.life.view;

final class CartItemTag {
	int quantity;
	String cartId;
	final CartItemListView owner;

	CartItemTag(final CartItemListView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof CartItemTag)) {
			return false;
		}

		CartItemTag item = (CartItemTag) other;
		return quantity == item.quantity && cartId.equals(item.cartId);
	}
}
