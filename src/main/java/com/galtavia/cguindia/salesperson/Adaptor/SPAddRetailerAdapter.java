package com.galtavia.cguindia.salesperson.Adaptor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtavia.cguindia.salesperson.fragment.BusinessStep3Fragment;
import com.galtavia.cguindia.salesperson.fragment.Step1PersonalFragment;
import com.galtavia.cguindia.salesperson.fragment.Step2LocationFragment;

/**
 * Three-step pager of the retailer sign-up (personal, location, documents). It keeps one fixed
 * instance of each step, so getFragment hands the activity the pages the user filled in; after the
 * activity is recreated those are the pages the pager restored.
 */
public class SPAddRetailerAdapter extends FragmentStateAdapter {

    private final Fragment[] steps = {
            new Step1PersonalFragment(),
            new Step2LocationFragment(),
            new BusinessStep3Fragment()
    };

    private final FragmentManager fragmentManager;

    public SPAddRetailerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return steps[position];
    }

    @Override
    public int getItemCount() {
        return steps.length;
    }

    public Fragment getFragment(int position) {
        // The pager tags each page "f" + its position.
        Fragment shown = fragmentManager.findFragmentByTag("f" + position);
        return shown != null ? shown : steps[position];
    }
}
