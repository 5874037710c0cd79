/*
 * Holds one order line as Gson maps it: price, discount and grand total stay strings, while
 * quantity and unit price are numbers. The setters for quantity, unit price, grand total and
 * status let a screen rewrite the line in place, so after an edit the object no longer matches the
 * server's reply.
 */
package com.galtavia.cguindia.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of an order's "order_items". originalQuantity and quantityEdited are screen state
 * that travels with the item through the Gson round trip in Intent extras.
 */
public class OrderItemModel {

    @SerializedName("id")
    private int id;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("primary_image")
    private String primaryImage;

    @SerializedName("quantity")
    private int quantity;

    /**
     * A missing key leaves the strings null and unitPrice 0.0, so callers parsing price or
     * grandTotal must handle null.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("discount_value")
    private String discount_value;

    /** The line total as a String; callers parse it. */
    @SerializedName("grand_total")
    private String grandTotal;

    @SerializedName("unit_price")
    private double unitPrice;

    @SerializedName("status")
    private String status;

    private int originalQuantity;

    /**
     * Likewise false after parsing a server reply, until a screen sets it.
     */
    private boolean quantityEdited;

    public int getId() { return id; }
    public String getProductName() { return productName; }
    public String getPrimaryImage() { return primaryImage; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getPrice() { return price; }
    public String getDiscount_value() { return discount_value; }
    public String getGrandTotal() { return grandTotal; }
    public void setGrandTotal(String grandTotal) { this.grandTotal = grandTotal; }
    public double getUnitPrice() { return unitPrice; }
    public void setUnitPrice(double unitPrice) { this.unitPrice = unitPrice; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getOriginalQuantity() { return originalQuantity; }
    public void setOriginalQuantity(int originalQuantity) { this.originalQuantity = originalQuantity; }
    public boolean isQuantityEdited() { return quantityEdited; }
    public void setQuantityEdited(boolean quantityEdited) { this.quantityEdited = quantityEdited; }
}
