/*
 * Shows the signed-in user's profile: a header with the stored name and mobile number, and three
 * swipeable tabs supplied by ProfileViewPagerAdapter. The values come from cgu_prefs, and
 * TabLayoutMediator labels each tab from its position.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.ProfileViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class SSProfileActivity extends AppCompatActivity {


    TextView tvBusinessNameHeader , tvIdHeader;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ProfileViewPagerAdapter viewPagerAdapter;
    String UserID ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssprofile);


        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        sp.getString("auth_token", null);
        String name = sp.getString("user_name", null);
        int UserId = sp.getInt("user_id", 0);
        String mobile = sp.getString("user_mobile", null);
        // user_id is stored as an int, so a missing one becomes "0".
        UserID = String.valueOf(UserId);

        tabLayout = findViewById(R.id.tabLayout);
        tvBusinessNameHeader = findViewById(R.id.tvBusinessNameHeader);
        tvIdHeader = findViewById(R.id.tvIdHeader);
        viewPager = findViewById(R.id.viewPager_ss);

        // With no stored name the header keeps its layout text; the mobile line is set only
        // together with the name.
        if(name != null && !name.isEmpty()){
            tvBusinessNameHeader.setText(name);
            tvIdHeader.setText("mobile no  :"+mobile);
        }

        // The whole toolbar view acts as the back control.
        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());

        // Setup ViewPager2 Adapter
        viewPagerAdapter = new ProfileViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);

        // Link with TabLayoutMediator
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            switch (position) {
                case 0: tab.setText("Details"); break;
                case 1: tab.setText("Location"); break;
                case 2: tab.setText("Documents"); break;
            }
        }).attach();
    }
}
