package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of my orders with status accept.
 */
public class AcceptFragment extends OrderTabFragment {

    public AcceptFragment() {
        super(R.layout.ss_fragment_accept, R.id.recyclerAccept, "accept", false);
    }
}
