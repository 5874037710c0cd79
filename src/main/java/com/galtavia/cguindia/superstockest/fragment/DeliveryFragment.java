package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of my orders with status delivered.
 */
public class DeliveryFragment extends OrderTabFragment {

    public DeliveryFragment() {
        super(R.layout.ss_fragment_delivery, R.id.recyclerDelivery, "delivered", false);
    }
}
