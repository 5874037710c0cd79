/*
 * Fixed row for one distributor: name, mobile number and the amounts pending and togive, all
 * stored as text. The constructor sets every field, and nothing changes afterwards.
 */
package com.galtavia.cguindia.Distributor.model;

public class disMyDistributerListModel {
    private String name;
    private String mobileNumber;
    private String pending;
    private String togive;

    public disMyDistributerListModel(String name, String mobileNumber, String pending, String togive) {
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
     * Returns the togive field, which is the fourth constructor argument, despite the capital G in
     * the method name.
     */
    public String getToGive() {
        return togive;
    }
}
