/*
 * Pairs a carid with an outputName; both are plain strings stored and returned as set, with no
 * checks.
 */
package com.dranerel.chebaowang.business.more.model;

public class OutputModel {
    private String carid;
    private String outputName;

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }
}
