package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of my orders with status shipped.
 */
public class ShippedFragment extends OrderTabFragment {

    public ShippedFragment() {
        super(R.layout.ss_fragment_shipped, R.id.recyclerShipped, "shipped", false);
    }
}
