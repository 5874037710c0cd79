/*
 * Checks the app's start path under Robolectric against a backend reachable through
 * backend.store(): splash routing, login for each role, terms before login, and the Home greeting
 * and exit prompt. Each test builds activities directly or through the inherited login and
 * submitLogin helpers. Because answers arrive asynchronously, results are polled with waitUntil.
 * They are then read from the cgu_prefs SharedPreferences, shadow intents, dialogs, toasts and the
 * shared TextToSpeech. Within a test, the preferences and the backend store are shared state, so
 * values written by one step, such as the last login's token, are what the next step sees.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Activity.SplashActivity;
import com.galtavia.cguindia.Distributor.fragment.DistributorCartFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorCategoryFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorHomeFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorProfileFragment;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The start path: splash, login for each role, terms before login, and Home with its tabs. */
public class StartAndLoginTest extends JobTestBase {

    /**
     * Fetches the preferences file the app keeps its session in from the current Robolectric
     * application, so values that activities commit are visible here.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void splashOpensLoginWithoutTokenAndHomeWithOne() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the recorded start in place, so the
        // getNextStartedActivity call below still finds it once the wait passes.
        waitUntil("the splash to route", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // commit writes the token and role synchronously, so they are present when the second
        // splash starts; with both stored, it must route to Home instead of Login.
        prefs().edit().putString("auth_token", "stored").putString("user_role", "retailer").commit();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to route", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRoleLogsInAndHomeShowsItsFourTabs() {
        // Each row holds the role constant for login, the mobile, the password, the role string
        // expected in preferences, and the four fragment classes expected for the Home, Category,
        // Cart and Profile tabs, in the same order as the tabs array.
        Object[][] roles = {
                {SUPER_STOCKIST, "9000000001", "super123", "super_stockist", new Class<?>[]{
                        SuperStockistHomeFragment.class, SuperStockistCategoryFragment.class,
                        SuperStockistCartFragment.class, SuperStockistProfileFragment.class}},
                {DISTRIBUTOR, "9000000011", "dist123", "distributor", new Class<?>[]{
                        DistributorHomeFragment.class, DistributorCategoryFragment.class,
                        DistributorCartFragment.class, DistributorProfileFragment.class}},
                {RETAILER, "9000000021", "ret123", "retailer", new Class<?>[]{
                        RetailerHomeFragment.class, RetailerCategoryFragment.class,
                        RetailerCartFragment.class, RetailerProfileFragment.class}},
                {SALES_PERSON, "9000000031", "sales123", "sales_person", new Class<?>[]{
                        SalespersonHomeFragment.class, SalespersonCategoryFragment.class,
                        SalespersonCartFragment.class, SalespersonProfileFragment.class}},
        };
        int[] tabs = {R.id.nav_home, R.id.nav_category, R.id.nav_cart, R.id.nav_profile};
        for (Object[] role : roles) {
            // Every role logs in over the same preferences, so each check reads the values written
            // by this login rather than those of the previous one.
            HomeActivity home = login((Integer) role[0], (String) role[1], (String) role[2]);
            assertEquals(role[3], prefs().getString("user_role", null));
            assertEquals(role[1], prefs().getString("user_mobile", null));
            // The stored token must be a key in the backend's token map, so it has to be one this
            // backend issued.
            assertTrue(backend.store().tokens.containsKey(prefs().getString("auth_token", "")));
            // After login, no password may be kept in preferences.
            assertNull(prefs().getString("user_password", null));

            BottomNavigationView nav = home.findViewById(R.id.bottomNavigation);
            Class<?>[] fragments = (Class<?>[]) role[4];
            for (int i = 0; i < tabs.length; i++) {
                nav.setSelectedItemId(tabs[i]);
                // The condition is already true, so this call only passes through waitUntil before
                // the container is read.
                waitUntil("the tab", () -> true);
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                // Index i ties each tab id to its fragment class, e.g. tabs[2] (nav_cart) for the
                // retailer must show RetailerCartFragment.
                assertEquals(fragments[i], shown.getClass());
            }
        }

        // Home refreshes the sales person's areas with the stored token, without the password.
        SharedPreferences userData = RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        // The loop's last login was the sales person, so its token is the one stored. Removing
        // AREA_LIST means the wait below can pass only if this new Home fetches the areas again.
        userData.edit().remove("AREA_LIST").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("the areas", () -> userData.getString("AREA_LIST", "").contains("Baner"));
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndEmptyMobileIsRefused() {
        // A wrong password must raise a toast that is neither the success text nor the client's
        // own "Login failed:" text, so it carries the backend's message. That message is kept to
        // compare later.
        LoginActivity login = submitLogin(RETAILER, "9000000021", "wrong");
        waitUntil("the login answer", () -> latestToast() != null && !latestToast().contains("Login successful"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(latestToast().startsWith("Login failed:"));
        String message = latestToast();

        LoginActivity empty = submitLogin(RETAILER, "", "ret123");
        EditText phone = empty.findViewById(R.id.etPhone);
        assertEquals("Enter mobile", phone.getError().toString());
        // The latest toast is still the earlier message, so the empty mobile raised no new toast
        // and sent no request that answered.
        assertEquals(message, latestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void termsBeforeLoginShowThePageFromTheBackend() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.termcontionloginbtn).performClick();
        // The terms button opens an AlertDialog; the wait requires it to be both the latest dialog
        // and showing.
        waitUntil("the terms dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = textOf(dialog.getWindow().getDecorView());
        String html = backend.store().pages.stream().filter(p -> "terms_condition".equals(p.type))
                .findFirst().get().description;
        // Legacy-mode fromHtml strips the tags and separates paragraphs with newlines. Trimming
        // and splitting then yields the first paragraph, e.g. "<p>Welcome</p><p>Rules</p>" gives
        // "Welcome".
        String firstWords = android.text.Html.fromHtml(html, 0).toString().trim().split("\n")[0];
        assertTrue(shown, shown.contains(firstWords));
    }

    @Test
    public void homeGreetsByTimeOfDayAndNameAndAsksBeforeLeaving() {
        HomeActivity home = login(SUPER_STOCKIST, "9000000001", "super123");
        // The test calls the shared TextToSpeech's init listener with SUCCESS itself. The greeting
        // is then expected to be spoken.
        shadowOf(CGUAPP.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitUntil("the greeting", () -> shadowOf(CGUAPP.tts).getLastSpokenText() != null);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Mirrors the greeting by hour: 5 to 11 is morning, 12 to 16 afternoon, 17 to 20 evening,
        // and anything else night. For example, hour 16 gives Good Afternoon, while hour 3 fails
        // every hour >= 5 test and gives Good Night.
        String word = hour >= 5 && hour < 12 ? "Good Morning" : hour >= 5 && hour < 17 ? "Good Afternoon"
                : hour >= 5 && hour < 21 ? "Good Evening" : "Good Night";
        assertEquals(word + " Ravi Agarwal", shadowOf(CGUAPP.tts).getLastSpokenText());

        // Back goes through the dispatcher, so Home's back callback shows the exit question. The
        // negative button must leave Home running.
        home.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(textOf(ask.getWindow().getDecorView()).contains("Do you want to exit the app?"));
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
    }
}
