/*
 * Cart fetch result holding a success flag and a CartItem list; the stored message has no getter.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.galtavia.cguindia.Model.CartItem;

import java.util.List;

public class CartResponse {
    private boolean status;
    private String msg;
    private List<CartItem> data;

    public boolean isStatus() {
        return status;
    }

    public List<CartItem> getData() {
        return data;
    }
}
