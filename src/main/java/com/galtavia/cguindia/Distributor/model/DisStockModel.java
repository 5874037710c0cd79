/*
 * Holds one stock line for display: a product name, three price figures, an in-stock count and a
 * drawable resource id. All are set once in the constructor and read back through getters.
 */
package com.galtavia.cguindia.Distributor.model;

public class DisStockModel {

    private String productName;
    private double netPrice;
    /**
     * netPrice, vat and productPrice are stored independently; no arithmetic here links them, so
     * callers must pass matching values.
     */
    private double vat;
    private double productPrice;
    /**
     * Stored as passed; zero or negative counts are kept unchanged.
     */
    private int inStockCount;
    private int productImageResId;  // Drawable resource ID

    public DisStockModel(String productName, double netPrice, double vat, double productPrice, int inStockCount, int productImageResId) {
        this.productName = productName;
        this.netPrice = netPrice;
        this.vat = vat;
        this.productPrice = productPrice;
        this.inStockCount = inStockCount;
        this.productImageResId = productImageResId;
    }

    public String getProductName() {
        return productName;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public double getVat() {
        return vat;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public int getInStockCount() {
        return inStockCount;
    }

    public int getProductImageResId() {
        return productImageResId;
    }
}
