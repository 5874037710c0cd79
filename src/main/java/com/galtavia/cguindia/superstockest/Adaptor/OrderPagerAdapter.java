/*
 * Gives ViewPager2 six order tabs in a fixed order: New, Pending, Accept, Reject, Shipped and
 * Delivery. FragmentStateAdapter calls createFragment when a page is needed and keeps or restores
 * each fragment's state. The index-to-fragment mapping and the count of six must change together.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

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

public class OrderPagerAdapter extends FragmentStateAdapter {

    public OrderPagerAdapter(@NonNull FragmentActivity fragmentActivity){
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // This order decides which fragment each page index shows. Moving a branch changes which
        // tab holds which list.
        if (position == 0) return new NewFragment();
        else if (position == 1) return new PendingFragment();
        else if (position == 2) return new AcceptFragment();
        else if (position == 3) return new RejectFragment(); //  Reject Fragment
        else if (position == 4) return new ShippedFragment(); //  Shipped Fragment
        else if (position == 5) return new DeliveryFragment(); //  Delivered Fragment

        // ViewPager2 asks only for positions below getItemCount, so this line is reached only if
        // that count grows past the branches above.
        return new NewFragment(); // Default fallback
    }

    @Override
    public int getItemCount() {
        // This must equal the number of branches in createFragment. A larger value shows extra New
        // tabs from the fallback.
        return 6; //  Total 6 Tabs
    }
}
