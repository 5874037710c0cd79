package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One category's sales total of the month; the amount arrives as text and is shown as sent.
 */
public class SaleData {

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("amount")
    private String amount;

    public String getCategoryName() { return categoryName; }
    public String getAmount() { return amount; }
}
