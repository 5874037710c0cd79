/*
 * Shows a splash layout for three seconds, then sends the user to the home screen if a non-empty
 * auth token is stored in cgu_prefs, or to the login screen otherwise, and closes itself.
 */
package com.galtavia.cguindia.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.LoginActivity;
import com.galtavia.cguindia.R;

public class SplashActivity extends AppCompatActivity {

    private static final int SPLASH_DELAY = 3000; // 3 seconds
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(() -> {

            SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

            String token = sp.getString("auth_token", null);
            String role = sp.getString("user_role", null);

            // POPUP KO CLEAR KARO (har app start pe popup aaye)
            SharedPreferences popupPrefs =
                    getSharedPreferences("popup_pref", MODE_PRIVATE);
            // Reset on every launch so the popup tracked by popup_shown can appear again in each
            // app session.
            popupPrefs.edit().putBoolean("popup_shown", false).apply();

            if (token != null && !token.isEmpty()) {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                // The role may be null if none was stored.
                intent.putExtra("role", role);
                startActivity(intent);
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }

            // Finishing the splash removes it from the back stack, so pressing back on the next
            // screen does not return here.
            finish();

        }, SPLASH_DELAY);
    }
}
