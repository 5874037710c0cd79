/*
 * Holds a monthly sales response: a success flag, a total sale as text and a list of
 * MonthlySalesDistributorData rows. It has no constructor or setters.
 */
package com.galtavia.cguindia.Distributor.model;

import java.util.List;

public class MonthlySalesDistributorModel {
    private boolean status;
    private String total_sale;
    private List<MonthlySalesDistributorData> data;

    public boolean isStatus() {
        return status;
    }

    /**
     * Returned as text, not a number; parse before doing arithmetic.
     */
    public String getTotal_sale() {
        return total_sale;
    }

    private String msg;
    public List<MonthlySalesDistributorData> getData() {
        return data;
    }
}
