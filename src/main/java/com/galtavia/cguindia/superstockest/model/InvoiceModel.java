/*
 * Holds one invoice row as a plain value: the constructor sets every field once and the getters
 * only read them back, with no setters and no checks. remainingAmount is stored as passed and is
 * not computed from totalAmount and paidAmount, so callers keep the three figures consistent.
 */
package com.galtavia.cguindia.superstockest.model;

/**
 * One invoice row of the invoice list: customer, invoice number and date, and the total, paid and
 * remaining amounts.
 */
public class InvoiceModel {

    private String customerName;
    private String mobileNumber;
    private String address;
    private String invoiceNumber;
    private String date;
    private double totalAmount;
    private double paidAmount;
    private double remainingAmount;

    /**
     * The arguments are positional and several share a type. Any two of the five strings, or of
     * the three doubles, can be swapped without a compile error, so total, paid and remaining must
     * come in that order.
     */
    public InvoiceModel(String customerName, String mobileNumber, String address, String invoiceNumber,
                        String date, double totalAmount, double paidAmount, double remainingAmount) {
        this.customerName = customerName;
        this.mobileNumber = mobileNumber;
        this.address = address;
        this.invoiceNumber = invoiceNumber;
        this.date = date;
        this.totalAmount = totalAmount;
        this.paidAmount = paidAmount;
        this.remainingAmount = remainingAmount;
    }

    public String getCustomerName() { return customerName; }
    public String getMobileNumber() { return mobileNumber; }
    public String getAddress() { return address; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public String getDate() { return date; }
    public double getTotalAmount() { return totalAmount; }
    public double getPaidAmount() { return paidAmount; }
    public double getRemainingAmount() { return remainingAmount; }
}
