/*
 * A salesperson's achieved and total targets, with a derived progress percentage, all fixed at
 * construction.
 */
package com.galtavia.cguindia.salesperson.Model;

public class SPSalesPersonTargetModel {
    private String salespersonName;
    private double achievedTarget;
    private double totalTarget;

    public SPSalesPersonTargetModel(String salespersonName, double achievedTarget, double totalTarget) {
        this.salespersonName = salespersonName;
        this.achievedTarget = achievedTarget;
        this.totalTarget = totalTarget;
    }

    public String getSalespersonName() { return salespersonName; }
    public double getAchievedTarget() { return achievedTarget; }
    public double getTotalTarget() { return totalTarget; }
    /**
     * Multiplies the ratio by 100 and truncates, with no cap: 3 of 8 gives 37. A zero total
     * returns 0 instead of dividing.
     */
    public int getProgressPercentage() {
        if (totalTarget == 0) return 0;
        return (int) ((achievedTarget / totalTarget) * 100);
    }
}
