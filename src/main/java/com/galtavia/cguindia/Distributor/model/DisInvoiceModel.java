package com.galtavia.cguindia.Distributor.model;

import com.galtavia.cguindia.superstockest.model.InvoiceModel;

/**
 * One invoice row of the distributor's and retailer's invoice screens, built in code from sample
 * values: the super stockist's invoice row.
 */
public class DisInvoiceModel extends InvoiceModel {

    public DisInvoiceModel(String customerName, String mobileNumber, String address, String invoiceNumber,
                           String date, double totalAmount, double paidAmount, double remainingAmount) {
        super(customerName, mobileNumber, address, invoiceNumber, date, totalAmount, paidAmount, remainingAmount);
    }
}
