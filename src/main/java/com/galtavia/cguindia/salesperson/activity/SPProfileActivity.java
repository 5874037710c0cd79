/*
 * Shows the logged-in user's profile: a header filled from cgu_prefs and three labelled tabs over
 * a ViewPager2. The header fills only when a stored name exists. TabLayoutMediator links tab
 * selection and page swipes once attach is called.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.ProfileViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Profile screen: the header comes from the stored name and mobile, and the tabbed pages come from
 * ProfileViewPagerAdapter.
 */
public class SPProfileActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ProfileViewPagerAdapter viewPagerAdapter;

    private TextView tvBusinessNameHeader;

    private TextView tvIdHeader;
    String UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssprofile);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String name = sp.getString("user_name", null);
        int UserId = sp.getInt("user_id", 0);
        String mobile = sp.getString("user_mobile", null);
        UserID=String.valueOf(UserId);
        // Views
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager_ss);
        tvBusinessNameHeader = findViewById(R.id.tvBusinessNameHeader);
        tvIdHeader = findViewById(R.id.tvIdHeader);
        // With no stored name both header views keep their layout text; if a name exists but the
        // mobile is missing, the header shows null after the label.
        if (name != null && !name.isEmpty()) {
            tvBusinessNameHeader.setText(name);
            tvIdHeader.setText("mobile no  :" + mobile);

        }

        // Back button
        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());

        // ViewPager2 adapter
        viewPagerAdapter = new ProfileViewPagerAdapter(this);
        // The adapter must be set before the mediator attaches, because attach needs ViewPager2 to
        // have an adapter.
        viewPager.setAdapter(viewPagerAdapter);

        // Attach TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Only positions 0 to 2 get labels; any further page from the adapter would show an
            // untitled tab.
            switch (position) {
                case 0: tab.setText("Details"); break;
                case 1: tab.setText("Location"); break;
                case 2: tab.setText("Documents"); break;
            }
        }).attach();


    }
}
