package com.galtavia.cguindia.superstockest.model;

import java.util.List;

/**
 * Reply of my-stock: the signed-in user's products with their stock under "data".
 */
public class StockModel {

    private boolean status;
    private String msg;
    private List<ProductStockModel> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public List<ProductStockModel> getData() { return data; }
}
