/*
 * Shows orders in a ViewPager2 backed by OrderPagerAdapter, with tabs labelled for pages 0 to 5.
 * The screen opens on the tab named by the "type" intent extra.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.OrderPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MyRecentPurchaseActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager2 viewPager;
    OrderPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recent_purchase);
        tabLayout = findViewById(R.id.rptabLayout);
        viewPager = findViewById(R.id.rpviewPager);

        pagerAdapter = new OrderPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // The mediator calls this once per page to set its label, and any position past 5 gets no
        // text. attach() must follow setAdapter, because it reads the pager's adapter.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if (position == 0) {
                tab.setText("New");
            }else if (position == 1) {
                tab.setText("Pending");
            }else if (position == 2) {
                tab.setText("Accept");
            }else if (position == 3) {
                tab.setText("Reject");
            }else if (position == 4) {
                tab.setText("Shipped");
            }else if (position == 5) {
                tab.setText("Deliver");
            }
        }).attach();

        // Maps the "type" extra to a tab index with a case-sensitive match. For example, "shipped"
        // gives 4, while null or an unmatched value such as "deliver" keeps 0.
        String type=getIntent().getStringExtra("type");
        int selectTab=0;
        if(type!=null && type.equals("new")){
            selectTab = 0;
        }else if(type!=null && type.equals("pending")){
            selectTab = 1;
        } else if(type!=null && type.equals("accept")){
            selectTab = 2;
        } else if(type!=null && type.equals("reject")){
            selectTab = 3;
        } else if(type!=null && type.equals("shipped")){
            selectTab = 4;
        } else if(type!=null && type.equals("delivery")){
            selectTab = 5;
        }
        // Passing false jumps to the page without the swipe animation, so the screen opens on that
        // tab directly.
        viewPager.setCurrentItem(selectTab, false);
    }
}
