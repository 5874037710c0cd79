/*
 * Holds the parsed monthly sales reply: a success flag, a message, the overall sale total kept as
 * the text the server sent, and the list of sale entries.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesMonthlyResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("total_sale")
    private String total_sale;

    @SerializedName("data")
    private List<SaleData> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }

    public String getTotal_sale() {
       return total_sale;
    }

    public List<SaleData> getData() { return data; }
}
