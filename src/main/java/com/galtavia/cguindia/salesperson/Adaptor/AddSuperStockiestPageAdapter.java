package com.galtavia.cguindia.salesperson.Adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.salesperson.fragment.BussinessandContactFragment;
import com.galtavia.cguindia.salesperson.fragment.LocationandDocFragment;

/**
 * Two-step pager that keeps one fixed instance of each step fragment for the adapter's lifetime.
 */
public class AddSuperStockiestPageAdapter extends FragmentStateAdapter {

    // Instantiate Step 1 and Step 2 Fragments
    private final BussinessandContactFragment step1Fragment = new BussinessandContactFragment();
    private final LocationandDocFragment step2Fragment = new LocationandDocFragment();

    public AddSuperStockiestPageAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gives step 2. getItemCount limits positions to 0 and 1.
        if (position == 0) {
            // Return Step 1 Fragment
            return step1Fragment;
        } else {
            // Return Step 2 Fragment
            return step2Fragment;
        }
    }

    @Override
    public int getItemCount() {
        // Return 2 pages (Step 1 and Step 2)
        return 2;
    }

    // --- Helper Methods to Access Fragments and their Data ---

    public BussinessandContactFragment getStep1Fragment() {
        // Returns the same instance that createFragment hands to the pager.
        return step1Fragment;
    }

    public LocationandDocFragment getStep2Fragment() {
        return step2Fragment;
    }
}
