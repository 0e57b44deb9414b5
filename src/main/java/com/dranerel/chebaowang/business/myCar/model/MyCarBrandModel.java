/*
 * Holds one car brand as an id and a name.
 */
package com.dranerel.chebaowang.business.myCar.model;

/**
 * 汽车品牌
 */
public class MyCarBrandModel {
	private String brandid;
	private String brandName;

	public String getBrandid() {
		return brandid;
	}

	public String getBrandName() {
		return brandName;
	}
}
