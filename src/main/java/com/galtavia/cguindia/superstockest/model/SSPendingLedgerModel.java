/*
 * Holds one ledger entry's total, pending and deposit amounts, and derives a whole-number
 * percentage from the deposit and the total.
 */
package com.galtavia.cguindia.superstockest.model;

public class SSPendingLedgerModel {

    private String name;
    private double totalAmount;
    private double pendingAmount;
    private double depositAmount;

    public SSPendingLedgerModel(String name, double totalAmount, double pendingAmount, double depositAmount) {
        this.name = name;
        this.totalAmount = totalAmount;
        this.pendingAmount = pendingAmount;
        this.depositAmount = depositAmount;
    }

    public String getName() {
        return name;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getPendingAmount() {
        return pendingAmount;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    /**
     * The result is the deposit's share of the total, and the pending amount plays no part in it.
     * For example, a total of 2000 with a deposit of 500 gives 25, and the fractional part is
     * truncated.
     */
    public int getPendingPercentage() {
        if (totalAmount == 0 || depositAmount == 0) {
            return 0; // Zero total or zero deposit yields 0 percent
        }
        return (int) ((depositAmount / totalAmount) * 100);
    }
}
