/*
 * Holds a single oldNew string, stored and returned as set.
 */
package com.dranerel.chebaowang.business.more.model;

public class CarNewOrOldModel {
    private String oldNew;

    public String getOldNew() {
        return oldNew;
    }

    public void setOldNew(String oldNew) {
        this.oldNew = oldNew;
    }
}
