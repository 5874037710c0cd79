/*
 * Holds one category's achieved and target sales and turns them into a whole-number progress
 * percentage for display.
 */
package com.galtavia.cguindia.superstockest.model;

public class SSMonthlySalesModel {
    private String categoryName;
    private double achievedAmount;
    private double totalAmount;

    // Constructor
    public SSMonthlySalesModel(String categoryName, double achievedAmount, double totalAmount) {
        this.categoryName = categoryName;
        this.achievedAmount = achievedAmount;
        this.totalAmount = totalAmount;
    }

    // Getter methods
    public String getCategoryName() {
        return categoryName;
    }

    public double getAchievedAmount() {
        return achievedAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getProgressPercentage() {
        if (totalAmount == 0) {
            return 0; // Avoid division by zero
        }
        // The fraction is scaled and then truncated, so 750 of 1000 gives 75 and 999 of 1000 gives
        // 99. The result goes above 100 when the achieved amount exceeds the total.
        return (int) ((achievedAmount / totalAmount) * 100);
    }
}
