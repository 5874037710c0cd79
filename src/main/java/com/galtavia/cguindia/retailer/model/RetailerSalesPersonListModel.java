/*
 * Holds one salesperson row as four strings: name, mobile number, and the pending and to-give
 * values. Keeping them as text means no arithmetic happens here. There are no setters, and the
 * togive field is read through getToGive.
 */
package com.galtavia.cguindia.retailer.model;

public class RetailerSalesPersonListModel {
    private String name;
    private String mobileNumber;
    private String pending;
    private String togive;

    public RetailerSalesPersonListModel(String name, String mobileNumber, String pending, String togive) {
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
