package com.galtavia.cguindia.Distributor.adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.Distributor.fragment.UserAcceptOrderFragment;
import com.galtavia.cguindia.Distributor.fragment.UserNewOrderFragment;
import com.galtavia.cguindia.Distributor.fragment.UserRejectOrderFragment;
import com.galtavia.cguindia.superstockest.Adaptor.PendingOrderDistributorFragment;
import com.galtavia.cguindia.superstockest.fragment.DeliveryOrderDistributorFragment;
import com.galtavia.cguindia.superstockest.fragment.ShippedOrderDistributorFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Six pages of the retailers' orders to this distributor, one per status, in the order New,
 * Pending, Accept, Reject, Shipped, Delivered. It remembers the page it created at each position,
 * so the activity can ask a page to reload.
 */
public class DistributorUserTypeOrderAdapter extends FragmentStateAdapter {

    private final Map<Integer, Fragment> fragments = new HashMap<>();

    public DistributorUserTypeOrderAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        if (position == 1) fragment = new PendingOrderDistributorFragment();
        else if (position == 2) fragment = new UserAcceptOrderFragment();
        else if (position == 3) fragment = new UserRejectOrderFragment();
        else if (position == 4) fragment = new ShippedOrderDistributorFragment();
        else if (position == 5) fragment = new DeliveryOrderDistributorFragment();
        else fragment = new UserNewOrderFragment();
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    /**
     * The page created at this position, or null when the pager has not created it yet.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
