/*
 * Category sales row holding achieved and total amounts, with a derived whole-number completion
 * percentage.
 */
package com.galtavia.cguindia.salesperson.Model;

public class SPMonthlySalesModel {
    private String categoryName;
    private double achievedAmount;
    private double totalAmount;

    public SPMonthlySalesModel(String categoryName, double achievedAmount, double totalAmount) {
        this.categoryName = categoryName;
        this.achievedAmount = achievedAmount;
        this.totalAmount = totalAmount;
    }

    public String getCategoryName() { return categoryName; }
    public double getAchievedAmount() { return achievedAmount; }
    public double getTotalAmount() { return totalAmount; }
    /**
     * Truncates toward zero and is not capped: 45 of 60 gives 75, and 90 of 60 gives 150. A total
     * of 0 returns 0 instead of dividing.
     */
    public int getProgressPercentage() {
        if (totalAmount == 0) return 0;
        return (int) ((achievedAmount / totalAmount) * 100);
    }
}
