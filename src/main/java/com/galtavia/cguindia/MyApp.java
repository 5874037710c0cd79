/*
 * Sets the app-wide night mode to off at process start, so every activity uses the light theme.
 */
package com.galtavia.cguindia;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Force Light Mode for entire app
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);
    }
}
