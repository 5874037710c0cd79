package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One day's row of the daily sales report.
 */
public class SalesReportModel {

    @SerializedName("report_date")
    private String report_date;

    @SerializedName("total_sales")
    private double totalSales;

    public String getReport_date() { return report_date; }
    public double getTotalSales() { return totalSales; }
}
