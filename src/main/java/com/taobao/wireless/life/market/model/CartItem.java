/*
 * Cart line built from a JSON object, with getters and a few setters for the cart screen. Every
 * field is read once in the constructor except the selection flag, which starts false and changes
 * only through setSelected.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class CartItem implements Serializable {
	private String cartId;
	private String itemId;
	private int itemQuantity;
	private String skuInfo;
	private String itemTitle;
	private String displayTitle;
	private double promotedPrice;
	private String itemPicUrl;
	private boolean itemInvalid;
	private int quantity;
	private boolean selected = false;

	public CartItem(JSONObject json) {
		cartId = json.optString("cartId");
		itemId = json.optString("itemId");
		itemQuantity = json.optInt("itemQuantity");
		skuInfo = json.optString("skuInfo");
		itemTitle = json.optString("itemTitle");

		// The display title starts as the same "itemTitle" value as itemTitle, and getItemTitle
		// returns this copy.
		displayTitle = json.optString("itemTitle");
		promotedPrice = json.optDouble("promotedPrice");
		// The picture URL is read from the key "itemPictUrl".
		itemPicUrl = json.optString("itemPictUrl");
		itemInvalid = json.optBoolean("itemInvalid");
		quantity = json.optInt("quantity");
	}

	public final String getCartId() {
		return cartId;
	}

	/**
	 * Stores the raw value, which getPromotedPrice later divides by 100.
	 */
	public final void setPromotedPriceCents(double promoPriceCents) {
		promotedPrice = promoPriceCents;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String getItemId() {
		return itemId;
	}

	public final int getItemQuantity() {
		return itemQuantity;
	}

	public final String getSkuInfo() {
		return skuInfo;
	}

	public final String getItemTitle() {
		return displayTitle;
	}

	/**
	 * The stored price is in cents, so 1999 gives 19.99. A missing "promotedPrice" is NaN from
	 * optDouble and stays NaN.
	 */
	public final double getPromotedPrice() {
		return promotedPrice / 100;
	}

	public final String getItemPicUrl() {
		return itemPicUrl;
	}

	public final boolean isItemInvalid() {
		return itemInvalid;
	}

	public final void markInvalid() {
		itemInvalid = true;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final boolean isSelected() {
		return selected;
	}
}
