/*
 * Walks the retailer's Profile tab: the header, then each row's screen, checked against the
 * backend Store. The screens are sales persons, ledger, profile details, stock, change password,
 * the three info pages and sign-out. Every row is reached through open, which reselects the
 * Profile tab through RetailerHomeJobsTest.tab, taps the row and follows the started activity.
 * Users 21, 22 and 23 are signed in by mobile. The password test puts user 23's password back in a
 * finally block, so later sign-ins with ret123 still work.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.retailer.activity.RetailerMyStockActivity;
import com.galtavia.cguindia.retailer.activity.RetailerProfileActivity;
import com.galtavia.cguindia.retailer.activity.RetailerSalesPersonActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cgu.backend.Store;

/** The retailer's Profile tab and every row it opens. */
public class RetailerProfileJobsTest extends JobTestBase {

    /**
     * Store id of the retailer who signs in with 9000000022.
     */
    static final int POOJA = 22;

    private static View profile(HomeActivity home) {
        return RetailerHomeJobsTest.tab(home, R.id.nav_profile).requireView();
    }

    /**
     * The tab is selected again on each call, so the row is found in the current Profile view even
     * after other screens were opened from Home.
     */
    private static <T extends Activity> T open(HomeActivity home, int row, Class<T> screen) {
        profile(home).findViewById(row).performClick();
        return follow(home, screen);
    }

    /**
     * Reads the whole window, so text on any attached pager page counts.
     */
    private static String shown(Activity a) {
        return textOf(a.getWindow().getDecorView());
    }

    @Test
    public void headerSalesPersonsWithCallLedgerAndProfileDetails() {
        HomeActivity home = login(RETAILER, "9000000022", "ret123");
        View p = profile(home);
        // The header fills in after the profile reply; waiting for the name makes the role and
        // mobile lines below ready to read.
        waitUntil("the header", () -> ((TextView) p.findViewById(R.id.tvUserName_retailer)).getText().toString().equals("Pooja Sharma"));
        assertEquals("(retailer)", ((TextView) p.findViewById(R.id.tvUserrole_retailer)).getText().toString());
        String code = backend.store().user(POOJA).customer_id;
        // The third header line joins the mobile and the store's customer_id, for example "Mo:
        // 9000000022 • Code: " followed by that id.
        assertEquals("Mo: 9000000022 • Code: " + code, ((TextView) p.findViewById(R.id.tvUsermoblie_retailer)).getText().toString());

        // Sales persons serving Pooja, with a dial button.
        RetailerSalesPersonActivity team = open(home, R.id.menuSalesPerson, RetailerSalesPersonActivity.class);
        RecyclerView rows = team.findViewById(R.id.ssdistibutorreccycler);
        waitUntil("the sales persons", () -> rows.getAdapter().getItemCount() == 1);
        layout(rows);
        assertTrue(textOf(rows), textOf(rows).contains("Vikram Singh"));
        rows.findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the sales person's mobile as a tel: URI.
        assertEquals("tel:9000000031", dial.getData().toString());

        // Ledger: the wallet history, newest first.
        LedgerActivity ledger = open(home, R.id.menuLedger, LedgerActivity.class);
        RecyclerView entries = ledger.findViewById(R.id.ssledgerreccycler);
        long count;
        Store s = backend.store();
        synchronized (s) {
            // Every ledger entry of Pooja's in the store has to appear, so the count is taken
            // under the store's lock and then waited on.
            count = s.ledger.stream().filter(e -> e.user_id == POOJA).count();
        }
        waitUntil("the ledger", () -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == count);
        layout(entries);
        assertTrue(textOf(entries), textOf(entries).contains("Order ORD5002 accepted by Sunil Patil"));
        assertTrue(textOf(entries), textOf(entries).contains("Cash slip 118"));

        // Profile details pages load my-profile.
        RetailerProfileActivity details = open(home, R.id.menuProfile, RetailerProfileActivity.class);
        ViewPager2 pager = details.findViewById(R.id.viewPager_ss);
        // The details screen has three pages. The second, reached with setCurrentItem(1, false)
        // without animation, shows the location fields.
        assertEquals(3, pager.getAdapter().getItemCount());
        waitUntil("the details", () -> shown(details).contains("Pooja Sharma"));
        pager.setCurrentItem(1, false);
        waitUntil("the location tab", () -> shown(details).contains("City: Pune"));

        // A profile refused (the session has expired) after she has left the tab is let go.
        RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .edit().putString("auth_token", "expired").commit();
        leaveFor(home, R.id.nav_home);
        leaveFor(home, R.id.nav_profile);
        leaveFor(home, R.id.nav_home);
        settle();
    }

    @Test
    public void stockListAndEditingAQuantity() {
        // Stock is read for Anil, store id 21, the id passed to stockOf below.
        HomeActivity home = RetailerHomeJobsTest.anil();
        RetailerMyStockActivity stock = open(home, R.id.menuStock, RetailerMyStockActivity.class);
        RecyclerView rows = stock.findViewById(R.id.ssmystockreccycler);
        Store s = backend.store();
        waitUntil("the stock", () -> rows.getAdapter().getItemCount() == s.products.size());
        layout(rows);
        Store.Product first = s.products.get(0);
        View row = rows.getChildAt(0);
        assertEquals(first.product_name, ((TextView) row.findViewById(R.id.tvProductName)).getText().toString());
        // The row's in-stock text must contain the store's quantity for the first product.
        assertTrue(((TextView) row.findViewById(R.id.tvInStock)).getText().toString().contains(String.valueOf(s.stockOf(21, first.id))));

        row.findViewById(R.id.btnEditStock).performClick();
        waitUntil("the dialog", () -> stock.getSupportFragmentManager().findFragmentByTag("EditStockDialog") != null);
        DialogFragment edit = (DialogFragment) stock.getSupportFragmentManager().findFragmentByTag("EditStockDialog");
        // The root of the quantity field is the dialog's root, so the update button is found in
        // the same dialog.
        View form = edit.getDialog().findViewById(R.id.etNewQuantity_edit).getRootView();
        // Adding 7 makes the new quantity differ from the old one; for example, 30 in stock
        // becomes 37, so the row change can be seen.
        int qty = s.stockOf(21, first.id) + 7;
        ((EditText) form.findViewById(R.id.etNewQuantity_edit)).setText(String.valueOf(qty));
        form.findViewById(R.id.btnUpdate_edit).performClick();
        waitUntil("the update", () -> s.stockOf(21, first.id) == qty);
        // Laying out on every poll lets the rebound first row show the updated quantity.
        waitUntil("the row", () -> {
            layout(rows);
            return ((TextView) rows.getChildAt(0).findViewById(R.id.tvInStock)).getText().toString().contains(String.valueOf(qty));
        });
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Stock of " + first.product_name + " updated to " + qty));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNewOneLogsIn() {
        Store s = backend.store();
        // User 23 is used so the change cannot break the ret123 sign-ins of Anil and Pooja in
        // other tests.
        HomeActivity home = login(RETAILER, "9000000023", "ret123");
        SPResetPasswordActivity reset = open(home, R.id.menuChangePassword, SPResetPasswordActivity.class);
        // Three characters fails the six-character minimum before matching is checked.
        fill(reset, "abc", "abc");
        assertEquals("Password must be at least 6 characters",
                String.valueOf(((TextInputLayout) reset.findViewById(R.id.tilNewPassword)).getError()));
        // Passwords of valid length that differ put the error on the confirm field instead.
        fill(reset, "shop4567", "shop4568");
        assertEquals("Passwords do not match",
                String.valueOf(((TextInputLayout) reset.findViewById(R.id.tilConfirmPassword)).getError()));
        try {
            fill(reset, "shop4567", "shop4567");
            waitUntil("the change", reset::isFinishing);
            assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Password Changed Successfully"));
            assertEquals("shop4567", s.user(23).password);
            assertTrue(login(RETAILER, "9000000023", "shop4567") != null);
        } finally {
            synchronized (s) {
                // Restored under the store's lock even if an assertion above fails, since the
                // store outlives this test.
                s.user(23).password = "ret123";
            }
        }
    }

    private static void fill(Activity a, String password, String confirm) {
        ((EditText) a.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) a.findViewById(R.id.resetEtConfirmPassword)).setText(confirm);
        a.findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void termsPrivacyAboutShowTheirPagesAndSignOutClearsTheSession() {
        HomeActivity home = login(RETAILER, "9000000022", "ret123");
        Store s = backend.store();
        // Each entry is the profile row, the screen it opens and the store page type whose
        // description that screen shows.
        Object[][] rows = {{R.id.menuTerms, SSTermandConditionActivity.class, "terms_condition"},
                {R.id.menuPrivacy, SPPrivacyPolicyActivity.class, "privacy_policy"},
                {R.id.menuAbout, SPAboutUsActivity.class, "about_us"}};
        for (Object[] r : rows) {
            @SuppressWarnings("unchecked")
            Activity page = open(home, (Integer) r[0], (Class<Activity>) r[1]);
            String html = s.pages.stream().filter(x -> r[2].equals(x.type)).findFirst().get().description;
            // Html.fromHtml with flags 0 renders the stored HTML as plain text. The trimmed first
            // line is the text the page must show.
            String first = android.text.Html.fromHtml(html, 0).toString().trim().split("\n")[0];
            waitUntil(r[2] + " text", () -> shown(page).contains(first));
        }

        profile(home).findViewById(R.id.btnSignOut).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sign-out asks first; only the positive button goes on.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the login intent means Back cannot return to the signed-in
        // screens. The auth token is also removed from cgu_prefs.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", null));
        assertTrue(home.isFinishing());
    }
}
