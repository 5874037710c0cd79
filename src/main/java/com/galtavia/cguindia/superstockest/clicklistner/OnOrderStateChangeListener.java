package com.galtavia.cguindia.superstockest.clicklistner;

import com.galtavia.cguindia.superstockest.model.OrderSummaryModel;

/**
 * Told when a row's action moves an order to a new status, e.g. "DELIVERED".
 */
public interface OnOrderStateChangeListener {
    void onOrderMoved(OrderSummaryModel order, String newStatus);
}
