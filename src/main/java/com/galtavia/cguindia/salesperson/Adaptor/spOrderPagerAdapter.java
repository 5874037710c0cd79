/*
 * Supplies four order-status pages to a ViewPager2, creating a new fragment for each position it
 * is asked for.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.superstockest.fragment.AcceptFragment;
import com.galtavia.cguindia.superstockest.fragment.DeliveryFragment;
import com.galtavia.cguindia.superstockest.fragment.NewFragment;
import com.galtavia.cguindia.superstockest.fragment.RejectFragment;

public class spOrderPagerAdapter extends FragmentStateAdapter {

    public spOrderPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Mapping: 0 Accept, 1 Reject, 2 New, 3 Delivery.
        if (position == 0) {
            return new AcceptFragment();
        }
        if (position == 1) {
            return new RejectFragment();
        }
        if (position == 2) {
            return new NewFragment();

        }
        if (position == 3) {
            return new DeliveryFragment();

        }
        // Any position outside 0 to 3 falls back to the Accept page.
        return new AcceptFragment();
    }

    @Override
    public int getItemCount() {
        // Must match the number of positions handled in createFragment.
        return 4; // Accept + 3 others
    }
}
