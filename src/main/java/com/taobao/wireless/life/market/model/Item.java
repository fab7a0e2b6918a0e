/*
 * Product detail model parsed from JSON or a BizResponse, holding list fields plus a SkuSet of
 * props and SKUs and a Delivery. All of the SKU helpers work on skuGroup: filterSkus narrows SKUs
 * by chosen prop values, selectProp with updateSelection marks which values of other props stay
 * selectable, and getMinPrice and getMaxPrice scan SKU prices. skuGroup is set only by parse.
 * These helpers therefore need an Item built from JSON; after the no-argument constructor skuGroup
 * is null.
 */
package com.taobao.wireless.life.market.model;

import com.taobao.wireless.android.net.BizResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Item implements Serializable {

	private String title;
	private List<String> itemImgs;
	private String city;
	private String discountPriceScope;
	private String priceScope;
	private double promotionPrice;
	private String taokeDetailUrl;
	private long numIid;
	private double score;
	private int volume;
	private int num;
	private String promotionName;
	private String outerId;
	private double price;
	private String promotedService;
	private String nick;
	private boolean business;
	private String shopTitle;
	private long userId;
	private long postageId;
	private String propsName;
	private SkuSet skuGroup;
	private String props;
	private String tradeUrl;
	private Delivery delivery;
	private String promotionId;
	private String promotionEndDate;
	private String picUrl;
	private String wapDetailUrl;
	private String wapDesc;
	private boolean buySupport;
	private String stuffStatus;
	private boolean cartSupport;
	private int favoriteCount;
	private int evaluateCount;
	private boolean wwStatus;
	private Map<String, String> extras = new HashMap<String, String>();
	private int cardItemCount;
	private boolean isSku;
	private String itemStatus;
	private boolean consumerProtection;
	private boolean lightningConsignment;

	public final boolean isWwOnline() {
		return this.wwStatus;
	}

	public final boolean isSku() {
		return this.isSku;
	}

	/**
	 * True only when itemStatus exactly equals the fixed status literal. A missing status ("" from
	 * optString) or any other text gives false.
	 */
	public final boolean isItemStatusNormal() {
		if ("正常".equals(this.itemStatus)) {
			return true;
		}

		return false;
	}

	public final boolean isBuySupport() {
		return this.buySupport;
	}

	public final String getPromotionName() {
		return this.promotionName;
	}

	public final String getShopTitle() {
		return this.shopTitle;
	}

	public final String getTradeUrl() {
		return this.tradeUrl;
	}

	public final long getUserId() {
		return this.userId;
	}

	public final String getTaokeDetailUrl() {
		return this.taokeDetailUrl;
	}

	public final String getPriceScope() {
		return this.priceScope;
	}

	/**
	 * Works on a copy of the SKU list, so skuGroup itself is not changed. Keys are indexes into
	 * the prop list and values are indexes into that prop's values; an index out of range throws
	 * from List.get.
	 */
	public final List filterSkus(Map<Integer, Integer> selectedProps) {
		List<Sku> skus = new ArrayList(skuGroup.getSkus());

		List<Prop> props = skuGroup.getProps();

		for (Map.Entry<Integer, Integer> entry : selectedProps.entrySet()) {
			int propIndex = entry.getKey();
			int valueIndex = entry.getValue();

			Prop prop = props.get(propIndex);
			PropValue value = prop.values.get(valueIndex);

			// Example: prop id "10" and value id "200" give "10:200". Every SKU whose ppath lacks
			// that text is removed, so each further entry narrows the list again.
			String filter = prop.getPropId() + ":" + value.getValueId();

			for (int i = 0; i < skus.size(); i++) {
				Sku sku = skus.get(i);
				if (!sku.getPpath().contains(filter)) {
					skus.remove(sku);
					// Steps back after a removal so the element shifted into slot i is also
					// checked.
					i--;
				}
			}
		}

		// Returns null, not an empty list, when no SKU matches all choices.
		if (skus.size() == 0) {
			return null;
		} else {
			return skus;
		}

	}

	public final void setScore(double score) {
		this.score = score;
	}

	public final void setVolume(int volume) {
		this.volume = volume;
	}

	public final void setNumIid(long numIid) {
		this.numIid = numIid;
	}

	/**
	 * Clears the selection on every value of every other prop, then re-selects only the values
	 * that appear in a SKU ppath together with the chosen "propId:valueId". The chosen prop's own
	 * values keep their flags.
	 */
	public final void selectProp(Prop selectedProp, PropValue selectedValue) {
		List<Sku> skus = skuGroup.getSkus();
		List<Prop> props = skuGroup.getProps();
		String filter;

		for (int i = 0; i < props.size(); i++) {
			Prop prop = props.get(i);
			if (!prop.getPropId().equals(selectedProp.getPropId())) {
				for (int j = 0; j < prop.values.size(); j++) {
					PropValue value = prop.values.get(j);
					value.setSelected(false);
				}
			}
		}

		filter = selectedProp.getPropId() + ":" + selectedValue.getValueId();

		for (int i = 0; i < skus.size(); i++) {
			Sku sku = skus.get(i);
			String ppath = sku.getPpath();
			if (ppath.contains(filter)) {
				// Several SKUs can match, and each call only sets flags to true, so the result is
				// the union of values over all matching SKUs.
				updateSelection(selectedProp, ppath);
			}
		}
	}

	private void updateSelection(Prop selectedProp, String ppath) {
		List<Prop> props = skuGroup.getProps();

		for (int i = 0; i < props.size(); i++) {
			Prop prop = props.get(i);
			// Skips the chosen prop and any prop whose id does not occur in this ppath. Ids and
			// value ids are matched by substring.
			if (prop.getPropId().equals(selectedProp.getPropId())
					|| !ppath.contains(prop.getPropId())) {
				continue;
			}

			List<PropValue> values = prop.values;
			for (int j = 0; j < values.size(); j++) {
				PropValue value = values.get(j);
				if (ppath.contains(value.getValueId())) {
					value.setSelected(true);
				}
			}
		}
	}

	public final void setPriceScope(String ps) {
		this.priceScope = ps;
	}

	public final void setBusiness(boolean b) {
		this.business = b;
	}

	public final String getDiscountPriceScope() {
		return this.discountPriceScope;
	}

	public final void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public final void setPicUrl(String url) {
		this.picUrl = url;
	}

	public final void setTitle(String t) {
		this.title = t;
	}

	public final boolean isBusiness() {
		return this.business;
	}

	public final void setPromotedService(String promotedService) {
		this.promotedService = promotedService;
	}

	public final boolean isLightningConsignment() {
		return this.lightningConsignment;
	}

	public final boolean isConsumerProtection() {
		return this.consumerProtection;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getPromotedService() {
		return this.promotedService;
	}

	public final List getItemImgs() {
		return itemImgs;
	}

	public final long getNumIid() {
		return numIid;
	}

	public final int getVolume() {
		return volume;
	}

	public final double getPrice() {
		return price;
	}

	public final double getScore() {
		return score;
	}

	public final double getPromotionPrice() {
		return promotionPrice;
	}

	public final String getNick() {
		return nick;
	}

	public final String getPropsName() {
		return propsName;
	}

	public final String getCity() {
		return city;
	}

	public final int getNum() {
		return num;
	}

	public final String getPicUrl() {
		return picUrl;
	}

	public final Delivery getDelivery() {
		return delivery;
	}

	public final SkuSet getSkuGroup() {
		return skuGroup;
	}

	/**
	 * Uses each SKU's promotion price when it is above zero, else its list price. Sku stores -1
	 * for a missing promotion price, and NaN also fails the test. Example: SKUs with (promotion
	 * -1, price 30) and (promotion 25, price 40) give 25. With no SKUs, the start value 2147483647
	 * is returned.
	 */
	public final double getMinPrice() {
		List<Sku> skuList = skuGroup.getSkus();
		double price = Integer.MAX_VALUE;
		double temp = 0;

		for (int i = 0; i < skuList.size(); i++) {
			temp = skuList.get(i).getPromotionPrice();
			if (!(temp > 0)) {
				temp = skuList.get(i).getPrice();
			}

			if (price > temp) {
				price = temp;
			}
		}

		return price;
	}

	/**
	 * Chooses each SKU's price the same way as getMinPrice. Because max starts at 0, an empty SKU
	 * list returns 0.
	 */
	public final double getMaxPrice() {
		List<Sku> skuList = skuGroup.getSkus();
		double max = 0;
		double tmp = 0;
		for (int i = 0; i < skuList.size(); i++) {
			tmp = skuList.get(i).getPromotionPrice();
			if (!(tmp > 0)) {
				tmp = skuList.get(i).getPrice();
			}

			if (max < tmp) {
				max = tmp;
			}
		}

		return max;
	}

	public Item() {
	}

	/**
	 * A null object leaves every field at its default, including a null skuGroup and a null
	 * delivery.
	 */
	public Item(JSONObject json) {
		if (json != null) {
			this.cardItemCount = json.optInt("cardItemCount");
			parse(json);
		}
	}

	/**
	 * cardItemCount comes from the response data and everything else from its "item" object, which
	 * parse expects to be non-null.
	 */
	public Item(BizResponse rsp) {
		JSONObject json = rsp.getData();
		this.cardItemCount = json.optInt("cardItemCount", 0);

		JSONObject obj = rsp.getJsonObject("item");
		parse(obj);
	}

	private void parse(JSONObject obj) {
		// itemImgs is created only when "itemImgs" is present; otherwise it keeps its previous
		// value, which is null on a new Item. Non-object entries are skipped.
		JSONArray imgArray = obj.optJSONArray("itemImgs");
		if (imgArray != null) {
			itemImgs = new ArrayList();
			for (int j = 0; j < imgArray.length(); j++) {
				JSONObject imgObj = imgArray.optJSONObject(j);
				if (imgObj != null) {
					String url = imgObj.optString("url");
					itemImgs.add(url);
				}
			}
		}

		title = obj.optString("title");

		picUrl = obj.optString("picUrl");
		promotionPrice = obj.optDouble("promotionPrice");
		taokeDetailUrl = obj.optString("taokeDetailURL");
		numIid = obj.optLong("numIid");
		score = obj.optDouble("score");
		volume = obj.optInt("volume");
		num = obj.optInt("num");
		outerId = obj.optString("outerId");
		promotedService = obj.optString("promotedService");
		consumerProtection = obj.optBoolean("consumerProtection", false);
		lightningConsignment = obj.optBoolean("isLightningConsignment");
		priceScope = obj.optString("priceScope");
		discountPriceScope = obj.optString("discountPriceScope");
		price = obj.optDouble("price");
		nick = obj.optString("nick");
		userId = obj.optLong("userId");
		postageId = obj.optLong("postageId");
		propsName = obj.optString("propsName");
		props = obj.optString("props");
		tradeUrl = obj.optString("tradeUrl");

		JSONObject skuObj = obj.optJSONObject("mtopSku");
		// A SkuSet is always built, and it is empty when "mtopSku" is missing, so getSkuGroup is
		// non-null after parse.
		this.skuGroup = new SkuSet(this, skuObj);

		promotionId = obj.optString("promotionId");
		promotionEndDate = obj.optString("promotionEndDate");
		promotionName = obj.optString("promotionName");
		wapDetailUrl = obj.optString("wapDetailUrl");
		wapDesc = obj.optString("wapDesc");
		shopTitle = obj.optString("shopTitle");
		// True for "B" in any letter case. A missing "userType" gives false.
		business = obj.optString("userType", "").equalsIgnoreCase("B");

		JSONObject locObj = obj.optJSONObject("location");
		if (locObj != null) {
			// city stays null when "location" is missing.
			city = locObj.optString("city");
		}

		stuffStatus = obj.optString("stuffStatus");
		buySupport = obj.optBoolean("buySupport");
		cartSupport = obj.optBoolean("cartSupport");

		favoriteCount = obj.optInt("favoriteCount");
		evaluateCount = obj.optInt("evaluateCount");
		wwStatus = obj.optBoolean("wwStatus");
		isSku = obj.optBoolean("isSku");
		// A Delivery is always created. A missing "deliveryMap" gives one with an empty fee list.
		this.delivery = new Delivery(this, obj.optJSONObject("deliveryMap"));
		itemStatus = obj.optString("itemStatus");
	}

	public final boolean isCartSupport() {
		return this.cartSupport;
	}

	public final int getFavoriteCount() {
		return this.favoriteCount;
	}

	public final int getEvaluateCount() {
		return this.evaluateCount;
	}

	public final int getCardItemCount() {
		return this.cardItemCount;
	}
}
