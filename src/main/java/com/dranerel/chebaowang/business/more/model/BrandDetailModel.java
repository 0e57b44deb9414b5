/*
 * Plain data holder for one brand's detail: ten string fields, each with its own getter and
 * setter, plus a list of BrandPartModel entries and a string array named productshows. Nothing is
 * parsed, derived or checked here. Values are stored and returned exactly as set, and no field
 * depends on another. Callers fill it through the setters and read it back through the getters, so
 * any format rules for the strings belong to whoever fills it.
 */
package com.dranerel.chebaowang.business.more.model;

import java.util.ArrayList;

public class BrandDetailModel {
    /**
     * Starts as an empty list, so getBrandPartModels returns a non-null list until
     * setBrandPartModels is given null. The getter hands out the live list, so adding to it
     * changes this model.
     */
    private ArrayList<BrandPartModel> brandPartModels = new ArrayList<BrandPartModel>();
    /**
     * Unlike the list, this starts null. The setter keeps the array reference it is given, so
     * later writes into that array show here.
     */
    private String[] productshows;
    public String[] getProductshows() {
        return productshows;
    }

    public void setProductshows(String[] productshows) {
        this.productshows = productshows;
    }
    public ArrayList<BrandPartModel> getBrandPartModels() {
        return brandPartModels;
    }

    public void setBrandPartModels(ArrayList<BrandPartModel> brandPartModels) {
        this.brandPartModels = brandPartModels;
    }
    private String typeid;
    private String brandid;
    private String brandBigLogo;
    private String brandName_zh;
    private String brandName_en;
    private String brandSource;
    private String brandWebsite;
    private String quality;
    private String qualityIntro;
    private String brandStory;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandBigLogo() {
        return brandBigLogo;
    }

    public void setBrandBigLogo(String brandBigLogo) {
        this.brandBigLogo = brandBigLogo;
    }

    public String getBrandName_zh() {
        return brandName_zh;
    }

    public void setBrandName_zh(String brandName_zh) {
        this.brandName_zh = brandName_zh;
    }

    public String getBrandName_en() {
        return brandName_en;
    }

    public void setBrandName_en(String brandName_en) {
        this.brandName_en = brandName_en;
    }

    public String getBrandSource() {
        return brandSource;
    }

    public void setBrandSource(String brandSource) {
        this.brandSource = brandSource;
    }

    public String getBrandWebsite() {
        return brandWebsite;
    }

    public void setBrandWebsite(String brandWebsite) {
        this.brandWebsite = brandWebsite;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQualityIntro() {
        return qualityIntro;
    }

    public void setQualityIntro(String qualityIntro) {
        this.qualityIntro = qualityIntro;
    }

    public String getBrandStory() {
        return brandStory;
    }

    public void setBrandStory(String brandStory) {
        this.brandStory = brandStory;
    }
}
