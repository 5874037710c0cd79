package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of party orders with status delivered.
 */
public class DeliveryOrderDistributorFragment extends OrderTabFragment {

    public DeliveryOrderDistributorFragment() {
        super(R.layout.fragment_delivery_order_distributor, R.id.recyclerDelivery_order_dis, "delivered", true);
    }
}
