/*
 * Sets up an order screen with a back arrow and a ViewPager2 backed by OrderPagerAdapter, with
 * tabs labelled for pages 0 to 5. It opens on the tab chosen by the "type" intent extra. Page 5 is
 * labelled "Delivered", while the extra value that selects it is "delivery".
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.OrderPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class OrderSummaryActivity extends AppCompatActivity {
TabLayout tabLayout;
    ViewPager2 viewPager;
    OrderPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderysummery);

        // The back arrow acts like the system back action.
        findViewById(R.id.osbackarrow).setOnClickListener(v->{onBackPressed();});

        tabLayout = findViewById(R.id.tabLayout_dis_order_summary);
        viewPager = findViewById(R.id.viewPager_dis_order_summary);

        pagerAdapter = new OrderPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // attach() links tab taps and page swipes in both directions, and it must come after
        // setAdapter. Positions past 5 get no label.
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
                tab.setText("Delivered");
            }
        }).attach();

        // The match is case-sensitive. For example, "reject" selects 3, while "Reject" or a
        // missing extra stays on 0.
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
        // This runs after attach, so the mediator also highlights the matching tab, and passing
        // false skips the animation.
        viewPager.setCurrentItem(selectTab, false);
    }

}
