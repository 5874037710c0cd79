package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Utils.ApiClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cgu.backend.Backend;
import cgu.backend.Store;
import okhttp3.OkHttpClient;

/**
 * Shared steps of the job tests: one backend replacement for the whole run (the app's Retrofit
 * client is built once per process against cgu.api.url), log in through LoginActivity, and wait for
 * Retrofit's callbacks by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static Backend backend;

    static {
        // Retrofit hands its callbacks to the main looper only on a Dalvik VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        backend = Backend.start(0);
        System.setProperty("cgu.api.url", backend.url());
    }

    /** Spinner positions of LoginActivity's roles. */
    protected static final int SUPER_STOCKIST = 1, SALES_PERSON = 2, DISTRIBUTOR = 3, RETAILER = 4;

    /** Switches tabs at once, without idling the main looper, so replies still to come meet the old tab gone. */
    protected static void leaveFor(HomeActivity home, int tabId) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(tabId);
        home.getSupportFragmentManager().executePendingTransactions();
    }

    private static int inFlight() {
        return ((OkHttpClient) ApiClient.getClient(null).callFactory()).dispatcher().runningCallsCount();
    }

    /** Waits, without idling the main looper, until every request in flight has been answered. */
    protected static void answered() {
        long end = System.currentTimeMillis() + 10_000;
        while (inFlight() > 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the answers");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until every request in flight has been answered and its reply handled. */
    protected static void settle() {
        waitUntil("the replies", () -> inFlight() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fills LoginActivity as a user would and taps Login. */
    protected static LoginActivity submitLogin(int role, String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.btnLogin);
        waitUntil("the login button", button::isEnabled);
        ((Spinner) login.findViewById(R.id.spinnerRole)).setSelection(role);
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbTerms)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        return login;
    }

    /** Logs in and opens the HomeActivity that LoginActivity starts. */
    protected static HomeActivity login(int role, String mobile, String password) {
        LoginActivity login = submitLogin(role, mobile, password);
        waitUntil("Home to open", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followController(from, expected).get();
    }

    /** As follow, keeping the started activity's controller, which can recreate it. */
    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The backend's user with this mobile number, read under the store's lock. */
    protected static Store.User user(String mobile) {
        synchronized (backend.store()) {
            return backend.store().users.stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElseThrow();
        }
    }

    /** Puts a line straight into the backend's cart, under the store's lock. */
    protected static void addCartLine(int id, int userId, int product, int quantity) {
        synchronized (backend.store()) {
            Store.CartLine c = new Store.CartLine();
            c.id = id; c.user_id = userId; c.product_id = product; c.quantity = quantity;
            backend.store().cart.add(c);
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a RecyclerView out so that its rows exist. */
    protected static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** All text shown under a view, for checks on what a screen shows. */
    protected static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
