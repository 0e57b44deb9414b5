/*
 * Holds one car entry as eleven strings, from carid, brandid and modelid to mileage, output, year
 * and carImageUrl, each with a plain getter and setter. Values are stored as given, with no
 * parsing or checks, and no setter updates another field.
 */
package com.dranerel.chebaowang.business.more.model;

public class MyCar {
    private String carid;
    private String brandName;
    private String modelName;
    /**
     * Stored apart from oldNewTag. Setting one never changes the other, so callers that use both
     * must set both.
     */
    private String oldNew;
    /**
     * Mileage, output and year stay text here, so sorting or comparing them as numbers needs a
     * conversion by the caller.
     */
    private String mileage;
    private String output;
    private String year;
    private String carImageUrl;
    private String oldNewTag;


    public String getOldNew() {
        return oldNew;
    }

    public void setOldNew(String oldNew) {
        this.oldNew = oldNew;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public void setCarImageUrl(String carImageUrl) {
        this.carImageUrl = carImageUrl;
    }



    private String modelid;
    private String brandid;

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getOldNewTag() {
        return oldNewTag;
    }

    public void setOldNewTag(String oldNewTag) {
        this.oldNewTag = oldNewTag;
    }
}
