/*
 * Holds one category's achieved and total sales amounts and turns them into a whole-number
 * progress percentage. All three values are set once in the constructor and never change.
 */
package com.galtavia.cguindia.Distributor.model;

public class DisMonthlySalesModel {
    private String categoryName;
    private double achievedAmount;
    private double totalAmount;

    public DisMonthlySalesModel(String categoryName, double achievedAmount, double totalAmount) {
        this.categoryName = categoryName;
        this.achievedAmount = achievedAmount;
        this.totalAmount = totalAmount;
    }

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
        // Without this guard, a zero total with a positive achieved amount would divide to
        // infinity and cast to Integer.MAX_VALUE.
        if (totalAmount == 0) return 0;
        // Truncates rather than rounds, with no upper cap: 59.9 of 60 gives 99, and 90 of 60 gives
        // 150.
        return (int) ((achievedAmount / totalAmount) * 100);
    }
}
