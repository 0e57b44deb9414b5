/*
 * Holds a modelName and modelPic string pair; BrandDetailModel keeps a list of these, and nothing
 * here checks either value.
 */
package com.dranerel.chebaowang.business.more.model;

public class BrandPartModel {
    private String modelName;
    private String modelPic;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelPic() {
        return modelPic;
    }

    public void setModelPic(String modelPic) {
        this.modelPic = modelPic;
    }
}
