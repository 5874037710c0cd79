/*
 * Shows a profile as swipeable pages under tabs. ProfileViewPagerAdapter supplies the pages, and
 * TabLayoutMediator keeps the selected tab and the visible page in step.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.ProfileViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class DisProfileActivity extends AppCompatActivity {

    // Tab and ViewPager
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ProfileViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssprofile);

        // Initialize views
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager_ss);
        // The click listener is set on the whole toolbar view, so a tap anywhere on it goes back,
        // not only a tap on a navigation icon.
        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());

        // Setup ViewPager Adapter
        viewPagerAdapter = new ProfileViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);

        // Attach TabLayout with ViewPager
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText("Details");
                    break;
                case 1:
                    tab.setText("Location");
                    break;
                case 2:
                    tab.setText("Documents");
                    break;
            }
        }).attach();
    }


}
