/*
 * Tracks one product line of an order together with its status and keeps total consistent with
 * them. The constructor and both setters call recalculateTotal after changing state, so callers
 * never compute total themselves.
 */
package com.galtavia.cguindia.superstockest.model;

public class OrderSummaryDetailModel {
    public enum Status { PENDING, ACCEPTED, REJECTED }

    private String productName;
    private double mrp;
    private int orderQuantity;
    private double discount;
    private double total; // Auto-calculated
    private int imageResId;
    private boolean isEdited;
    private Status status;

    public OrderSummaryDetailModel(String productName, double mrp, int orderQuantity, double discount, int imageResId) {
        this.productName = productName;
        this.mrp = mrp;
        this.orderQuantity = orderQuantity;
        this.discount = discount;
        this.imageResId = imageResId;
        // A new line starts unedited and PENDING, so the first total is the full priced amount.
        this.isEdited = false;
        this.status = Status.PENDING;
        recalculateTotal(); // Initial calculation
    }

    // Recalculate total when quantity or status changes; rejected items total zero
    public void recalculateTotal() {
        if (status == Status.REJECTED) {
            total = 0.0;
        } else {
            // discount is an absolute amount subtracted once, not per unit: mrp 120.0, quantity 3
            // and discount 20.0 give 340.0. A discount above the gross amount makes the total
            // negative.
            total = (mrp * orderQuantity) - discount;
        }
    }

    // Getters
    public String getProductName() { return productName; }
    public double getMrp() { return mrp; }
    public int getOrderQuantity() { return orderQuantity; }
    public double getDiscount() { return discount; }
    public double getTotal() { return total; }
    public boolean isEdited() { return isEdited; }
    public int getImageResId() { return imageResId; }
    public Status getStatus() { return status; }

    // Setters
    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
        // Any quantity change marks the line as edited, even when the new value equals the old
        // one; status changes leave the flag alone.
        this.isEdited = true;
        recalculateTotal(); // Auto-update total
    }

    public void setStatus(Status status) {
        this.status = status;
        // Moving a line back from REJECTED restores the priced total, because mrp, quantity and
        // discount are kept.
        recalculateTotal(); // Auto-update total on status change
    }
}
