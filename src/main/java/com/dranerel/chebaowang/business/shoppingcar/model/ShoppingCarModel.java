/*
 * Read-only holder for one shopping-cart line: product id, name, code, image, unit price, quantity
 * and subtotal. All are strings, including the price and amounts. It has no setters or
 * constructor, so nothing in this class assigns the fields. It is Serializable.
 */
package com.dranerel.chebaowang.business.shoppingcar.model;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class ShoppingCarModel implements Serializable {
	private String productid;
	private String productName;
	private String productCode;
	private String productImg;
	private String shopPrice;
	private String subNums;
	private String subtotal;

	public String getProductid() {
		return productid;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public String getSubNums() {
		return subNums;
	}

	public String getSubtotal() {
		return subtotal;
	}
}
