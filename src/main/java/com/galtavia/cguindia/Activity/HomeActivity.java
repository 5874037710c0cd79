/*
 * Hosts the signed-in user's main screen: it loads the saved role, name and token from the
 * cgu_prefs store, then shows one fragment in a frame that is chosen by role and bottom-navigation
 * tab. The role picks which family of fragments is built, and the tab id picks home, category,
 * cart or profile. On create and on every resume it fetches the profile with the stored token and
 * caches the returned area list. Three main-thread handler loops share the greetingSpoken and
 * greetingWindowOpen flags to speak a time-of-day greeting through the app-wide TextToSpeech once
 * it reports ready, and all pending loops are cancelled when the activity is destroyed.
 */
package com.galtavia.cguindia.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Distributor.fragment.DistributorCartFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorCategoryFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorHomeFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorProfileFragment;
import com.galtavia.cguindia.Model.LoginResponse;
import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.CGUAPP;
import com.galtavia.cguindia.retailer.fragment.RetailerCartFragment;
import com.galtavia.cguindia.retailer.fragment.RetailerCategoryFragment;
import com.galtavia.cguindia.retailer.fragment.RetailerHomeFragment;
import com.galtavia.cguindia.retailer.fragment.RetailerProfileFragment;
import com.galtavia.cguindia.salesperson.fragment.SalespersonCartFragment;
import com.galtavia.cguindia.salesperson.fragment.SalespersonCategoryFragment;
import com.galtavia.cguindia.salesperson.fragment.SalespersonHomeFragment;
import com.galtavia.cguindia.salesperson.fragment.SalespersonProfileFragment;
import com.galtavia.cguindia.superstockest.fragment.SuperStockistCartFragment;
import com.galtavia.cguindia.superstockest.fragment.SuperStockistCategoryFragment;
import com.galtavia.cguindia.superstockest.fragment.SuperStockistHomeFragment;
import com.galtavia.cguindia.superstockest.fragment.SuperStockistProfileFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    /**
     * Starts as an empty string rather than null so the equals checks in loadRoleBasedFragment
     * cannot throw before the stored role is read.
     */
    String userRole = "";
    String mobileNumber = "", authToken = "", nameUser = "";

    /**
     * Set by whichever greeting loop speaks first; the loops that check it then stop, so the
     * greeting is not repeated.
     */
    private boolean greetingSpoken = false;
    /**
     * Open for the first 2000 ms after a fresh launch; startGreetingWindow keeps retrying only
     * while this is true.
     */
    private boolean greetingWindowOpen = true;
    /**
     * Created while the activity is being constructed on the main thread, so every posted runnable
     * runs on that thread and can touch the flags and views without locking.
     */
    private Handler ttsHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        bottomNavigationView = findViewById(R.id.bottomNavigation);

        // Role receive
        userRole = getIntent().getStringExtra("role");


        // MOBILE NUMBER + ROLE LOAD
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        // Empty-string defaults mean a missing role loads no fragment and a missing name leaves
        // the greeting as the time-of-day phrase plus a space.
        String role = sp.getString("user_role", "");
        String name_user = sp.getString("user_name", "");
        String mobile = sp.getString("user_mobile", "");
        String token = sp.getString("auth_token", "");

        // These stored values replace the role read from the intent just above, so after onCreate
        // the role always comes from cgu_prefs.
        userRole = role;
        mobileNumber = mobile;
        authToken = token;
        nameUser = name_user;


        // Default fragment load
        loadRoleBasedFragment(R.id.nav_home);

        // Bottom navigation switching
        bottomNavigationView.setOnItemSelectedListener(item -> {
            loadRoleBasedFragment(item.getItemId());
            return true;
        });

        // A caller can open a tab directly, for example the cart, by passing its menu id; -1 means
        // no tab was asked for.
        int openTab = getIntent().getIntExtra("open_tab", -1);

        if (openTab != -1) {
            bottomNavigationView.setSelectedItemId(openTab);
        } else {
            bottomNavigationView.setSelectedItemId(R.id.nav_home);
        }

        // onResume calls this as well, so the cached area list is refreshed each time the screen
        // comes back to the front.
        refreshAreaList();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // The dialog cannot be dismissed by tapping outside it, so one of the two buttons
                // must be chosen.
                new AlertDialog.Builder(HomeActivity.this)
                        .setTitle("Exit App")
                        .setMessage("Do you want to exit the app?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            dialog.dismiss();
                            // Closes every activity below this one in the task, not just this
                            // screen.
                            finishAffinity();
                        })
                        .setNegativeButton("No", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }
        });

        triggerGreetingWithTimeout();
        startGreetingWindow();
        speakGreetingSafely();
    }
    /**
     * Posted only for a fresh launch; it tries to speak at once, then every 200 ms until either
     * the greeting has been spoken or 2000 ms have passed.
     */
    private void startGreetingWindow() {

        // This activity bahar se launched hai → kuch mat karo
        if (!isTaskRoot()) {
            // When another activity is below this one in the task, this screen was opened from
            // elsewhere in the app, so no window is opened.
            return;
        }

        // 2 seconds baad window close
        ttsHandler.postDelayed(() -> {
            greetingWindowOpen = false;
        }, 2000);

        ttsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!greetingSpoken
                        && greetingWindowOpen
                        && CGUAPP.isTtsReady
                        && CGUAPP.tts != null
                        && !isFinishing()) {

                    CGUAPP.tts.speak(
                            getGreetingMessage(),
                            android.speech.tts.TextToSpeech.QUEUE_FLUSH,
                            null,
                            "HOME_GREETING"
                    );
                    greetingSpoken = true;
                }
                else if (greetingWindowOpen) {
                    // Rescheduling stops once the 2000 ms close has run; after that the other two
                    // greeting loops are left to speak.
                    ttsHandler.postDelayed(this, 200);
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);

        // Without a role extra (e.g. View Cart sends only open_tab), the current role stays.
        String role = getIntent().getStringExtra("role");
        if (role != null) {
            userRole = role;
        }

        int openTab = getIntent().getIntExtra("open_tab", -1);
        if (openTab != -1) {
            // The new role, if any, only takes effect through this tab selection or a later tab
            // tap; the fragment already on screen is not rebuilt otherwise.
            bottomNavigationView.setSelectedItemId(openTab);
        }
    }


    // ROLE BASED FRAGMENT LOADER
    private void loadRoleBasedFragment(int menuId) {

        // Stays null for an unknown role or an unknown menu id, and then the current fragment is
        // left in place.
        Fragment fragment = null;

        if (userRole.equals("super_stockist")) {

            if (menuId == R.id.nav_home) {
                fragment = new SuperStockistHomeFragment();
            } else if (menuId == R.id.nav_category) {
                fragment = new SuperStockistCategoryFragment();
            } else if (menuId == R.id.nav_cart) {
                fragment = new SuperStockistCartFragment();
            } else if (menuId == R.id.nav_profile) {
                fragment = new SuperStockistProfileFragment();
            }

        } else if (userRole.equals("distributor")) {

            if (menuId == R.id.nav_home) {
                fragment = new DistributorHomeFragment();
            } else if (menuId == R.id.nav_category) {
                fragment = new DistributorCategoryFragment();
            } else if (menuId == R.id.nav_cart) {
                fragment = new DistributorCartFragment();
            } else if (menuId == R.id.nav_profile) {
                fragment = new DistributorProfileFragment();
            }

        } else if (userRole.equals("retailer")) {

            if (menuId == R.id.nav_home) {
                fragment = new RetailerHomeFragment();
            } else if (menuId == R.id.nav_category) {
                fragment = new RetailerCategoryFragment();
            } else if (menuId == R.id.nav_cart) {
                fragment = new RetailerCartFragment();
            } else if (menuId == R.id.nav_profile) {
                fragment = new RetailerProfileFragment();
            }

        } else if (userRole.equals("sales_person")) {

            if (menuId == R.id.nav_home) {
                fragment = new SalespersonHomeFragment();
            } else if (menuId == R.id.nav_category) {
                fragment = new SalespersonCategoryFragment();
            } else if (menuId == R.id.nav_cart) {
                fragment = new SalespersonCartFragment();
            } else if (menuId == R.id.nav_profile) {
                fragment = new SalespersonProfileFragment();
            }
        }

        // replace is committed without a back stack entry, so pressing back goes straight to the
        // exit dialog instead of to an earlier tab.
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameContainer, fragment)
                    .commit();
        }
    }


    /**
     * Asks my-profile with the stored token only to refresh the area list, which is saved as JSON
     * under USER_DATA / AREA_LIST.
     */
    private void refreshAreaList() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        // Sends the stored token as a Bearer header along with the current role; an empty token is
        // still sent as "Bearer ".
        Call<LoginResponse> call = apiService.getProfile("Bearer " + authToken, userRole);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (response.isSuccessful() && response.body() != null) {

                    // The cached list is overwritten only when the status is true and both the
                    // data and its area list are present; any other answer leaves the previous
                    // value.
                    if (response.body().isStatus() &&
                            response.body().getData() != null &&
                            response.body().getData().area_id != null) {

                        List<UserData.Area> areaList =
                                response.body().getData().area_id;

                        String areaJson = new Gson().toJson(areaList);

                        SharedPreferences prefs =
                                getSharedPreferences("USER_DATA", MODE_PRIVATE);

                        // Written to the USER_DATA store, a different preferences file from the
                        // cgu_prefs one read in onCreate.
                        prefs.edit().putString("AREA_LIST", areaJson).apply();

                        Log.d("AREA_UPDATE", "Area refreshed without login");
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network errors are only logged; the cached area list stays as it was.
                Log.e("AREA_UPDATE", "Failed : " + t.getMessage());
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable on this handler, which stops the 200 ms
        // retry loops so they do not run after the activity is gone.
        ttsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshAreaList();
    }
    /**
     * Fresh-launch only, like startGreetingWindow; a single check after 2000 ms.
     */
    private void triggerGreetingWithTimeout() {

        // Sirf fresh HomeActivity launch ke time pe
        if (!isTaskRoot()) {
            return;
        }

        ttsHandler.postDelayed(() -> {

            // Speaks only when the window has already closed and TTS is ready; it does not set
            // greetingSpoken.
            if (!greetingWindowOpen &&
                    CGUAPP.isTtsReady &&
                    CGUAPP.tts != null) {

                CGUAPP.tts.speak(
                        getGreetingMessage(),
                        android.speech.tts.TextToSpeech.QUEUE_FLUSH,
                        null,
                        "HOME_GREETING"
                );

                greetingWindowOpen = true;
            }

        }, 2000);
    }
    /**
     * Not limited to fresh launches: it checks every 200 ms with no time limit until TTS is ready
     * and the greeting has not yet been spoken, then speaks once.
     */
    private void speakGreetingSafely() {
        ttsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CGUAPP.isTtsReady &&
                        CGUAPP.tts != null &&
                        !greetingSpoken) {

                    CGUAPP.tts.speak(
                            getGreetingMessage(),
                            android.speech.tts.TextToSpeech.QUEUE_FLUSH,
                            null,
                            "HOME_GREETING"
                    );

                    greetingSpoken = true;
                } else {
                    ttsHandler.postDelayed(this, 200);
                }
            }
        }, 200);
    }
    private String getGreetingMessage() {

        // HOUR_OF_DAY runs from 0 to 23 in the device's time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting;

        // Hours 5–11 give morning, 12–16 afternoon, 17–20 evening and 21–4 night.
        if (hour >= 5 && hour < 12) {
            greeting = "Good Morning";
        } else if (hour >= 5 && hour < 17) {
            greeting = "Good Afternoon";
        } else if (hour >= 5 && hour < 21) {
            greeting = "Good Evening";
        } else {
            greeting = "Good Night";
        }

        // Underscores in the stored name become spaces, so "first_last" is spoken as "first last".
        return greeting + " " + nameUser.replace("_", " ");
    }



}
