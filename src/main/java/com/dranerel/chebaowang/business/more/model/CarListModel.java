/*
 * Holds one car model, as an id and a name, that a sale item fits.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 特卖适用车型
 */
public class CarListModel {
	private String modelid;
	private String modelName;

	public String getModelid() {
		return modelid;
	}

	public String getModelName() {
		return modelName;
	}
}
