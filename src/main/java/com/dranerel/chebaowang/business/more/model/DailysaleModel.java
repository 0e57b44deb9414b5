/*
 * Holds one sale entry as seven strings (specialid, modelName, discount, carPic, carLogo,
 * brandName and startEndDate), each with a getter and setter and no checks.
 */
package com.dranerel.chebaowang.business.more.model;

public class DailysaleModel {
    private String specialid;
    private String modelName;
    /**
     * Kept as text; nothing here parses or validates it, so callers must convert it before any
     * arithmetic.
     */
    private String discount;
    private String carPic;
    private String carLogo;
    private String brandName;



    /**
     * A single string for the whole period; this class does not split it into a start and an end.
     */
    private String startEndDate;
    public String getStartEndDate() {
        return startEndDate;
    }

    public void setStartEndDate(String startEndDate) {
        this.startEndDate = startEndDate;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSpecialid() {
        return specialid;
    }

    public void setSpecialid(String specialid) {
        this.specialid = specialid;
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

    public String getCarPic() {
        return carPic;
    }

    public void setCarPic(String carPic) {
        this.carPic = carPic;
    }

    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }


}
