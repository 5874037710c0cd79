/*
 * Product list reply holding a success flag and spProductModel entries; its message is never
 * exposed.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class ProductResponse {
    private boolean status;
    private String msg;
    private List<spProductModel> data;

    public boolean isStatus() { return status; }
    public List<spProductModel> getData() { return data; }
}
