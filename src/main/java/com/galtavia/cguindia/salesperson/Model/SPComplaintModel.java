/*
 * Complaint row with a title, area, city, status and date, all fixed by the constructor and read
 * through getters.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.Date;

public class SPComplaintModel {

    private String title;
    private String areaName;
    private String cityName;
    private String status;
    private Date date;

    public SPComplaintModel(String title, String areaName, String cityName, String status, Date date) {
        this.title = title;
        this.areaName = areaName;
        this.cityName = cityName;
        this.status = status;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the same Date that was passed in; Date is mutable, so changing it through either
     * reference changes this complaint's date.
     */
    public Date getDate() {
        return date;
    }
}
