/*
 * Groups an Item's SKUs and props, parsed from the "mtopSku" object. With null JSON, both lists
 * are empty but non-null.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SkuSet implements Serializable {

	final Item item;
	private List<Prop> props;
	private List<Sku> skus;

	public final List<Prop> getProps() {
		return this.props;
	}

	public final List<Sku> getSkus() {
		return this.skus;
	}

	public SkuSet(Item item, JSONObject json) {
		this.item = item;
		this.props = new ArrayList();
		this.skus = new ArrayList();

		if (json != null) {
			JSONArray skuArray = json.optJSONArray("skus");
			// SKUs are parsed first because the prop values below are filtered against their
			// ppaths.
			for (int i = 0; (skuArray != null) && (i < skuArray.length()); i++) {
				this.skus.add(new Sku(item, skuArray.optJSONObject(i)));
			}

			JSONArray propArray = json.optJSONArray("props");
			for (int i = 0; (propArray != null) && (i < propArray.length()); i++) {
				JSONObject obj = propArray.optJSONObject(i);
				Prop prop = new Prop(item, obj);

				List<PropValue> values = new ArrayList();

				JSONArray valueArray = obj.optJSONArray("values");
				for (int j = 0; (valueArray != null) && (j < valueArray.length()); j++) {
					PropValue value = new PropValue(item, valueArray
							.optJSONObject(j));

					// A value is kept only if some SKU's ppath contains its valueId. Example: with
					// ppaths "10:200;11:300" and "10:201;11:300", values "200" and "201" under
					// prop 10 are kept and "202" is dropped.
					for (Sku sku : skus) {
						if (sku.getPpath().contains(value.getValueId())) {
							values.add(value);
							break;
						}
					}
				}

				prop.values = values;
				props.add(prop);
			}
		}
	}
}
