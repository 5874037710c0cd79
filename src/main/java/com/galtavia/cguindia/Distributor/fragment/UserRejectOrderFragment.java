package com.galtavia.cguindia.Distributor.fragment;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.fragment.OrderTabFragment;

/**
 * Tab of the retailers' orders to this distributor with status reject.
 */
public class UserRejectOrderFragment extends OrderTabFragment {

    public UserRejectOrderFragment() {
        super(R.layout.fragment_user_new_order, R.id.recyclerNew_dis_order, "reject", true);
    }
}
