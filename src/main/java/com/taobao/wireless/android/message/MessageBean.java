/*
 * Message record built from a server JSON object or rebuilt from a Parcel, with plain getters and
 * setters. writeToParcel and the Parcel constructor share one field order: id, content, linkType,
 * title, link, sendTime. The read flag is not parcelled, so a rebuilt bean reports false. fromJson
 * is a separate helper that flattens a JSON string into a map of string values.
 */
package com.taobao.wireless.android.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean implements Parcelable {

	private String id;
	private String title;
	private String content;
	private boolean read = false;
	private long sendTime;
	private String linkType;
	private String link;
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
	 * would put values into the wrong fields.
	 */
	MessageBean(Parcel in) {
		this.id = in.readString();
		this.content = in.readString();
		this.linkType = in.readString();
		this.title = in.readString();
		this.link = in.readString();
		this.sendTime = in.readLong();
	}

	public final String getContent() {
		return this.content;
	}

	public final void setSendTime(long time){
		this.sendTime = time;
	}
	
	public final void setRead(boolean read){
		this.read = read;
	}
	
	public final String getLinkType() {
		return this.linkType;
	}

	public final void setContent(String text) {
		this.content = text;
	}

	public final String getLink() {
		return this.link;
	}

	public final void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public final String getId() {
		return this.id;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getTitle() {
		return this.title;
	}


	public final void setId(String id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final boolean isRead() {
		return this.read;
	}

	public final long getSendTime() {
		return this.sendTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.content);
		dest.writeString(this.linkType);
		dest.writeString(this.title);
		dest.writeString(this.link);
		dest.writeLong(this.sendTime);
	}

	/**
	 * Parcelable needs this static CREATOR; the framework calls it to rebuild beans from Parcels.
	 */
	public static final Parcelable.Creator CREATOR = new MessageBeanCreator();

	/**
	 * optString turns missing keys into empty strings; a null object leaves every field at its
	 * default, with sendTime 0.
	 */
	public MessageBean(JSONObject jsonObj) {
		if (jsonObj != null) {
			this.content = jsonObj.optString("content");
			this.id = jsonObj.optString("id");
			this.title = jsonObj.optString("title");
			String sendDate = jsonObj.optString("sendDate");
			// Defaults to now, which is kept when sendDate is empty or fails to parse.
			long sendTime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(sendDate)) {
				// Parsed in the device's default time zone; a value not shaped like yyyy-MM-dd
				// HH:mm:ss throws ParseException and keeps the current time.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(sendDate);
					sendTime = date.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			this.sendTime = sendTime;
			// linkType and link stay null when messageData is absent or not an object.
			JSONObject messageDataJson = jsonObj.optJSONObject("messageData");
			if (messageDataJson != null) {
				this.linkType = messageDataJson.optString("linktype");
				this.link = messageDataJson.optString("link");
			}
		}
	}

	/**
	 * Returns null for unparseable input; otherwise each top-level key maps to its value as a
	 * string, so a nested object becomes its JSON text.
	 */
	public static Map fromJson(String jsonString) {
		JSONObject json = null;
		Map map = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
		}

		if (json != null) {
			map = new HashMap();
			Iterator iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				map.put(key, json.optString(key));
			}
		}

		return map;
	}
	
	public MessageBean(){
	}
}
