/*
 * Holds one special product as six strings (brandName, modelid, thumbImg, sourceImg, modelName and
 * discount), each with a getter and setter and no checks.
 */
package com.dranerel.chebaowang.business.more.model;

public class TodaySpecialProductModel {

    private String brandName;
    private String modelid;
    /**
     * thumbImg and sourceImg are separate values. Setting one never fills in the other, so a
     * caller wanting both must set both.
     */
    private String thumbImg;
    private String sourceImg;
    private String modelName;
    /**
     * Text, as in DailysaleModel; no numeric parsing here.
     */
    private String discount;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }
}
