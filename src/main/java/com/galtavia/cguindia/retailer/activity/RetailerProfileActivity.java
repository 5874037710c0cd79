/*
 * Hosts three profile tabs in a ViewPager2. ProfileViewPagerAdapter supplies the pages, and
 * TabLayoutMediator names each tab by its index. attach is called after setAdapter so the mediator
 * can build its tabs from the adapter's pages.
 */
package com.galtavia.cguindia.retailer.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.ProfileViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class RetailerProfileActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ProfileViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssprofile);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager_ss);

        // A tap anywhere on the toolbar view acts as back navigation.
        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());

        viewPagerAdapter = new ProfileViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Any position past 2 keeps an empty label, so these titles must follow the page order
            // the adapter uses.
            switch (position) {
                case 0: tab.setText("Details"); break;
                case 1: tab.setText("Location"); break;
                case 2: tab.setText("Documents"); break;
            }
        }).attach();
    }
}
