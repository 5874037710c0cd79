package com.galtavia.cguindia.superstockest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One product of my-stock. stocks is null when the user holds no stock record for the product.
 */
public class ProductStockModel {

    @SerializedName("id")
    private int id;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("product_code")
    private String productCode;

    @SerializedName("primary_image")
    private String primaryImage;

    @SerializedName("stocks")
    private Stock stocks;

    public int getId() { return id; }
    public String getProductName() { return productName; }
    public String getProductCode() { return productCode; }
    public String getPrimaryImage() { return primaryImage; }
    public Stock getStocks() { return stocks; }
    public void setStocks(Stock stocks) { this.stocks = stocks; }

    /**
     * The user's stock of this product. Non-static: the stock adapters build one as
     * item.new Stock().
     */
    public class Stock {

        @SerializedName("product_id")
        private int productId;

        @SerializedName("quantity")
        private int quantity;

        public int getQuantity() { return quantity; }
        public void setQuantity(int quantity) { this.quantity = quantity; }
        public void setProductId(int productId) { this.productId = productId; }
    }
}
