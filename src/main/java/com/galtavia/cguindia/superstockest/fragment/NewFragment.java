package com.galtavia.cguindia.superstockest.fragment;

import com.galtavia.cguindia.R;

/**
 * Tab of my orders with status new.
 */
public class NewFragment extends OrderTabFragment {

    public NewFragment() {
        super(R.layout.ss_fragment_new, R.id.recyclerNew, "new", false);
    }
}
