/*
 * Application class that runs the parent application's startup first, then initializes Firebase
 * and logs how many FirebaseApp instances exist; any exception here is logged instead of stopping
 * startup.
 */
package com.galtavia.cguindia.Utils;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public class MyApp extends com.galtavia.cguindia.MyApp {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Initialize Firebase if not already initialized
            FirebaseApp.initializeApp(this);
            int size = FirebaseApp.getApps(this).size();
            Log.d("MyApp", "Firebase initialized. apps count = " + size);
        } catch (Exception e) {
            Log.e("MyApp", "Firebase initialization failed", e);
        }
    }
}
