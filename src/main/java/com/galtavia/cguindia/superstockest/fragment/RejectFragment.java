package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of my orders with status reject.
 */
public class RejectFragment extends OrderTabFragment {

    public RejectFragment() {
        super(R.layout.ss_fragment_reject, R.id.recyclerReject, "reject", false);
    }
}
