package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of party orders with status shipped; a row can be marked delivered.
 */
public class ShippedOrderDistributorFragment extends OrderTabFragment {

    public ShippedOrderDistributorFragment() {
        super(R.layout.fragment_shipped_order_distributor, R.id.recyclerShipped_order_dis, "shipped", true);
    }
}
