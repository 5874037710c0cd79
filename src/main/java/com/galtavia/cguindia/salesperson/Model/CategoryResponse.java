package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of "category". data is null when the key is missing.
 */
public class CategoryResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<CategoryModel> data;

    public boolean isStatus() { return status; }
    public List<CategoryModel> getData() { return data; }
}
