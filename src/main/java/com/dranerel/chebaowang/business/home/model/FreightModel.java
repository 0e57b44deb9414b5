/*
 * Holds one province's freight charges as text, one for paying online and one for paying on
 * delivery, next to that province's name and id. Plain getters and setters only, with no parsing,
 * defaults or validation.
 */
package com.dranerel.chebaowang.business.home.model;

public class FreightModel {

	/**
	 * 在线付款运费
	 */
	private String payOnline;
	/**
	 * 货到付款运费
	 */
	private String payOnDelivery;
	/**
	 * 省份名称
	 */
	private String provinceName;
	/**
	 * 省份编号
	 */
	private String provinceid;
	
	public String getPayOnline() {
		return payOnline;
	}
	public void setPayOnline(String payOnline) {
		this.payOnline = payOnline;
	}
	public String getPayOnDelivery() {
		return payOnDelivery;
	}
	public void setPayOnDelivery(String payOnDelivery) {
		this.payOnDelivery = payOnDelivery;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
	
	
}
