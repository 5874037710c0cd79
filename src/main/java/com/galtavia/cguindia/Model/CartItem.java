package com.galtavia.cguindia.Model;

import com.galtavia.cguindia.salesperson.Model.CartProduct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cart line of "my-cart", and the "cart_items" object of a product. Serializable because
 * spProductModel carries it in Intent extras.
 */
public class CartItem implements Serializable {

    /** The cart line id, sent back as cart_id. */
    @SerializedName("id")
    private int id;

    @SerializedName("product_id")
    private int productId;

    @SerializedName("quantity")
    private int quantity;

    /** The unit price as a String; callers parse it. */
    @SerializedName("price")
    private String price;

    @SerializedName("final_price")
    private double finalPrice;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("product")
    private CartProduct product;

    public CartItem() {}

    /** A line added on the device, before the server's cart is read again. */
    public CartItem(int productId, int quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    public int getId() { return id; }
    public int getProductId() { return productId; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getPrice() { return price; }
    public double getFinalPrice() { return finalPrice; }
    public void setFinalPrice(double finalPrice) { this.finalPrice = finalPrice; }
    public void setDiscountAmount(double discountAmount) { this.discountAmount = discountAmount; }
    public CartProduct getProduct() { return product; }
}
