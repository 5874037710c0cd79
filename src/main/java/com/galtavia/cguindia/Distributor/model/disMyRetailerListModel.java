/*
 * Fixed row for one retailer: name, mobile number and the amounts pending and togive, all held as
 * text. The constructor sets every field once, and getters read them back.
 */
package com.galtavia.cguindia.Distributor.model;

public class disMyRetailerListModel {
    private String name;
    private String mobileNumber;
    private String pending;
    private String togive;

    public disMyRetailerListModel(String name, String mobileNumber, String pending, String togive) {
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

    /**
     * Returns the togive field, which is the fourth constructor argument.
     */
    public String getToGive() {
        return togive;
    }
}
