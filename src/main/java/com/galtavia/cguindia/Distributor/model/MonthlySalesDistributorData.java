package com.galtavia.cguindia.Distributor.model;

/**
 * One category row of the monthly-sales reply. Field names are the JSON keys; the amount arrives
 * as a string.
 */
public class MonthlySalesDistributorData {
    private String category_name;
    private String amount;

    public String getCategory_name() {
        return category_name;
    }

    public String getAmount() {
        return amount;
    }
}
