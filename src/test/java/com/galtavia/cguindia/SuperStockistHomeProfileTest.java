/*
 * Tests the super stockist's Home dashboard and Profile tab by computing expected figures straight
 * from the backend store (orders, wallets, pages, stock) and polling until the screens show them.
 * The tab and row helpers delegate to SuperStockistOrdersTest, and most tests start from its
 * ravi(), which marks the popup as already shown. Store data is read and written inside
 * synchronized (s) blocks. Holding that lock also holds back the backend's answers, which the
 * tests use to order events, such as pausing a tab before its data arrives. Changes to shared user
 * data (wallet, password, tokens) are undone in finally blocks, so later tests see the seeded
 * values.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Distributor.activity.PaymentOutActivity;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.PaymentInActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.superstockest.activity.ComplaintActivity;
import com.galtavia.cguindia.superstockest.activity.DocumentPreviewActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.galtavia.cguindia.superstockest.activity.MonthlySalesActivity;
import com.galtavia.cguindia.superstockest.activity.SSDistributorActivity;
import com.galtavia.cguindia.superstockest.activity.SSMyStockActivity;
import com.galtavia.cguindia.superstockest.activity.SSProfileActivity;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cgu.backend.Store;

/** Super stockist: the Home dashboard and what it opens, and the Profile tab's rows. */
public class SuperStockistHomeProfileTest extends JobTestBase {

    /**
     * User id of the super stockist who logs in with mobile 9000000001; the checks against
     * s.user(RAVI) below rely on that match.
     */
    static final int RAVI = 1;

    /**
     * Reads the text of the view with this id under root; the view must be a TextView or the cast
     * throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View tab(HomeActivity home, int item) {
        return SuperStockistOrdersTest.tab(home, item);
    }

    static View row(RecyclerView rows, String text) {
        return SuperStockistOrdersTest.row(rows, text);
    }

    @Test
    public void dashboardFiguresBannersAndThePopupOncePerLaunch() {
        // Resets the popup flag so this launch may show the popup once; ravi() sets the flag true
        // for the other tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("popup_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("popup_shown", false).commit();
        HomeActivity home = login(SUPER_STOCKIST, "9000000001", "super123");
        View v = tab(home, R.id.nav_home);
        Store s = backend.store();
        // YearMonth.toString gives the yyyy-MM prefix, so startsWith keeps only the orders whose
        // created_at falls in the current month.
        String month = java.time.YearMonth.now().toString();
        double sale, wallet;
        // Expected figures: the summed totals of this month's non-rejected orders received by
        // RAVI, and RAVI's wallet. Both are read under the store's lock so the backend cannot
        // change orders while the stream runs.
        synchronized (s) {
            sale = s.orders.stream().filter(o -> o.receiver_id == RAVI && !o.status.equals("reject") && o.created_at.startsWith(month))
                    .mapToDouble(Store.Order::total).sum();
            wallet = s.wallet(s.user(RAVI));
        }
        // The wallet is appended through Double.toString, so a balance of 1500 must appear as "₹
        // 1500.0".
        waitUntil("the dashboard", () -> text(v, R.id.tv_wallet_amount).equals("₹ " + wallet));
        assertEquals("Ravi Agarwal", text(v, R.id.username_superStockist));
        assertEquals("9000000001", text(v, R.id.mobile_superStockist));
        // The distributor count matches the two distributors the list screen shows in
        // monthlySalesAndDistributorsFromHome.
        assertEquals("2", text(v, R.id.distributor_id));
        // Locale.US keeps a dot as the decimal point whatever the default locale, e.g. 1234.5
        // becomes "1234.50".
        assertEquals(String.format(Locale.US, "%.2f", sale), text(v, R.id.amout_sale_id));
        assertEquals(String.valueOf(SuperStockistOrdersTest.count(o -> o.receiver_id == RAVI, "delivered")), text(v, R.id.tvDelivery));
        assertEquals(String.valueOf(SuperStockistOrdersTest.count(o -> o.sender_id == RAVI, "accept")), text(v, R.id.tvAccept2));

        // A negative balance shows white on red; a refresh after it has recovered shows it black again.
        TextView amount = v.findViewById(R.id.tv_wallet_amount);
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeRefreshLayout);
        Store.User ravi = s.user(RAVI);
        // Subtracting a million makes the balance negative whatever its seeded value. The finally
        // block adds it back even if the wait fails.
        synchronized (s) { ravi.wallet -= 1_000_000; }
        try {
            SuperStockistOrdersTest.pull(swipe);
            // The wait requires the spinner to have stopped as well as the text to have changed,
            // so the colour is read after the refresh has applied it.
            waitUntil("the negative balance", () -> !swipe.isRefreshing() && text(v, R.id.tv_wallet_amount).startsWith("₹ -"));
            assertEquals(Color.WHITE, amount.getCurrentTextColor());
        } finally {
            synchronized (s) { ravi.wallet += 1_000_000; }
        }
        SuperStockistOrdersTest.pull(swipe);
        waitUntil("the balance again", () -> !swipe.isRefreshing() && text(v, R.id.tv_wallet_amount).equals("₹ " + wallet));
        assertEquals(Color.BLACK, amount.getCurrentTextColor());

        ViewPager2 banners = v.findViewById(R.id.homeBannerViewPager_super);
        // The pager must hold exactly one page per banner in the store.
        waitUntil("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == s.banners.size());

        // The Category tab's banners, answered while the tab is paused, slide one step every 3 s once it resumes.
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment category;
        synchronized (s) { // the banners answer once the tab is paused
            leaveFor(home, R.id.nav_category);
            category = fm.findFragmentById(R.id.frameContainer);
            // setMaxLifecycle(STARTED) pauses the Category fragment, and commitNow applies it
            // before the lock is released. The banner answer can therefore only arrive while the
            // tab is paused.
            fm.beginTransaction().setMaxLifecycle(category, Lifecycle.State.STARTED).commitNow();
        }
        ViewPager2 slides = category.requireView().findViewById(R.id.bannerViewPager);
        waitUntil("the category banners", () -> slides.getAdapter() != null && slides.getAdapter().getItemCount() == s.banners.size());
        fm.beginTransaction().setMaxLifecycle(category, Lifecycle.State.RESUMED).commitNow();
        // Idling 3100 ms on the main looper passes one 3000 ms slide step but not two, so the
        // pager moves from item 0 to item 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, slides.getCurrentItem());
        // Going back to Home lets the popup for this launch appear.
        tab(home, R.id.nav_home);

        // The popup shows once; Home opened again in the same launch shows no other.
        waitUntil("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.imgPopup));
        popup.findViewById(R.id.btnClose_pop).performClick();
        assertFalse(popup.isShowing());
        // Counts every dialog shown so far that holds the popup image; the second Home below must
        // not raise that count.
        long popups = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.imgPopup) != null).count();
        // A new login builds a new Home in the same process. Here that counts as the same launch,
        // so no second popup is expected.
        tab(login(SUPER_STOCKIST, "9000000001", "super123"), R.id.nav_home);
        waitUntil("Home to settle", () -> true);
        assertEquals(popups, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.imgPopup) != null).count());
    }

    @Test
    public void monthlySalesAndDistributorsFromHome() {
        HomeActivity home = SuperStockistOrdersTest.ravi();
        View v = tab(home, R.id.nav_home);

        v.findViewById(R.id.ssMonthlySales).performClick();
        MonthlySalesActivity sales = follow(home, MonthlySalesActivity.class);
        Store s = backend.store();
        String month = java.time.YearMonth.now().toString();
        double beverages;
        synchronized (s) {
            // Expected Beverages figure: line totals from this month's non-rejected orders
            // received by RAVI, restricted to products in category 1. The row labelled Beverages
            // must contain it, formatted to two decimals.
            beverages = s.orders.stream().filter(o -> o.receiver_id == RAVI && !o.status.equals("reject") && o.created_at.startsWith(month))
                    .flatMap(o -> o.items.stream()).filter(l -> s.product(l.product_id).category_id == 1).mapToDouble(Store.OrderLine::total).sum();
        }
        RecyclerView rows = sales.findViewById(R.id.recyclerViewMonthlySales);
        View bev = row(rows, "Beverages");
        assertTrue(textOf(bev), textOf(bev).contains(String.format(Locale.US, "%.2f", beverages)));

        // My distributors: list, search by name, dial, location dialog.
        v.findViewById(R.id.sshomedistributor).performClick();
        SSDistributorActivity list = follow(home, SSDistributorActivity.class);
        RecyclerView people = list.findViewById(R.id.ssdistibutorreccycler);
        waitUntil("the distributors", () -> people.getAdapter() != null && people.getAdapter().getItemCount() == 2);
        SearchView search = list.findViewById(R.id.searchDistributor);
        // The lower-case query must still match exactly one distributor, the one named Meena
        // Joshi.
        search.setQuery("meena", false);
        waitUntil("the filter", () -> people.getAdapter().getItemCount() == 1);
        View meena = row(people, "Meena Joshi");
        meena.findViewById(R.id.callButton).performClick();
        // The call button starts ACTION_DIAL with a tel: URI for the distributor's mobile. The
        // dialer only opens with the number, so no call permission is involved.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000012", dial.getDataString());
        meena.findViewById(R.id.disLocation).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        assertTrue(map.isShowing());
        assertNotNull(map.findViewById(R.id.mapView));
        // The map dialog's address must contain the stored address of user 12, the distributor
        // found by the search.
        assertTrue(text(map.getWindow().getDecorView(), R.id.tvAddress_retailer).contains(s.user(12).address));
    }

    @Test
    public void complaintFromHomeShowsInMyComplaints() {
        HomeActivity home = SuperStockistOrdersTest.ravi();
        tab(home, R.id.nav_home).findViewById(R.id.btnRaiseComplaint).performClick();
        ComplaintActivity complaint = follow(home, ComplaintActivity.class);
        ((AutoCompleteTextView) complaint.findViewById(R.id.autoCompleteComplaintType)).setText("Delivery Problem", false);
        ((EditText) complaint.findViewById(R.id.etQuery)).setText("Cola crates arrived broken (r9)");
        complaint.findViewById(R.id.btnSubmit).performClick();
        // The form finishes only after the backend has answered, so isFinishing marks the end of
        // the submit.
        waitUntil("the answer", () -> complaint.isFinishing());
        assertEquals("Complaint submitted successfully!", latestToast());
        Store s = backend.store();
        synchronized (s) {
            // The last complaint in the store is the one just sent. The chosen label "Delivery
            // Problem" must be stored as the key delivery_problem, against RAVI.
            Store.Complaint c = s.complaints.get(s.complaints.size() - 1);
            assertEquals(RAVI, c.user_id);
            assertEquals("delivery_problem", c.complain_type);
        }

        tab(home, R.id.nav_profile).findViewById(R.id.menuMYComplaint).performClick();
        ComplaintTrackingActivity mine = follow(home, ComplaintTrackingActivity.class);
        RecyclerView rows = mine.findViewById(R.id.recyclerComplaintTracking);
        // The profile's My Complaints screen must list the new complaint by its text.
        assertNotNull(row(rows, "Cola crates arrived broken (r9)"));

        // The Profile row opens the same complaint form; a text of spaces passes its check and is stored.
        tab(home, R.id.nav_profile).findViewById(R.id.menuComplaint).performClick();
        ComplaintActivity again = follow(home, ComplaintActivity.class);
        // The shared submit helper fills in the same type and text fields and taps submit.
        RetailerHomeJobsTest.submit(again, "Delivery Problem", "   ");
        waitUntil("the second complaint", again::isFinishing);
        assertEquals("Complaint submitted successfully!", latestToast());
        synchronized (s) {
            assertEquals("   ", s.complaints.get(s.complaints.size() - 1).user_message);
        }
    }

    @Test
    public void profileHeaderDetailsPagesAndPaymentRows() {
        HomeActivity home = SuperStockistOrdersTest.ravi();
        View p = tab(home, R.id.nav_profile);
        waitUntil("the header", () -> text(p, R.id.tvCompanyName_Super).equals("Ravi Agarwal"));
        assertEquals("(super stockist)", text(p, R.id.tvUserRole_super));
        // The mobile line joins the mobile and RAVI's stored customer_id in one text.
        assertEquals("Mo: 9000000001 • Code: " + backend.store().user(RAVI).customer_id, text(p, R.id.tvMobileNumber_super));

        p.findViewById(R.id.menuProfile).performClick();
        SSProfileActivity details = follow(home, SSProfileActivity.class);
        TabLayout tabs = details.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Ravi Agarwal", text(details.getWindow().getDecorView(), R.id.tvBusinessNameHeader));
        // The Documents tab lists the seeded documents; Preview opens one.
        tabs.getTabAt(2).select();
        RecyclerView docs = SuperStockistOrdersTest.page(details, 2).requireView().findViewById(R.id.rvDocuments);
        row(docs, "GST").findViewById(R.id.btnPreview).performClick();
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the document's address as the "url" extra, which must end with the
        // GST document's image path.
        assertTrue(preview.getStringExtra("url"), preview.getStringExtra("url").endsWith("img/doc-ss1-gst.png"));

        // Each row holds the Profile menu id, the activity it must open, the backend page type,
        // and the TextView id that should show that page's first paragraph.
        Object[][] pages = {{R.id.menuTermsandCondition, SSTermandConditionActivity.class, "terms_condition", R.id.termandconditiontext},
                {R.id.menuPrivacyPolicy, SPPrivacyPolicyActivity.class, "privacy_policy", R.id.termandconditiontext_privacy},
                {R.id.menuAboutusPolicy, SPAboutUsActivity.class, "about_us", R.id.tvAboutUsContent}};
        for (Object[] page : pages) {
            p.findViewById((Integer) page[0]).performClick();
            @SuppressWarnings("unchecked")
            android.app.Activity shown = follow(home, (Class<android.app.Activity>) page[1]);
            String html = backend.store().pages.stream().filter(x -> page[2].equals(x.type)).findFirst().get().description;
            String first = android.text.Html.fromHtml(html, 0).toString().trim().split("\n")[0];
            // The screen may load its page asynchronously, so the text is polled until it contains
            // the first paragraph derived as on Login.
            waitUntil(page[2] + " text", () -> text(shown.getWindow().getDecorView(), (Integer) page[3]).contains(first));
        }

        // Payment In and Payment Out are other parts' screens; the rows open them.
        p.findViewById(R.id.menuWallet).performClick();
        // Each row starts its payment screen directly; only the started intent's component is
        // checked.
        assertEquals(PaymentInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.menuWalletOut).performClick();
        assertEquals(PaymentOutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A profile answer that comes after the tab has gone is let go, a refusal (an expired session) too.
        Store s = backend.store();
        Map<String, Integer> issued;
        // Under the lock, Profile is opened and left again and the token map is emptied. Its
        // profile request can therefore answer only after the tab is gone, and with no token
        // known.
        leaveFor(home, R.id.nav_home);
        synchronized (s) {
            leaveFor(home, R.id.nav_profile);
            // The issued tokens are copied before clearing, so the finally block can restore them
            // and keep this test's session and later ones valid.
            issued = new HashMap<>(s.tokens);
            s.tokens.clear();
            leaveFor(home, R.id.nav_home);
        }
        try {
            // settle lets the held-back answer arrive; the test passes as long as handling it
            // throws nothing.
            settle();
        } finally {
            synchronized (s) { s.tokens.putAll(issued); }
        }
    }

    @Test
    public void ledgerRowsAndStockEdit() {
        HomeActivity home = SuperStockistOrdersTest.ravi();
        View p = tab(home, R.id.nav_profile);
        p.findViewById(R.id.menuLedger).performClick();
        LedgerActivity ledger = follow(home, LedgerActivity.class);
        RecyclerView entries = ledger.findViewById(R.id.ssledgerreccycler);
        View debit = row(entries, "Order ORD5011 accepted by CGU India");
        View credit = row(entries, "Payment received by CGU India (NEFT)");
        // The expected amounts come from an en-IN currency format; the ledger's text must contain
        // them exactly.
        java.text.NumberFormat rupees = java.text.NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        assertTrue(textOf(debit), textOf(debit).contains(rupees.format(21600)) && textOf(debit).contains("Ref: CGU-5011"));
        assertTrue(textOf(credit), textOf(credit).contains(rupees.format(20000)));
        // A debit row's amount must use the red_deducted colour, and a credit row's the
        // green_credited colour.
        int red = ledger.getColor(R.color.red_deducted), green = ledger.getColor(R.color.green_credited);
        assertEquals(red, ((TextView) debit.findViewById(R.id.tvAmount)).getCurrentTextColor());
        assertEquals(green, ((TextView) credit.findViewById(R.id.tvAmount)).getCurrentTextColor());

        p.findViewById(R.id.menuStock).performClick();
        SSMyStockActivity stock = follow(home, SSMyStockActivity.class);
        RecyclerView items = stock.findViewById(R.id.ssmystockreccycler);
        View chips = row(items, "Potato Chips 50 g");
        // The row must show RAVI's stored stock of product 103.
        assertTrue(textOf(chips), textOf(chips).contains("In Stock: " + backend.store().stockOf(RAVI, 103)));
        // The current stock plus 7 differs from the stored value, so the wait below can pass only
        // once the backend has stored the edit.
        int target = backend.store().stockOf(RAVI, 103) + 7;
        chips.findViewById(R.id.btnEditStock).performClick();
        waitUntil("the stock dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etNewQuantity_edit)).setText(String.valueOf(target));
        edit.findViewById(R.id.btnUpdate_edit).performClick();
        waitUntil("the stock edit", () -> backend.store().stockOf(RAVI, 103) == target);
        // The row is looked up again, because the list rebinds after the edit and the earlier view
        // may no longer show the row.
        waitUntil("the row", () -> textOf(row(items, "Potato Chips 50 g")).contains("In Stock: " + target));
    }

    @Test
    public void changePasswordThenSignOut() {
        HomeActivity home = SuperStockistOrdersTest.ravi();
        View p = tab(home, R.id.nav_profile);
        // The user object is kept so the finally block can reset the password to the seeded one,
        // which the other tests log in with.
        Store.User ravi = backend.store().user(RAVI);
        try {
            p.findViewById(R.id.menuChangePassword).performClick();
            SPResetPasswordActivity reset = follow(home, SPResetPasswordActivity.class);
            ((EditText) reset.findViewById(R.id.etNewPassword)).setText("ravi4567");
            ((EditText) reset.findViewById(R.id.resetEtConfirmPassword)).setText("ravi4567");
            reset.findViewById(R.id.btnDone).performClick();
            waitUntil("the change", () -> reset.isFinishing());
            // The password is read under the store's lock, after the screen has finished, i.e.
            // after the backend answered.
            synchronized (backend.store()) { assertEquals("ravi4567", ravi.password); }

            // The new password logs in; the old one no longer does.
            LoginActivity old = submitLogin(SUPER_STOCKIST, "9000000001", "super123");
            // The old password must be refused with the backend's message and must start nothing.
            waitUntil("the refusal", () -> "Invalid mobile number or password".equals(latestToast()));
            assertEquals(null, shadowOf(old).getNextStartedActivity());
            HomeActivity again = login(SUPER_STOCKIST, "9000000001", "ravi4567");

            // Sign out asks, clears the session and goes back to Login.
            View profile = tab(again, R.id.nav_profile);
            profile.findViewById(R.id.btnSignOut).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil("sign out", () -> shadowOf(again).peekNextStartedActivity() != null);
            Intent out = shadowOf(again).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK clears the task, so Back from Login cannot return to the
            // signed-out Home.
            assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(again.isFinishing());
            // Sign-out must remove the stored token from cgu_prefs.
            assertEquals(null, again.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE).getString("auth_token", null));
        } finally {
            synchronized (backend.store()) { ravi.password = "super123"; }
        }
    }
}
