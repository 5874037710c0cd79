/*
 * Distributor list row holding a name, a mobile number, and two amounts kept as strings, fixed at
 * construction.
 */
package com.galtavia.cguindia.salesperson.Model;

public class SPMyDistributerListModel {
    private String name;
    private String mobileNumber;
    private String pending;
    private String togive;

    public SPMyDistributerListModel(String name, String mobileNumber, String pending, String togive) {
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.pending = pending;
        this.togive = togive;
    }

    public String getName() { return name; }
    public String getMobileNumber() { return mobileNumber; }
    public String getPending() { return pending; }
    /**
     * Returns the fourth constructor argument unchanged.
     */
    public String getToGive() { return togive; }
}
