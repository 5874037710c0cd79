package com.galtavia.cguindia.superstockest.model;

/**
 * One wallet-history entry. amount is numeric text; status is "dr" (deducted) or "cr" (credited).
 */
public class WalletHistoryModel {

    private String description;
    private String amount;
    private String created_at;
    private String payment_reference;
    private String status;

    public String getDescription() { return description; }
    public String getAmount() { return amount; }
    public String getCreated_at() { return created_at; }
    public String getPayment_reference() { return payment_reference; }
    public String getStatus() { return status; }
}
