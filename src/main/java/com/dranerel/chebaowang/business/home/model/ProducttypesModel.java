/*
 * Holds a product category's id and name as strings, exposed only through getters.
 */
package com.dranerel.chebaowang.business.home.model;

/**
 * 商品分类
 */
public class ProducttypesModel {
	private String typeid;
	private String typeName;

	public String getTypeid() {
		return typeid;
	}

	public String getTypeName() {
		return typeName;
	}
}
