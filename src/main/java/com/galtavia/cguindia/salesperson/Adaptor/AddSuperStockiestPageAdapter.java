package com.galtavia.cguindia.salesperson.Adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.salesperson.fragment.BussinessandContactFragment;
import com.galtavia.cguindia.salesperson.fragment.LocationandDocFragment;

/**
 * Two-step pager that hands out one held instance of each step fragment. After the activity is
 * recreated the pager shows the step fragments it restored, so the getters return those.
 */
public class AddSuperStockiestPageAdapter extends FragmentStateAdapter {

    // Instantiate Step 1 and Step 2 Fragments
    private final BussinessandContactFragment step1Fragment = new BussinessandContactFragment();
    private final LocationandDocFragment step2Fragment = new LocationandDocFragment();
    private final FragmentManager fragmentManager;

    public AddSuperStockiestPageAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragmentManager = fragmentActivity.getSupportFragmentManager();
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
        // The pager adds each page's fragment with the tag "f" + its item id (the position): the
        // held instance, or after recreation the one it restored.
        Fragment shown = fragmentManager.findFragmentByTag("f0");
        return shown != null ? (BussinessandContactFragment) shown : step1Fragment;
    }

    public LocationandDocFragment getStep2Fragment() {
        Fragment shown = fragmentManager.findFragmentByTag("f1");
        return shown != null ? (LocationandDocFragment) shown : step2Fragment;
    }
}
