/*
 * Callback interface that reports whether the cart changed and its new total quantity.
 */
package com.galtavia.cguindia.Adaptor;

public  interface OnCartChangeListener {
    void onCartChanged(boolean isCartUpdated, int totalCartQty);
}
