package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One category's row of the monthly target: the amount sold this month against its target.
 */
public class MonthlySalesData {

    @SerializedName("achieved_amount")
    private double achievedAmount;

    @SerializedName("target_amount")
    private double targetAmount;

    @SerializedName("category")
    private Category category;

    public double getAchievedAmount() { return achievedAmount; }
    public double getTargetAmount() { return targetAmount; }
    public Category getCategory() { return category; }

    public static class Category {
        private int id;
        private String name;

        public String getName() { return name; }
    }
}
