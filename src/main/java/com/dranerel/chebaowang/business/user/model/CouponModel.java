/*
 * Holds one coupon's data as eight text values, each read and written through a matching getter
 * and setter with no checks or conversion.
 */
package com.dranerel.chebaowang.business.user.model;

/**
 * Every field, including price, total amount and valid time, is a String, so callers must parse
 * any numbers or dates themselves; an unset field reads as null.
 */
public class CouponModel {
	 //优惠券id
    private String couponid;
    //优惠券类型
    private String couponType;
    //优惠券码
    private String couponCode;
    //优惠券状态
    private String couponStates;
    //优惠券价格
    private String couponPrice;
    //优惠券满足总金额
    private String totalAmount;
    //有效时间
    private String validTime;
    //优惠券描述信息
    private String couponDesc;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponStates() {
        return couponStates;
    }

    public void setCouponStates(String couponStates) {
        this.couponStates = couponStates;
    }

    /**
     * The price comes back exactly as it was set, so any decimals or currency marks are whatever
     * the setter received.
     */
    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * Returned as stored text; any numeric comparison needs the caller to convert it first.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getValidTime() {
        return validTime;
    }

    /**
     * No format is enforced here; any string, including empty or null, is stored unchanged.
     */
    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

}
