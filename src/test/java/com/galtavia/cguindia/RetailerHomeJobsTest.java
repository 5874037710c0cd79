/*
 * Drives the retailer's Home-tab jobs under Robolectric and checks each screen against the
 * in-process backend Store. The anil helper signs in user 21 after resetting the popup flag. Tests
 * then use tab to switch the bottom navigation, tap a tile, and take the screen it started with
 * follow. Expected values are not hard-coded. They are counted from the Store while holding its
 * lock: orders by status, the month's purchase total, and complaints. The complaint helpers submit
 * forms the same way from Home and from Profile, so their rows can be compared in the tracking
 * list.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.retailer.activity.RetailerComplaintActivity;
import com.galtavia.cguindia.retailer.activity.RetailerDistributorListActivity;
import com.galtavia.cguindia.retailer.fragment.RetailerHomeFragment;
import com.galtavia.cguindia.retailer.fragment.RetailerProfileFragment;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.superstockest.activity.ComplaintActivity;
import com.galtavia.cguindia.superstockest.activity.MonthlySalesActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import cgu.backend.Store;

/** Retailer jobs reached from the Home tab: dashboard, orders by status, monthly sales, distributor, complaints. */
public class RetailerHomeJobsTest extends JobTestBase {

    /**
     * ANIL is the store id matched against order sender_id and complaint user_id for the retailer
     * who signs in with 9000000021.
     */
    static final int ANIL = 21, SUNIL = 11;

    /** Logs Anil Kumar in as at a fresh launch (the splash clears the popup flag) and returns Home. */
    static HomeActivity anil() {
        // commit writes synchronously, so the cleared flag is already stored when login starts; a
        // flag left set by an earlier test would otherwise keep the Home popup from showing.
        RuntimeEnvironment.getApplication().getSharedPreferences("popup_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("popup_shown", false).commit();
        return login(RETAILER, "9000000021", "ret123");
    }

    /**
     * Selecting the menu item only schedules the fragment swap. The wait's condition is always
     * true, so it only lets queued main-thread work run before frameContainer is read.
     */
    static Fragment tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        waitUntil("the tab", () -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Holds the store's lock while streaming, as every store read in these tests does. Status is
     * compared with equals, so only exact values such as "new" or "accept" are counted.
     */
    static long count(int sender, String status) {
        Store s = backend.store();
        synchronized (s) {
            return s.orders.stream().filter(o -> o.sender_id == sender && o.status.equals(status)).count();
        }
    }

    /**
     * Counts every dialog shown so far that holds imgPopup, so other dialogs (alerts, pickers) do
     * not affect the popup count.
     */
    private static long popups() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.imgPopup) != null).count();
    }

    /** What Anil bought this month (rejected orders left out), as the backend writes money. */
    static String monthTotal() {
        Store s = backend.store();
        String month = java.time.YearMonth.now().toString();
        synchronized (s) {
            return String.format(Locale.US, "%.2f", s.orders.stream().filter(o -> o.sender_id == ANIL
                    && !o.status.equals("reject") && o.created_at.startsWith(month)).mapToDouble(Store.Order::total).sum());
        }
    }

    /**
     * Assumes the id exists in root and is a TextView; otherwise the cast or the getText call
     * throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsDashboardSchemeBannersAndThePopupOncePerLaunch() {
        HomeActivity home = anil();
        Fragment f = tab(home, R.id.nav_home);
        assertTrue(f instanceof RetailerHomeFragment);
        View v = f.requireView();
        // The wallet amount is taken as the sign that the dashboard reply has been applied. Only
        // then are the other fields read.
        waitUntil("the dashboard", () -> !text(v, R.id.tv_wallet_amount_retailer).isEmpty()
                && text(v, R.id.tv_wallet_amount_retailer).startsWith("₹"));
        Store s = backend.store();
        assertEquals("Anil Kumar", text(v, R.id.retailerName));
        assertEquals("9000000021", text(v, R.id.retailerMobile));
        assertEquals(String.valueOf(count(ANIL, "new")), text(v, R.id.newOrderRetailer));
        assertEquals(String.valueOf(count(ANIL, "accept")), text(v, R.id.acceptOrderRetailer));
        assertEquals(String.valueOf(count(ANIL, "reject")), text(v, R.id.rejectOrderRetailer));
        assertEquals(String.valueOf(count(ANIL, "delivered")), text(v, R.id.deliveryOrderRetailer));
        // Anil is served by exactly one distributor; the distributor list test expects the same
        // single row.
        assertEquals("1", text(v, R.id.distributor_number_retailer));
        assertEquals(monthTotal(), text(v, R.id.monthly_sale_retailer));
        // The wallet is shown as "₹ " followed by the store's own wallet value for Anil, with no
        // reformatting.
        assertEquals("₹ " + s.wallet(s.user(ANIL)), text(v, R.id.tv_wallet_amount_retailer));

        // The running scheme with its prizes: the small one reached, the big one still to go.
        RecyclerView schemes = v.findViewById(R.id.schemesRecyclerView);
        // Exactly one running scheme is expected; the Valid line below reads the first scheme's
        // raw date strings.
        waitUntil("the scheme", () -> schemes.getAdapter().getItemCount() == 1);
        // textOf only sees attached child views, so the list is laid out first.
        layout(schemes);
        String scheme = textOf(schemes);
        assertTrue(scheme, scheme.contains("Summer Bonanza"));
        assertTrue(scheme, scheme.contains("Valid: " + s.schemes.get(0).start_date + " to " + s.schemes.get(0).end_date));
        assertTrue(scheme, scheme.contains("Wall clock") && scheme.contains("Scheme Achieved"));
        assertTrue(scheme, scheme.contains("Smartphone") && scheme.contains("more to go"));

        ViewPager2 banners = v.findViewById(R.id.homeBannerViewPager);
        // The pager may get its adapter later than the view appears, hence the null check before
        // counting banners.
        waitUntil("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == s.banners.size());

        // The popup shows once per launch: opening Home again in the same launch shows no other.
        waitUntil("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.imgPopup));
        popup.findViewById(R.id.btnClose_pop).performClick();
        assertFalse(popup.isShowing());
        // The close button dismisses the popup, and it is the only popup dialog shown so far.
        assertEquals(1, popups());
        // Signing in again without anil() leaves popup_shown as Home set it, so this Home in the
        // same launch must not add a second popup.
        tab(login(RETAILER, "9000000021", "ret123"), R.id.nav_home);
        waitUntil("Home to settle", () -> true);
        assertEquals(1, popups());

        // Home left before its banners arrive: the reply starts no slide loop on the pager gone.
        tab(home, R.id.nav_profile);
        // The pager captured here belongs to a Home fragment that is left again right away, before
        // its banner reply can arrive.
        leaveFor(home, R.id.nav_home);
        ViewPager2 gone = home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).requireView()
                .findViewById(R.id.homeBannerViewPager);
        leaveFor(home, R.id.nav_profile);
        settle();
        // Advances the main looper clock by four seconds and runs any delayed runnables due in
        // that time. A slide loop started on the detached pager would move it off item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, gone.getCurrentItem());
    }

    @Test
    public void orderTilesAndPurchaseOrderOpenTheOrdersOfThatStatus() {
        HomeActivity home = anil();
        View v = tab(home, R.id.nav_home).requireView();
        // Each entry is the tile id, the tab position it should open and the order status for that
        // tab. Positions 1 and 4 are not reached from Home tiles.
        Object[][] tiles = {{R.id.rpnew, 0, "new"}, {R.id.rpaccept, 2, "accept"}, {R.id.rppreject, 3, "reject"},
                {R.id.rpdelivery, 5, "delivered"}};
        for (Object[] t : tiles) {
            v.findViewById((Integer) t[0]).performClick();
            OrderSummaryActivity orders = follow(home, OrderSummaryActivity.class);
            // The tile has to open the summary on the tab for its status, not just open the
            // screen.
            assertEquals(t[1], ((TabLayout) orders.findViewById(R.id.tabLayout_dis_order_summary)).getSelectedTabPosition());
            assertShowsOwnOrders(orders, (Integer) t[1], (String) t[2]);
        }

        // Profile's Purchase Order row opens the same summary screen on the first tab, the "new"
        // orders.
        View p = tab(home, R.id.nav_profile).requireView();
        p.findViewById(R.id.menuPurchaseOrder).performClick();
        OrderSummaryActivity purchase = follow(home, OrderSummaryActivity.class);
        assertShowsOwnOrders(purchase, 0, "new");
    }

    /** The page at the position lists exactly the orders Anil placed with that status, naming his distributor. */
    private static void assertShowsOwnOrders(FragmentActivity orders, int position, String status) {
        ViewPager2 pager = orders.findViewById(R.id.viewPager_dis_order_summary);
        waitUntil("the page", () -> orders.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        View page = orders.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
        RecyclerView list = findList(page);
        long expected = count(ANIL, status);
        waitUntil("the " + status + " orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected
                && (expected == 0 || list.getVisibility() == View.VISIBLE));
        if (expected > 0) {
            layout(list);
            assertTrue(textOf(list), textOf(list).contains("Sunil Patil"));
        }
        assertEquals(position, pager.getCurrentItem());
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView, which may be the page
     * root itself. Returns null when the tree has none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void monthlySalesShowsThisMonthsPurchases() {
        HomeActivity home = anil();
        tab(home, R.id.nav_home).requireView().findViewById(R.id.ssMonthlySales).performClick();
        MonthlySalesActivity sales = follow(home, MonthlySalesActivity.class);
        String expected = monthTotal();
        // The total text only has to contain the store's formatted sum, so a currency prefix or
        // label around it is allowed.
        waitUntil("the total", () -> text(sales.getWindow().getDecorView(), R.id.tvTotalMonthlySales).contains(expected));
        RecyclerView rows = sales.findViewById(R.id.recyclerViewMonthlySales);
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void distributorListSearchesAndDials() {
        HomeActivity home = anil();
        tab(home, R.id.nav_home).requireView().findViewById(R.id.sshomedistributor).performClick();
        RetailerDistributorListActivity list = follow(home, RetailerDistributorListActivity.class);
        RecyclerView rows = list.findViewById(R.id.ssdistibutorreccycler);
        waitUntil("the distributor", () -> rows.getAdapter().getItemCount() == 1);
        SearchView search = list.findViewById(R.id.searchDistributor);

        // setQuery with submit false only changes the query text, so the filter runs on text
        // change and not on submit.
        search.setQuery("nobody", false);
        waitUntil("the filter", () -> rows.getAdapter().getItemCount() == 0);
        search.setQuery("sunil", false);
        waitUntil("the filter", () -> rows.getAdapter().getItemCount() == 1);
        // "0011" matches no name, only the distributor's mobile 9000000011, so the filter searches
        // numbers too.
        search.setQuery("0011", false);
        waitUntil("the filter", () -> rows.getAdapter().getItemCount() == 1);
        // Clearing the query brings back the full single-row list.
        search.setQuery("", false);
        waitUntil("the filter", () -> rows.getAdapter().getItemCount() == 1);

        layout(rows);
        assertTrue(textOf(rows), textOf(rows).contains("Sunil Patil"));
        rows.findViewById(R.id.callButton).performClick();
        // The dial intent is taken from the list activity's own started-activity record.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000011", dial.getData().toString());

        // Profile → Distributor opens the same list.
        tab(home, R.id.nav_profile).requireView().findViewById(R.id.menuDistributor).performClick();
        follow(home, RetailerDistributorListActivity.class);
    }

    @Test
    public void complaintsRaisedFromHomeAndProfileShowInMyComplaints() {
        HomeActivity home = anil();
        // The complaint count before the test is taken as the baseline, because the store already
        // holds seeded complaints.
        int before = complaintsOf(ANIL);
        tab(home, R.id.nav_home).requireView().findViewById(R.id.btnRaiseComplaint).performClick();
        ComplaintActivity fromHome = follow(home, ComplaintActivity.class);
        submit(fromHome, "Payment Issue", "Cash paid twice for ORD5001");
        waitUntil("the complaint", fromHome::isFinishing);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Complaint submitted successfully!"));

        View profile = tab(home, R.id.nav_profile).requireView();
        profile.findViewById(R.id.menuComplaint).performClick();
        RetailerComplaintActivity fromProfile = follow(home, RetailerComplaintActivity.class);
        // An empty type is rejected on the form with an error on the type field. The final count
        // of before + 2 shows that nothing was stored for it.
        submit(fromProfile, "", "no type");
        assertEquals("Please select a complaint type",
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) fromProfile.findViewById(R.id.menuComplaintType)).getError()));
        submit(fromProfile, "Delivery Problem", "Van came after closing time");
        waitUntil("the complaint", fromProfile::isFinishing);
        assertEquals(before + 2, complaintsOf(ANIL));
        Store.Complaint last = lastComplaint(ANIL);
        // The chosen label "Delivery Problem" is stored as lower-case words joined by an
        // underscore, and the tracking list shows it as "Delivery problem".
        assertEquals("delivery_problem", last.complain_type);
        assertEquals("Van came after closing time", last.user_message);

        profile.findViewById(R.id.menuMyComplaint).performClick();
        ComplaintTrackingActivity mine = follow(home, ComplaintTrackingActivity.class);
        RecyclerView rows = mine.findViewById(R.id.recyclerComplaintTracking);
        waitUntil("my complaints", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == before + 2);
        layout(rows);
        String shown = textOf(rows);
        assertTrue(shown, shown.contains("Van came after closing time") && shown.contains("Delivery problem"));
        assertTrue(shown, shown.contains("Cash paid twice for ORD5001"));
    }

    @Test
    public void aComplaintWithAnExpiredSessionIsRefusedAndTheFormStays() {
        HomeActivity home = anil();
        int before = complaintsOf(ANIL);
        // Replacing auth_token with "expired" makes the next complaint request go out with a token
        // the backend refuses.
        RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .edit().putString("auth_token", "expired").commit();
        tab(home, R.id.nav_profile).requireView().findViewById(R.id.menuComplaint).performClick();
        RetailerComplaintActivity form = follow(home, RetailerComplaintActivity.class);
        submit(form, "Other", "Shelf labels missing");
        waitUntil("the refusal", () -> org.robolectric.shadows.ShadowToast.showedToast("Unauthorized! Please login again."));
        // On refusal the form stays open and keeps the typed query, so nothing the user wrote is
        // lost.
        assertFalse(form.isFinishing());
        assertEquals("Shelf labels missing", ((EditText) form.findViewById(R.id.etQuery)).getText().toString());
        assertEquals(before, complaintsOf(ANIL));
    }

    /**
     * setText with filter false fills the type field without opening its suggestion list. An empty
     * type is passed to test validation.
     */
    static void submit(Activity a, String type, String query) {
        ((AutoCompleteTextView) a.findViewById(R.id.autoCompleteComplaintType)).setText(type, false);
        ((EditText) a.findViewById(R.id.etQuery)).setText(query);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private static int complaintsOf(int user) {
        Store s = backend.store();
        synchronized (s) {
            return (int) s.complaints.stream().filter(c -> c.user_id == user).count();
        }
    }

    private static Store.Complaint lastComplaint(int user) {
        Store s = backend.store();
        synchronized (s) {
            // reduce keeping the right operand gives the last matching complaint in list order.
            // get throws if the user has none.
            return s.complaints.stream().filter(c -> c.user_id == user).reduce((a, b) -> b).get();
        }
    }
}
