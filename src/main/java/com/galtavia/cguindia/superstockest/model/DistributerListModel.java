/*
 * Immutable holder of four display strings for one distributor row. The constructor takes them by
 * position, so swapped name, mobile, pending or togive arguments still compile.
 */
package com.galtavia.cguindia.superstockest.model;

public class DistributerListModel {
    private String name, mobileNumber, pending,togive;

    public DistributerListModel(String name, String mobileNumber, String pending,String togive) {
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.pending = pending;
        this.togive = togive;
    }

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPending() {
        return pending;
    }
    public String getToGive() {
        return togive;
    }

}
