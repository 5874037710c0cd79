/*
 * Gson fills these fields from a JSON reply's status, msg and data keys by their SerializedName
 * names. The fields are public and can also be read through the getters.
 */
package com.galtavia.cguindia.retailer.model;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.google.gson.annotations.SerializedName;

public class retailerDistributerListModel {

    @SerializedName("status")
    public boolean status;
    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public SPMyDistributerListNewModel data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public SPMyDistributerListNewModel getData() {
        return data;
    }
}
