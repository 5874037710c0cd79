/*
 * Supplies a ViewPager2 with six order-list pages, building a new fragment for each page index
 * when the pager asks for one. FragmentStateAdapter, tied to the hosting activity, owns these
 * fragments and may destroy and later recreate them, so each page must be rebuildable from its
 * position alone.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.superstockest.fragment.AcceptFragment;
import com.galtavia.cguindia.superstockest.fragment.DeliveryFragment;
import com.galtavia.cguindia.superstockest.fragment.NewFragment;
import com.galtavia.cguindia.superstockest.fragment.PendingFragment;
import com.galtavia.cguindia.superstockest.fragment.RejectFragment;
import com.galtavia.cguindia.superstockest.fragment.ShippedFragment;

public class DistributorOrderPagerAdapter extends FragmentStateAdapter {

    public DistributorOrderPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position fixes the page type: 0 new, 1 pending, 2 accept, 3 reject, 4 shipped, 5
        // delivery. Reordering these branches changes which list appears at each index.
        if (position == 0) {
            return new NewFragment();
        }
        else if (position == 1) {
            return new PendingFragment();
        }
        else if (position == 2) {
            return new AcceptFragment();
        }
        else if (position == 3) {
            return new RejectFragment();
        }
        else if (position == 4) {
            return new ShippedFragment();
        }
        else if (position == 5) {
            return new DeliveryFragment();
        }
        // Reached only for an index outside 0–5, which the pager does not request while
        // getItemCount returns 6; it falls back to the first page type.
        return new NewFragment();
    }

    @Override
    public int getItemCount() {
        // Must equal the number of branches above, or the pager would show fallback copies of the
        // first page.
        return 6;
    }
}
