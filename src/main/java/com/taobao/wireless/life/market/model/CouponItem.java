/*
 * Copies six fields out of one JSON object at construction and only reads them afterwards.
 */
package com.taobao.wireless.life.market.model;

import org.json.JSONObject;

/**
 * One shop coupon, read-only from JSON: face value, validity dates, rule text, use status and the
 * activity it is applied for.
 */
public final class CouponItem {
	private String price;
	private String startTime;
	private String endTime;
	private String rule;
	private int useStatus;
	private long activityId;

	/**
	 * json must not be null. A missing text key gives an empty string and a missing number gives
	 * 0, so a useStatus or activityId of 0 cannot be told apart from an absent one.
	 */
	public CouponItem(JSONObject json) {
		this.price = json.optString("price");
		this.startTime = json.optString("startTime");
		this.endTime = json.optString("endTime");
		this.rule = json.optString("rule");
		this.useStatus = json.optInt("useStatus");
		this.activityId = json.optLong("activityId");
	}

	public final String getPrice() {
		return price;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final String getRule() {
		return rule;
	}

	public final int getUseStatus() {
		return useStatus;
	}

	public final long getActivityId() {
		return activityId;
	}
}
