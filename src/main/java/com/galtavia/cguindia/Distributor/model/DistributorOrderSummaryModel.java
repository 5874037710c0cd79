/*
 * Carries one order's summary, with every field, including counts, dates and amounts, held as text
 * exactly as passed in. Status is the only value that can change after construction, through
 * setStatus, so the same object can be updated in place.
 */
package com.galtavia.cguindia.Distributor.model;

public class DistributorOrderSummaryModel {

    private String customerName;
    private String mobileNumber;
    /**
     * A String rather than a number, so parsing and numeric formatting are left to callers.
     */
    private String productCount;
    private String address;
    private String status;

    private String orderDate;
    private String orderId;
    private String totalAmount;

    /**
     * All eight parameters are Strings, so arguments passed in the wrong order still compile and
     * are stored silently in the wrong fields.
     */
    public DistributorOrderSummaryModel(String customerName, String mobileNumber,
                                        String productCount, String address,
                                        String status, String orderDate,
                                        String orderId, String totalAmount){

        this.customerName = customerName;
        this.mobileNumber = mobileNumber;
        this.productCount = productCount;
        this.address = address;
        this.status = status;
        this.orderDate = orderDate;
        this.orderId = orderId;
        this.totalAmount = totalAmount;

    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Replaces the status without any check on the value; null is accepted.
     */
    public void setStatus(String orderStatus) {
        this.status = orderStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
