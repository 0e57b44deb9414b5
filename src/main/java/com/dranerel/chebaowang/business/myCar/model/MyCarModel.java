/*
 * Holds one car model as an id and a name.
 */
package com.dranerel.chebaowang.business.myCar.model;

/**
 * 车型
 */
public class MyCarModel {
	private String modelid;
	private String modelName;

	public String getModelid() {
		return modelid;
	}

	public String getModelName() {
		return modelName;
	}
}
