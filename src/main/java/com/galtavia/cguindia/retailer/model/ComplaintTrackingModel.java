package com.galtavia.cguindia.retailer.model;

import com.galtavia.cguindia.superstockest.model.MyComplaintModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper of the my-complains reply: the status flag and the user's complaints.
 */
public class ComplaintTrackingModel {

    @SerializedName("status")
    public boolean status;

    @SerializedName("data")
    public List<MyComplaintModel> data;

    public boolean isStatus() {
        return status;
    }

    public List<MyComplaintModel> getData() {
        return data;
    }
}
