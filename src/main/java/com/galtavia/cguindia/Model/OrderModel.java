/*
 * Maps one order record from JSON through Gson, using @SerializedName to bind snake_case keys to
 * camelCase fields, and carries its line items as a list of OrderItemModel. Every field is
 * read-only except status, which setStatus can overwrite on the loaded object.
 */
package com.galtavia.cguindia.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderModel {

    @SerializedName("id")
    private int id;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("sender_type")
    private String senderType;

    /**
     * Primitive ints read as 0 when the key is missing, so a zero id cannot be told apart from an
     * absent one.
     */
    @SerializedName("sender_id")
    private int senderId;

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("address")
    private String address;

    @SerializedName("receiver_type")
    private String receiverType;

    @SerializedName("receiver_id")
    private int receiverId;

    /**
     * Boxed so that a missing key leaves it null instead of 0; unboxing it into an int without a
     * null check throws NullPointerException.
     */
    @SerializedName("sales_person_id")
    private Integer salesPersonId; // nullable

    @SerializedName("total_product")
    private int totalProduct;

    /**
     * The grand total arrives as text while totalProduct is an int; parse this value before doing
     * arithmetic.
     */
    @SerializedName("grand_total")
    private String grandTotal;

    @SerializedName("invoice_number")
    private String invoiceNumber;

    @SerializedName("invoice_date")
    private String invoiceDate;

    @SerializedName("status")
    private String status;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Stays null when the key is absent, because Gson does not create an empty list; check before
     * iterating.
     */
    @SerializedName("order_items")
    private List<OrderItemModel> orderItems;

    // Getters

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public Integer getSalesPersonId() {
        return salesPersonId;
    }

    public int getTotalProduct() {
        return totalProduct;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object in memory; nothing in this class sends the new status anywhere.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public List<OrderItemModel> getOrderItems() {
        return orderItems;
    }
}
