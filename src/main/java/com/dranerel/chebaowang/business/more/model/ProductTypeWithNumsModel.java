/*
 * Holds a top-level product category as an id and a name.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 商品大类
 */
public class ProductTypeWithNumsModel {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
