package com.galtavia.cguindia.Distributor.fragment;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.fragment.OrderTabFragment;

/**
 * Tab of the retailers' orders to this distributor with status accept.
 */
public class UserAcceptOrderFragment extends OrderTabFragment {

    public UserAcceptOrderFragment() {
        super(R.layout.fragment_user_new_order, R.id.recyclerNew_dis_order, "accept", true);
    }
}
