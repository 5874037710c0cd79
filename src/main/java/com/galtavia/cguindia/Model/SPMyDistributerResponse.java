/*
 * Wraps a Gson-parsed list response: a success flag, a message and the distributor records found
 * under the data key.
 */
package com.galtavia.cguindia.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SPMyDistributerResponse {
    @SerializedName("status")
    public boolean status;

    @SerializedName("msg")
    public String msg;

    /**
     * Null when data is absent, because Gson does not create an empty list; check before
     * iterating.
     */
    @SerializedName("data")
    public List<SPMyDistributerListNewModel> data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<SPMyDistributerListNewModel> getData() {
        return data;
    }
}
