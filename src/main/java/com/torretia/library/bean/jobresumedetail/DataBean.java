/*
 * Describes one resume section: a numeric type, a title, a required flag, and its contents held
 * either as one ItemsBean or as a list of ItemsBeanList. The two constructors differ only in which
 * of those content holders they receive.
 */
package com.torretia.library.bean.jobresumedetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataBean {
	/**
	 * A plain int, so it stays 0 when the JSON has no value for it.
	 */
	private int type;
	private String title;
	private boolean is_require;
	/**
	 * Because the field is transient, Gson neither reads nor writes it, so it is set only through
	 * the constructor or setItems.
	 */
	private transient ItemsBean items;

	/**
	 * Reads the JSON key "items"; the items field is not parsed by Gson. Each constructor fills
	 * only one of the two and leaves the other null.
	 */
	@SerializedName("items")
	private List<ItemsBeanList> itemsList;

	public DataBean(String title, boolean is_require,
			List<ItemsBeanList> itemsList, int type) {
		this.title = title;
		this.is_require = is_require;
		this.itemsList = itemsList;
		this.type = type;
	}

	public ItemsBean getItems() {
		return items;
	}

	public List<ItemsBeanList> getItemsList() {
		return itemsList;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public boolean is_require() {
		return is_require;
	}

	public void setIs_require(boolean is_require) {
		this.is_require = is_require;
	}

	public void setItems(ItemsBean items) {
		this.items = items;
	}

	public void setItemsList(List<ItemsBeanList> itemsList) {
		this.itemsList = itemsList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DataBean(String title, boolean is_require, ItemsBean items, int type) {
		this.title = title;
		this.is_require = is_require;
		this.items = items;
		this.type = type;
	}

}
