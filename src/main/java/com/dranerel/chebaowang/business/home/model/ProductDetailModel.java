/*
 * Carries one product's detail data, with every value kept as a String behind a plain getter and
 * setter and no conversion, so prices, counts, scores and flags are stored as text. Next to
 * SearchResultModel it adds notice, description, good/general/bad comment counts and score fields,
 * but it has no picture or product id field.
 */
package com.dranerel.chebaowang.business.home.model;

public class ProductDetailModel {

	private String productName;
	private String productCode;
	private String marketPrice;
	/**
	 * Prices and saveMoney are separate strings. Nothing here derives saveMoney from marketPrice
	 * and shopPrice or checks that they agree.
	 */
	private String shopPrice;
	private String saveMoney;
	/**
	 * Comment and stock counts are text; a caller that needs a number must parse it and handle
	 * null or non-numeric values itself.
	 */
	private String commentNums;
	private String credit;
	private String notice;
	/**
	 * The is* flags are plain strings with no checked values, so each caller decides what counts
	 * as set.
	 */
	private String isspecial;
	private String ishot;
	private String isfreepost;
	private String isnew;
	private String productDesc;
	/**
	 * These three comment counts and productGood/General/Bad further down are independent fields;
	 * no setter keeps them or commentNums in step.
	 */
	private String goodComments;
	private String generalComments;
	private String badComments;
	private String stockNums;
	private String iscartm;
	/**
	 * Stored as given; no range or format is enforced.
	 */
	private String productScore;
	private String productGood;
	private String productGeneral;
	private String productBad;
	private String isonale;
	
	/**
	 * Accessors do not follow field order. Each getter returns its field unchanged and each setter
	 * overwrites it, null included.
	 */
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
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getCommentNums() {
		return commentNums;
	}
	public void setCommentNums(String commentNums) {
		this.commentNums = commentNums;
	}
	public String getGoodComments() {
		return goodComments;
	}
	public void setGoodComments(String goodComments) {
		this.goodComments = goodComments;
	}
	public String getGeneralComments() {
		return generalComments;
	}
	public void setGeneralComments(String generalComments) {
		this.generalComments = generalComments;
	}
	public String getBadComments() {
		return badComments;
	}
	public void setBadComments(String badComments) {
		this.badComments = badComments;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getProductScore() {
		return productScore;
	}
	public void setProductScore(String productScore) {
		this.productScore = productScore;
	}
	public String getProductGood() {
		return productGood;
	}
	public void setProductGood(String productGood) {
		this.productGood = productGood;
	}
	public String getProductGeneral() {
		return productGeneral;
	}
	public void setProductGeneral(String productGeneral) {
		this.productGeneral = productGeneral;
	}
	public String getProductBad() {
		return productBad;
	}
	public void setProductBad(String productBad) {
		this.productBad = productBad;
	}
	
}
