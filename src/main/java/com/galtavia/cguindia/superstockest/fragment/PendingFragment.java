package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of my orders with status pending.
 */
public class PendingFragment extends OrderTabFragment {

    public PendingFragment() {
        super(R.layout.ss_fragment_pending, R.id.recyclerPending, "pending", false);
    }
}
