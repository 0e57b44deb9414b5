/*
 * Holds one product subcategory with its count, notice and parent type, plus a groupFirst flag
 * that client code sets.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 商品子类
 */
public class ProductsModel {
	private String id;
	private String name;
	private String nums;
	private String notice;
	private String typeid;
	private String typeName;
	private String typePic;
	/** 列表中是否为分组的第一项, 客户端设置 */
	private boolean groupFirst;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNums() {
		return nums;
	}

	public String getNotice() {
		return notice;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypePic() {
		return typePic;
	}

	public boolean isGroupFirst() {
		return groupFirst;
	}

	/**
	 * Starts false for every item until the list code marks the first entry of each type group.
	 */
	public void setGroupFirst(boolean groupFirst) {
		this.groupFirst = groupFirst;
	}
}
