/*
 * One selectable property of an item, with an id, a name and its values. values starts empty, and
 * SkuSet assigns the filtered value list directly through the package-private field.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class Prop implements Serializable {
	final Item item;
	private String propId;
	private String propName;
	List<PropValue> values;

	public final List getValues() {
		return this.values;
	}

	public final String getPropId() {
		return this.propId;
	}

	public final String getPropName() {
		return this.propName;
	}

	public Prop(Item item, JSONObject json) {
		this.item = item;
		this.values = new ArrayList();

		if (json != null) {
			propId = json.optString("propId");
			propName = json.optString("propName");
		}
	}
}
