/*
 * Holds a parts brand and the category it belongs to, plus a groupFirst flag that only client code
 * sets.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 配件品牌
 */
public class BrandModel {
	private String brandid;
	private String brandName;
	private String brandSmallLogo;
	private String typeid;
	private String typeName;
	/** 列表中是否为分组的第一项, 客户端设置 */
	private boolean groupFirst;

	public String getBrandid() {
		return brandid;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandSmallLogo() {
		return brandSmallLogo;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isGroupFirst() {
		return groupFirst;
	}

	/**
	 * Every parsed item starts with false, the Java default, until the list code marks the first
	 * brand of each group.
	 */
	public void setGroupFirst(boolean groupFirst) {
		this.groupFirst = groupFirst;
	}
}
