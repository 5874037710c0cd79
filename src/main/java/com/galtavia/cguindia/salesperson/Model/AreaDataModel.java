/*
 * Pair of a city name and an area name, set only by the constructor and read through getters.
 */
package com.galtavia.cguindia.salesperson.Model;

public class AreaDataModel {

    private String cityName, areaName;

    public AreaDataModel(String cityName, String areaName) {
        this.cityName = cityName;
        this.areaName = areaName;
    }

    public String getCityName() { return cityName; }
    public String getAreaName() { return areaName; }
}
