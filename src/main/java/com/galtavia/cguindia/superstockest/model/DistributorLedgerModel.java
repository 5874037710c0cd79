/*
 * Holds one distributor's ledger figures and derives the pending share as a whole-number
 * percentage.
 */
package com.galtavia.cguindia.superstockest.model;

public class DistributorLedgerModel {

        private String name;
        private String number;
        private double totalAmount;
        private double pendingAmount;

    public DistributorLedgerModel(String name, String number, double totalAmount, double pendingAmount) {
        this.name = name;
        this.number = number;
        this.totalAmount = totalAmount;
        this.pendingAmount = pendingAmount;
    }

    // Getters
        public String getName() { return name; }
        public String getNumber() { return number; }
        public double getTotalAmount() { return totalAmount; }
        public double getPendingAmount() { return pendingAmount; }

        // Percentage Logic
        public int getPercentage() {
            // A zero pending amount returns 0 before any division happens.
            if (pendingAmount == 0) return 0;
            // The cast truncates toward zero: pending 333.0 of total 1000.0 gives 33.3, returned
            // as 33. With a total of 0 and a non-zero pending amount, the double result is
            // infinite and the cast yields Integer.MAX_VALUE.
            return (int) ((pendingAmount / totalAmount) * 100);
        }
    }
