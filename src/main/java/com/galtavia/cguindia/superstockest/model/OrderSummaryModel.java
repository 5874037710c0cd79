/*
 * Carries one order's summary for display. All eight values are strings, taken in the constructor
 * order customer name, mobile, product count, address, status, date, id and total amount. Status
 * is the only value that can change after construction, through setStatus.
 */
package com.galtavia.cguindia.superstockest.model;

public class OrderSummaryModel {
    private String customerName, mobileNumber,productCount,address,status,orderDate,orderId,totalAmount;

    public OrderSummaryModel(String customerName, String mobileNumber, String productCount, String address,String status,
                             String orderDate,String orderId,String totalAmount) {
        this.customerName = customerName;
        this.mobileNumber = mobileNumber;
        this.productCount = productCount;
        this.address = address;
        this.status=status;
        this.orderDate=orderDate;
        this.orderId=orderId;
        this.totalAmount=totalAmount;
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
     * Replaces the status text as given; no check limits it to particular values.
     */
    public void setStatus(String status) {
        this.status=status;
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
