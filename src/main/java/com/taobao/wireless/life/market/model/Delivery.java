/*
 * Shipping details for an Item, parsed from the item's "deliveryMap" object: fee type, title,
 * destination and a list of fee strings.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Delivery implements Serializable {

	final Item item;

	private int feeType;
	private List<String> fees;
	private String title;
	private String destination;

	public final List getFees() {
		return this.fees;
	}

	public final String getDestination() {
		return this.destination;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getFeeType() {
		return this.feeType;
	}

	public Delivery(Item item, JSONObject json) {
		this.item = item;
		// fees is never null. With null JSON it stays empty and feeType stays 0.
		this.fees = new ArrayList();

		if (json != null) {
			feeType = json.optInt("deliveryFeeType");
			title = json.optString("title");
			destination = json.optString("destination");

			JSONArray feeArray = json.optJSONArray("deliveryFees");
			// Each array entry becomes a string through optString, so numeric fees are stored as
			// text.
			for (int i = 0; (feeArray != null) && (i < feeArray.length()); i++) {
				fees.add(feeArray.optString(i));
			}
		}
	}
}
