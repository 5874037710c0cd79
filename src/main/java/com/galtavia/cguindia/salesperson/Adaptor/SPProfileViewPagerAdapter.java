package com.galtavia.cguindia.salesperson.Adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.salesperson.fragment.SPProfilePageFragment;

/**
 * The three profile tabs: Details, Location and Documents, each a page of the logged-in user's
 * profile.
 */
public class SPProfileViewPagerAdapter extends FragmentStateAdapter {

    public SPProfileViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return SPProfilePageFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
