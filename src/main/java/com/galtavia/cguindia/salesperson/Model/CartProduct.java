/*
 * Product record that Gson fills from JSON, with each @SerializedName tying a snake_case key to a
 * camelCase field. It carries ids, images, expiry data and prices at three tiers (super stockist,
 * distributor and retailer), each tier with a VAT-net and a VAT-exclude figure. It has no setters,
 * so after parsing the object is read only through its getters.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartProduct {

    /**
     * The annotation value, not the field name, decides the mapping: a key that matches no
     * annotation is ignored and the field keeps its default, 0 or null.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("product_code")
    private String productCode;

    /**
     * Prices arrive as strings, so any arithmetic needs parsing first, and a missing key leaves
     * null rather than zero.
     */
    @SerializedName("retailer_price")
    private String retailerPrice;

    @SerializedName("primary_image")
    private String primaryImage;

    /**
     * Ids are ints, so a non-numeric JSON value here makes Gson fail the whole object rather than
     * only this field.
     */
    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("brand_id")
    private int brandId;

    @SerializedName("attribute_id")
    private int attributeId;

    @SerializedName("sku_code")
    private String skuCode;

    @SerializedName("description")
    private String description;

    /**
     * gst_id is kept as text, unlike the int id fields above.
     */
    @SerializedName("gst_id")
    private String gstId;

    @SerializedName("super_stockist_price")
    private String superStockistPrice;

    @SerializedName("super_stockist_vat_net")
    private String superStockistVatNet;

    @SerializedName("super_stockist_vat_exclude")
    private String superStockistVatExclude;

    @SerializedName("distributor_price")
    private String distributorPrice;

    @SerializedName("distributor_vat_net")
    private String distributorVatNet;

    @SerializedName("distributor_vat_exclude")
    private String distributorVatExclude;

    @SerializedName("retailer_vat_net")
    private String retailerVatNet;

    @SerializedName("retailer_vat_exclude")
    private String retailerVatExclude;

    @SerializedName("return_status")
    private String returnStatus;

    @SerializedName("expiry")
    private String expiry;

    @SerializedName("expiry_duration")
    private String expiryDuration;

    /**
     * status is an int here, while the created and updated times stay as unparsed strings.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * secondary_image is a JSON array of strings; when the key is absent the list is null, not
     * empty.
     */
    @SerializedName("secondary_image")
    private List<String> secondaryImage;

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getRetailerPrice() {
        return retailerPrice;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDescription() {
        return description;
    }

    public String getGstId() {
        return gstId;
    }

    public String getSuperStockistPrice() {
        return superStockistPrice;
    }

    public String getSuperStockistVatNet() {
        return superStockistVatNet;
    }

    public String getSuperStockistVatExclude() {
        return superStockistVatExclude;
    }

    public String getDistributorPrice() {
        return distributorPrice;
    }

    public String getDistributorVatNet() {
        return distributorVatNet;
    }

    public String getDistributorVatExclude() {
        return distributorVatExclude;
    }

    public String getRetailerVatNet() {
        return retailerVatNet;
    }

    public String getRetailerVatExclude() {
        return retailerVatExclude;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getExpiryDuration() {
        return expiryDuration;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this product.
     */
    public List<String> getSecondaryImage() {
        return secondaryImage;
    }
}
