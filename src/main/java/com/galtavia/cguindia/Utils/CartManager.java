/*
 * Keeps an in-memory cart for the app process, mapping each product id to one CartItem so a
 * product appears at most once. addOrUpdate and remove edit single entries, setItems replaces the
 * whole cart, and the getters read it. No method here stores a quantity of zero or less.
 */
package com.galtavia.cguindia.Utils;

import com.galtavia.cguindia.Model.CartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartManager {

    private static CartManager instance;

    // key = product_id
    private HashMap<Integer, CartItem> cartMap = new HashMap<>();

    private CartManager() {}

    public static CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    // ------------------------ BASIC OPERATIONS -----------------------------

    // Add/Update by id and qty
    public void addOrUpdate(int productId, int qty) {
        // A zero or negative quantity deletes the product, so passing 0 acts as remove.
        if (qty <= 0) {
            cartMap.remove(productId);
        } else {
            // A product not yet in the map (first added during this visit) gets a new entry.
            CartItem item = cartMap.get(productId);
            if (item != null) {
                item.setQuantity(qty);
            } else {
                cartMap.put(productId, new CartItem(productId, qty));
            }
        }
    }

    // Remove completely
    public void remove(int productId) {
        cartMap.remove(productId);
    }

    // Get single product
    public CartItem getItem(int productId) {
        return cartMap.get(productId);
    }

    // Get all items
    public HashMap<Integer, CartItem> getAll() {
        // Returns the live map, not a copy, so changes made through it alter the cart itself.
        return cartMap;
    }

    // ------------------------ UTILITY METHODS -----------------------------

    public int getTotalQty() {
        // Sums quantities, not distinct products: product 5 with 2 and product 9 with 3 give 5.
        int total = 0;
        for (CartItem c : cartMap.values()) {
            total += c.getQuantity();
        }
        return total;
    }

    public boolean hasItems() {
        return !cartMap.isEmpty();
    }

    public void clear() {
        cartMap.clear();
    }
    /**
     * Clears the map first, so the list fully replaces the cart. Items with a quantity of 0 or
     * less are dropped, and for a repeated product id the later item wins.
     */
    public void setItems(List<CartItem> items) {
        cartMap.clear();

        for (CartItem item : items) {
            if (item.getQuantity() > 0) {
                cartMap.put(item.getProductId(), item);
            }
        }
    }

    public List<CartItem> getAllItems() {
        // Returns a new list on each call, in HashMap order, which is undefined. Callers may
        // change the list freely, but the CartItem objects inside are the ones stored in the map.
        return new ArrayList<>(cartMap.values());
    }
}
