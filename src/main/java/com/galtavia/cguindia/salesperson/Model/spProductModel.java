/*
 * Describes one product as read from JSON, with its ids, codes, images and prices for the super
 * stockist, distributor and retailer tiers, all prices held as strings. Alongside the API fields
 * it keeps a quantity, an in-cart flag and a linked CartItem that screens set while building a
 * cart. getItemTotal and getPriceByRole parse the price strings on demand and turn any parse
 * failure into 0, so callers get a number without handling exceptions.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.galtavia.cguindia.Model.CartItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class spProductModel implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("brand_id")
    private int brandId;

    @SerializedName("attribute_id")
    private int attributeId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("sku_code")
    private String skuCode;

    @SerializedName("product_code")
    private String productCode;

    @SerializedName("description")
    private String description;

    @SerializedName("gst_id")
    private String gstId;

    /**
     * Prices stay strings as sent; nothing here parses them except the two helper methods below.
     */
    @SerializedName("super_stockist_price")
    private String superStockistPrice;

    @SerializedName("distributor_price")
    private String distributorPrice;

    @SerializedName("retailer_price")
    private String retailerPrice;

    @SerializedName("expiry")
    private String expiry;

    @SerializedName("expiry_duration")
    private String expiryDuration;

    @SerializedName("primary_image")
    private String primaryImage;

    @SerializedName("secondary_image")
    private List<String> secondaryImage;

    @SerializedName("status")
    private int status;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    // -------- Local Cart Fields (NOT from API) --------
    private int quantity = 0;
    private boolean inCart = false;

    public int getId() { return id; }

    public int getCategoryId() { return categoryId; }

    public int getBrandId() { return brandId; }

    public int getAttributeId() { return attributeId; }

    public String getProductName() { return productName; }

    public String getSkuCode() { return skuCode; }

    public String getProductCode() { return productCode; }

    public String getDescription() { return description; }

    public String getGstId() { return gstId; }

    public String getSuperStockistPrice() { return superStockistPrice; }

    public String getDistributorPrice() { return distributorPrice; }

    public String getRetailerPrice() { return retailerPrice; }

    /**
     * The VAT net and VAT-exclusive figures for each tier are kept as raw strings too; only the
     * retailer pair has getters here.
     */
    @SerializedName("retailer_vat_exclude")
    private String retailerVatExclude;

    @SerializedName("retailer_vat_net")
    private String retailerVatNet;

    public String getRetailerVatNet() {
        return retailerVatNet;
    }

    public String getRetailerVatExclude() {
        return retailerVatExclude;
    }

    @SerializedName("distributor_vat_net")
    private String distributorVatNet;

    @SerializedName("distributor_vat_exclude")
    private String distributorVatExclude;

    @SerializedName("super_stockist_vat_net")
    private String superStockistVatNet;

    @SerializedName("super_stockist_vat_exclude")
    private String superStockistVatExclude;

    public String getExpiry() { return expiry; }

    public String getExpiryDuration() { return expiryDuration; }

    public String getPrimaryImage() { return primaryImage; }

    public List<String> getSecondaryImage() { return secondaryImage; }

    public int getStatus() { return status; }

    public String getCreatedAt() { return createdAt; }

    public String getUpdatedAt() { return updatedAt; }

    // -------- Cart helper methods --------

    public int getQuantity() { return quantity; }

    public void setQuantity(int quantity) { this.quantity = quantity; }

    public boolean isInCart() { return inCart; }

    public void setInCart(boolean inCart) { this.inCart = inCart; }

    /**
     * Set through setCart_items and read through getCartItems; it holds the CartItem this product
     * is tied to, if any.
     */
    private CartItem cart_items;

    public CartItem getCartItems() {
        return cart_items;
    }

    public void setCart_items(CartItem cart_items) {
        this.cart_items = cart_items;
    }

    /**
     * Always prices by the retailer rate, whatever the viewer's role: quantity 3 with
     * retailer_price "25.50" gives 76.5. A null or non-numeric price makes parseDouble throw, and
     * the catch returns 0.
     */
    public double getItemTotal() {
        try {
            return getQuantity() * Double.parseDouble(getRetailerPrice());
        } catch (Exception e) {
            return 0;
        }
    }

    @SerializedName("return_status")
    private String returnStatus;

    public String getReturnStatus() {
        return returnStatus;
    }
    /**
     * Picks the price string for the given role and parses it; any role other than super_stockist
     * or distributor, such as "admin", falls through to the retailer price. A null role makes the
     * switch throw, which like a bad price string is caught and yields 0; e.g. role "distributor"
     * with distributor_price "120.50" returns 120.5.
     */
    public double getPriceByRole(String role) {
        try {
            switch (role) {
                case "super_stockist":
                    return Double.parseDouble(getSuperStockistPrice());
                case "distributor":
                    return Double.parseDouble(getDistributorPrice());
                case "retailer":
                default:
                    return Double.parseDouble(getRetailerPrice());
            }
        } catch (Exception e) {
            return 0;
        }
    }
    
}
