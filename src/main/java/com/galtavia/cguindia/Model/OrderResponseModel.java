package com.galtavia.cguindia.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of "get-orders". data is null when the key is missing.
 */
public class OrderResponseModel {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<OrderModel> data;

    public boolean isStatus() { return status; }
    public List<OrderModel> getData() { return data; }
}
