/*
 * Holds one order as eleven strings, including orderid, orderCode, paymentType, totalAmount,
 * numItems, productImg, express and eno, each with a plain getter and setter. Nothing is parsed,
 * derived or checked, and no setter touches another field.
 */
package com.dranerel.chebaowang.business.more.model;

public class OrderModel {
	private String orderid;
	private String orderCode;
	private String paymentType;
	/**
	 * The amount is text, so summing or formatting it needs a conversion by the caller.
	 */
	private String totalAmount;
	/**
	 * ispay, ordertype and isAllComment are kept as strings. Callers compare the text, and null
	 * stays null.
	 */
	private String ispay;
	private String ordertype;
	private String isAllComment;
	private String numItems;
	private String productImg;
	private String eno;

	/**
	 * Stored apart from eno; setting one leaves the other unchanged.
	 */
	private String express;

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getEno() {
		return eno;
	}

	public void setEno(String eno) {
		this.eno = eno;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getIsAllComment() {
		return isAllComment;
	}

	public void setIsAllComment(String isAllComment) {
		this.isAllComment = isAllComment;
	}

	public String getNumItems() {
		return numItems;
	}

	public void setNumItems(String numItems) {
		this.numItems = numItems;
	}

}
