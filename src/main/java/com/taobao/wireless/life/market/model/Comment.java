/*
 * Comment record filled from a JSON object. The constructor copies fields into public members,
 * parses the creation time, and takes the picture URL from the nested "item" object when one
 * exists, else from "originalPic". The no-argument constructor leaves every field at its default.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class Comment implements Serializable {

	public boolean visible = true;
	public long authorId;
	public String authorNick;
	public String authorPic;
	public String content;
	public Date createTime;
	public int favorCount;
	public int groupId;
	public boolean anonymous;
	public boolean isMaster;
	public int replyCount;
	public long threadId;
	public String title;

	public Comment() {

	}

	public String subject;

	public ItemRef item;
	public String itemPicUrl;

	public Comment(JSONObject json) {
		this.authorId = json.optLong("authorId");
		this.authorNick = json.optString("authorNick");
		this.authorPic = json.optString("authorPic");
		this.content = json.optString("content");

		// The pattern is year-month-day hour:minute:second. Text that does not match, including
		// the empty string returned for a missing key, throws ParseException and leaves createTime
		// null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = json.optString("createTime");
		try {
			this.createTime = sdf.parse(time);
		} catch (ParseException e) {
			this.createTime = null;
		}

		JSONObject itemObj = json.optJSONObject("item");
		if (itemObj != null) {
			ItemRef item = new ItemRef();

			item.setItemId(itemObj.optString("itemId"));
			item.setPicUrl(itemObj.optString("picUrl"));
			item.setTitle(itemObj.optString("title"));

			this.item = item;
			// itemPicUrl mirrors the nested item's "picUrl".
			this.itemPicUrl = item.getPicUrl();
		} else {
			this.item = null;
			this.itemPicUrl = json.optString("originalPic");
		}

		this.favorCount = json.optInt("favorCount");
		this.groupId = json.optInt("groupId");
		// The reply count is read from the key "replayCount".
		this.replyCount = json.optInt("replayCount");
		this.subject = json.optString("subject");
		this.threadId = json.optLong("threadId");
		this.title = json.optString("title");
		this.isMaster = json.optBoolean("isMaster");
	}
}
