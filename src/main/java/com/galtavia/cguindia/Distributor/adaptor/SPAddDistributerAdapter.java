package com.galtavia.cguindia.Distributor.adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.salesperson.fragment.BusinessInfoFragment;
import com.galtavia.cguindia.salesperson.fragment.ContactDetailsFragment;
import com.galtavia.cguindia.salesperson.fragment.SPLocationFragment;

/**
 * Three-step pager of the distributor sign-up: contact details, location, business info. It keeps
 * one fixed instance of each step fragment, so the activity can read every step's inputs.
 */
public class SPAddDistributerAdapter extends FragmentStateAdapter {

    private final ContactDetailsFragment step1Fragment = new ContactDetailsFragment();
    private final SPLocationFragment step2Fragment = new SPLocationFragment();
    private final BusinessInfoFragment step3Fragment = new BusinessInfoFragment();
    private final FragmentManager fragmentManager;

    public SPAddDistributerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return getFragment(position);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Returns the same instance that createFragment hands to the pager, or after the activity is
     * recreated the one the pager restored (tagged "f" + position). Any position past 1 gives the
     * last step.
     */
    public Fragment getFragment(int position) {
        Fragment shown = fragmentManager.findFragmentByTag("f" + position);
        if (shown != null) {
            return shown;
        } else if (position == 0) {
            return step1Fragment;
        } else if (position == 1) {
            return step2Fragment;
        } else {
            return step3Fragment;
        }
    }
}
