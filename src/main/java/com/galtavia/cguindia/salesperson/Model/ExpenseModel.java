/*
 * Gson envelope for an expense list: a status flag, a message and ExpenseData entries in public
 * fields.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpenseModel {
    @SerializedName("data")
    public List<ExpenseData> data;
    @SerializedName("msg")
    public String msg;
    @SerializedName("status")
    public boolean status;
}
