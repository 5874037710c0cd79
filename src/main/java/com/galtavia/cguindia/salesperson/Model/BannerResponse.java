package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of "banner". data is null when the key is missing.
 */
public class BannerResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<BannerItem> data;

    public boolean isStatus() { return status; }
    public List<BannerItem> getData() { return data; }
}
