/*
 * Buyer review read once from a JSON object into read-only fields. Strings become empty when a key
 * is missing, and buyerScore becomes NaN from optDouble. The object must be non-null.
 */
package com.taobao.wireless.life.market.model;

import org.json.JSONObject;

public final class Review {
	private String content;
	private String result;
	private String created;
	private String nick;
	private double buyerScore;

	public Review(JSONObject json) {
		this.content = json.optString("content");
		this.result = json.optString("result");
		this.created = json.optString("created");
		this.nick = json.optString("nick");
		this.buyerScore = json.optDouble("buyerScore");
	}

	public final String getContent() {
		return content;
	}

	public final String getCreated() {
		return created;
	}

	public final String getNick() {
		return nick;
	}

	public final double getBuyerScore() {
		return buyerScore;
	}
}
