package com.galtavia.cguindia.salesperson.activity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;

/**
 * Shows the about-us page from "pages" (type about_us), rendered from HTML as the terms page is.
 */
public class SPAboutUsActivity extends SSTermandConditionActivity {

    public SPAboutUsActivity() {
        super(R.layout.activity_sp_about_us, R.id.tvAboutUsContent, "about_us");
    }
}
