/*
 * Supplies the profile screen's ViewPager2 pages, creating a new fragment for each position, and
 * each page fetches the profile by itself. getItemCount fixes the count at three.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.superstockest.fragment.ProfileDetailsFragment;
import com.galtavia.cguindia.superstockest.fragment.ProfileDocumentsFragment;
import com.galtavia.cguindia.superstockest.fragment.ProfileLocationFragment;

/**
 * Three profile pages in this fixed order: Details, Location, Documents.
 */
public class ProfileViewPagerAdapter extends FragmentStateAdapter {

    public ProfileViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 1 or 2, including 0, gives the Details page.
        if (position == 1) return new ProfileLocationFragment();
        else if (position == 2) return new ProfileDocumentsFragment();
        return new ProfileDetailsFragment();
    }

    @Override
    public int getItemCount() {
        // This count must match the branches of createFragment; a fourth position would fall
        // through to Details again.
        return 3;
    }
}
