/*
 * Holds one search hit as String fields with plain accessors. SearchResultAdapter reads the
 * picture, name, code, shop price and comment count to fill a row, and productid to open the
 * detail screen. The adapter uses none of the other fields.
 */
package com.dranerel.chebaowang.business.home.model;

public class SearchResultModel {

	/**
	 * Passed to ImageLoader.DisplayImage with the row's image view.
	 */
	private String productPic;
	/**
	 * Sent to ProductDetailActivity as the "productid" extra when the row is tapped.
	 */
	private String productid;
	private String productName;
	private String productCode;
	private String marketPrice;
	/**
	 * Shown by the adapter exactly as stored, with no currency or number formatting added.
	 */
	private String shopPrice;
	private String saveMoney;
	/**
	 * The adapter shows this after a leading space; a null value shows as the text "null".
	 */
	private String commentNums;
	private String credit;
	/**
	 * Flag fields are strings with no checked values, like those in ProductDetailModel.
	 */
	private String isspecial;
	private String ishot;
	private String isfreepost;
	private String isnew;
	private String stockNums;
	private String iscartm;
	private String isonale;
	
	public String getProductPic() {
		return productPic;
	}
	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getIsonale() {
		return isonale;
	}
	public void setIsonale(String isonale) {
		this.isonale = isonale;
	}
	public String getStockNums() {
		return stockNums;
	}
	public void setStockNums(String stockNums) {
		this.stockNums = stockNums;
	}
	public String getIscartm() {
		return iscartm;
	}
	public void setIscartm(String iscartm) {
		this.iscartm = iscartm;
	}
	public String getIsspecial() {
		return isspecial;
	}
	public void setIsspecial(String isspecial) {
		this.isspecial = isspecial;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getIsfreepost() {
		return isfreepost;
	}
	public void setIsfreepost(String isfreepost) {
		this.isfreepost = isfreepost;
	}
	public String getIsnew() {
		return isnew;
	}
	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getShopPrice() {
		return shopPrice;
	}
	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}
	public String getSaveMoney() {
		return saveMoney;
	}
	public void setSaveMoney(String saveMoney) {
		this.saveMoney = saveMoney;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getCommentNums() {
		return commentNums;
	}
	public void setCommentNums(String commentNums) {
		this.commentNums = commentNums;
	}
	
	
}
