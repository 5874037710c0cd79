/*
 * Shows orders in six tabs backed by a ViewPager2 whose pages come from
 * DistributorUserTypeOrderAdapter. Tab titles are set by position through TabLayoutMediator, and
 * the starting tab is picked from the intent's type extra. Selecting the shipped or delivered tab
 * asks that page's fragment to load its orders again.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Distributor.adaptor.DistributorUserTypeOrderAdapter;
import com.galtavia.cguindia.superstockest.fragment.DeliveryOrderDistributorFragment;
import com.galtavia.cguindia.superstockest.fragment.ShippedOrderDistributorFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class DistributorOrderSummaryActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager2 viewPager;
    DistributorUserTypeOrderAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderysummery);
        findViewById(R.id.osbackarrow).setOnClickListener(v -> onBackPressed());
        tabLayout = findViewById(R.id.tabLayout_dis_order_summary);
        viewPager = findViewById(R.id.viewPager_dis_order_summary);
        pagerAdapter = new DistributorUserTypeOrderAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Set custom tab titles
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if (position == 0) tab.setText("New");
            else if (position == 1) tab.setText("Pending");
            else if (position == 2) tab.setText("Accept");
            else if (position == 3) tab.setText("Reject");
            else if (position == 4) tab.setText("Shipped");
            else if (position == 5) tab.setText("Delivered");
        }).attach();

        // Pick the initial tab from the intent's "type" extra
        String type = getIntent().getStringExtra("type");

        // Null or unrecognised values leave the first tab. Note that the value delivery, not
        // delivered, selects index 5.
        int tabIndex = 0;

        if (type != null) {
            if (type.equals("new")) {
                tabIndex = 0;
            } else if (type.equals("pending")) {
                tabIndex = 1;
            } else if (type.equals("accept")) {
                tabIndex = 2;
            } else if (type.equals("reject")) {
                tabIndex = 3;
            } else if (type.equals("shipped")) {
                tabIndex = 4;
            } else if (type.equals("delivery")) {
                tabIndex = 5;
            }
        }

        // Set the correct tab
        viewPager.setCurrentItem(tabIndex, false);

        // Reacts to tab selection; only the shipped and delivered pages are reloaded here.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getFragment returns whatever the adapter holds for that position; a null or any
                // other fragment type fails both instanceof checks, so nothing is reloaded.
                Fragment fragment = pagerAdapter.getFragment(tab.getPosition());
                // Reload orders when the shipped or delivered tab is selected
                if (fragment instanceof ShippedOrderDistributorFragment) {
                    ((ShippedOrderDistributorFragment) fragment).getOrders();
                } else if (fragment instanceof DeliveryOrderDistributorFragment) {
                    ((DeliveryOrderDistributorFragment) fragment).getOrders();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does nothing, so it does not reload orders.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }
}
