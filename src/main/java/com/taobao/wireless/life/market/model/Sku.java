/*
 * One purchasable variant of an Item, identified by skuId and a ppath text. Item and SkuSet search
 * that text for "propId:valueId" pairs and for value ids.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class Sku implements Serializable {

	final Item item;

	private double price;
	private double quantity;
	private String skuId;
	private String ppath;
	private double promotionPrice;

	public final String getPpath() {
		return this.ppath;
	}

	public final double getPrice() {
		return this.price;
	}

	public final String getSkuId() {
		return this.skuId;
	}

	public final double getPromotionPrice() {
		return this.promotionPrice;
	}

	public Sku(Item item, JSONObject json) {
		this.item = item;

		if (json != null) {
			ppath = json.optString("ppath");
			price = json.optDouble("price");
			quantity = json.optDouble("quantity");
			skuId = json.optString("skuId");
			// -1 marks a missing promotion price, so Item's min and max price helpers fall back to
			// the list price.
			promotionPrice = json.optDouble("promotionPrice", -1);
		}
	}
}
