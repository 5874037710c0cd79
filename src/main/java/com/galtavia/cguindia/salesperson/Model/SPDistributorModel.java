/*
 * Distributor row of seven strings, from name and business type to location and status, set once
 * by the constructor and read through getters.
 */
package com.galtavia.cguindia.salesperson.Model;

public class SPDistributorModel {
    private String name;
    private String natureOfBusiness;
    private String contactPerson;
    private String state;
    private String country;
    private String city;
    private String status;

    /**
     * All parameters are Strings, in the order name, nature of business, contact person, state,
     * country, city and status. Swapping two of them still compiles and mislabels the row.
     */
    public SPDistributorModel(String name, String natureOfBusiness, String contactPerson,
                             String state, String country, String city, String status) {
        this.name = name;
        this.natureOfBusiness = natureOfBusiness;
        this.contactPerson = contactPerson;
        this.state = state;
        this.country = country;
        this.city = city;
        this.status = status;
    }

    public String getName() { return name; }
    public String getNatureOfBusiness() { return natureOfBusiness; }
    public String getContactPerson() { return contactPerson; }
    public String getState() { return state; }
    public String getCountry() { return country; }
    public String getCity() { return city; }
    public String getStatus() { return status; }
}
