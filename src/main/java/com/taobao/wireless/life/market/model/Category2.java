/*
 * Parses a category tree from JSON. parse reads id, imagePath and name, then recurses into each
 * element of "subCats". It keeps only children whose name is non-empty. fromJson delegates to
 * parse, and getSubCategory casts entries of the raw list back to Category2.
 */
package com.taobao.wireless.life.market.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  分类
 * 
 */
public final class Category2 extends BaseModel {
	private String categoryId;// 分类ID
	private String name;// 分类名称
	private String imagePath;// item小图路径
	private ArrayList subCategories = new ArrayList();// 下一级分类

	public final Category2 getSubCategory(int i) {
		return (Category2) this.subCategories.get(i);
	}

	public final ArrayList getSubCategories() {
		return this.subCategories;
	}

	public final Category2 parse(JSONObject json) {
		this.categoryId = json.optString("id");
		this.imagePath = json.optString("imagePath");
		this.name = json.optString("name");
		JSONArray array = json.optJSONArray("subCats");
		// The list is never cleared, so parsing the same object twice appends the children a
		// second time.
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = array.optJSONObject(i);
				Category2 subCategory = new Category2();
				subCategory.parse(item);
				// Empty-name children are dropped. For example, a subCats array of three where one
				// name is "" yields two entries.
				if (subCategory.name != null && subCategory.name.length() > 0)
					this.subCategories.add(subCategory);
			}
		}
		return this;
	}

	@Override
	public final BaseModel fromJson(JSONObject json) {
		return this.parse(json);
	}

	public final String getCategoryId() {
		return this.categoryId;
	}

	public final String getName() {
		return this.name;
	}
}
