/*
 * Checks the sales person's retailers and distributors, the sales figures against the target, the
 * profile tab and the team screens, reusing the login, tab and list helpers of
 * SalesPersonShopTest. Expected counts and sums are taken from the backend Store at run time, so
 * the assertions follow its data. The only tests that change the Store, for the password and for
 * an extra team member, undo their change in a finally block so later logins and counts still
 * hold. Late-reply checks wait for the app's OkHttp dispatcher to have no running calls, then run
 * the main looper so any queued callback runs inside the test.
 */
package com.galtavia.cguindia;

import static com.galtavia.cguindia.SalesPersonShopTest.ME;
import static com.galtavia.cguindia.SalesPersonShopTest.loginSalesPerson;
import static com.galtavia.cguindia.SalesPersonShopTest.row;
import static com.galtavia.cguindia.SalesPersonShopTest.rows;
import static com.galtavia.cguindia.SalesPersonShopTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.salesperson.activity.AreaListActivity;
import com.galtavia.cguindia.salesperson.activity.AttendanceCalendarActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPDailySalesReportActivity;
import com.galtavia.cguindia.salesperson.activity.SPMonthlySalesActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyDistributerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMySalesPersonActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.salesperson.activity.SPProfileActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import cgu.backend.Store;

/** Sales person: my retailers and distributors, sales against the target, the profile tab and my team. */
public class SalesPersonTeamTest extends JobTestBase {

    /**
     * Indian-rupee currency format, used to build the expected amount strings on the sales
     * screens.
     */
    static final NumberFormat RUPEES = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

    private static View screen(android.app.Activity a) {
        // The window's root view, used to find lists and collect a screen's text.
        return a.getWindow().getDecorView();
    }

    private static void search(android.app.Activity a, int id, String text) {
        ((SearchView) a.findViewById(id)).setQuery(text, false);
    }

    @Test
    public void myRetailersSearchShowOnTheMapAndGiveDirections() {
        HomeActivity home = loginSalesPerson();
        tab(home, R.id.nav_home).getView().findViewById(R.id.spCardMyRetailer).performClick();
        SPMyRetailerActivity retailers = follow(home, SPMyRetailerActivity.class);
        RecyclerView list = rows(screen(retailers), R.id.ssdistibutorreccycler, 3);
        // The list must show exactly this user's retailers.
        assertEquals(backend.store().user(ME).retailer_ids.size(), list.getAdapter().getItemCount());

        // Lower-case pooja must still match Pooja Sharma.
        search(retailers, R.id.searchDistributor, "pooja");
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        layout(list);
        View pooja = row(list, 0);
        // Her row shows her number, the mobile of user 22.
        assertTrue(textOf(pooja).contains("9000000022"));
        pooja.findViewById(R.id.disLocation).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        // The map dialog shows the Store's address for retailer 22.
        assertTrue(textOf(map.getWindow().getDecorView()).contains(backend.store().user(22).address));
        map.findViewById(R.id.btnOpenMap_retailer).performClick();
        Intent directions = shadowOf(retailers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent carries a geo URI with latitude and longitude, and is addressed to
        // the Google Maps package.
        assertEquals("geo:18.5089,73.9259", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
    }

    @Test
    public void myDistributorsSearchCallAndMap() {
        HomeActivity home = loginSalesPerson();
        tab(home, R.id.nav_home).getView().findViewById(R.id.spCardMyDistributor).performClick();
        SPMyDistributerActivity distributors = follow(home, SPMyDistributerActivity.class);
        RecyclerView list = rows(screen(distributors), R.id.ssdistibutorreccycler, 2);
        // One row for each distributor id held by this user.
        assertEquals(backend.store().user(ME).distributor_ids.size(), list.getAdapter().getItemCount());

        search(distributors, R.id.searchDistributor, "Meena");
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        layout(list);
        View meena = row(list, 0);
        meena.findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(distributors).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the distributor's number and does not place the
        // call.
        assertEquals("tel:9000000012", dial.getDataString());
        meena.findViewById(R.id.disLocation).performClick();
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Open in Google Maps"));
    }

    @Test
    public void monthlySalesAndDailyReportAreWorkedOutFromMyOrders() {
        // The first seven characters of an ISO date give the year and month, used as a prefix on
        // each order's created_at.
        String month = LocalDate.now().toString().substring(0, 7);
        List<Store.Order> mine;
        synchronized (backend.store()) {
            // This user's orders created this month, without rejected ones.
            mine = backend.store().orders.stream().filter(o -> Integer.valueOf(ME).equals(o.sales_person_id))
                    .filter(o -> !o.status.equals("reject") && o.created_at.startsWith(month)).collect(Collectors.toList());
        }
        double achieved = mine.stream().mapToDouble(Store.Order::total).sum();
        double target = backend.store().user(ME).targets.values().stream().mapToDouble(Double::doubleValue).sum();
        Map<String, Double> days = new TreeMap<>();
        // Per-day totals are keyed by the first ten characters of created_at. The TreeMap keeps
        // the days in ascending order, so lastKey is the latest day.
        for (Store.Order o : mine) days.merge(o.created_at.substring(0, 10), o.total(), Double::sum);

        HomeActivity home = loginSalesPerson();
        View view = tab(home, R.id.nav_home).getView();
        view.findViewById(R.id.spMonthlyTarget).performClick();
        SPMonthlySalesActivity monthly = follow(home, SPMonthlySalesActivity.class);
        TextView sold = monthly.findViewById(R.id.tvTotalMonthlySales);
        // A total of exactly zero would keep this wait going, so this test needs sales this month.
        waitUntil("the monthly figures", () -> sold.getText().length() > 0 && !sold.getText().toString().equals("₹0"));
        assertEquals(RUPEES.format(achieved), sold.getText().toString());
        assertEquals(RUPEES.format(target), ((TextView) monthly.findViewById(R.id.tvTarget)).getText().toString());
        // The percentage is truncated by the int cast: 3750 against 10000 gives 37.5 and shows
        // 37%.
        assertEquals((int) (achieved / target * 100) + "%",
                ((TextView) monthly.findViewById(R.id.tvTotalMonthlyProgressPercent)).getText().toString());

        view.findViewById(R.id.cardDailySales).performClick();
        SPDailySalesReportActivity daily = follow(home, SPDailySalesReportActivity.class);
        // Waits for one row per day that has sales, then requires the exact count.
        RecyclerView report = rows(screen(daily), R.id.salesReportRecyclerView, days.size());
        assertEquals(days.size(), report.getAdapter().getItemCount());
        String latest = ((TreeMap<String, Double>) days).lastKey();
        String first = textOf(row(report, 0));
        // The first row is the latest day, with its summed total in rupee format.
        assertTrue(first, first.contains("Date: " + latest));
        assertTrue(first, first.contains(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(days.get(latest))));
    }

    @Test
    public void profileTabHeaderDetailsAreasPagesAndSignOut() {
        HomeActivity home = loginSalesPerson();
        View profile = tab(home, R.id.nav_profile).getView();
        TextView contact = profile.findViewById(R.id.tvUserMobile_sp);
        // The code arrives with the profile data, so its presence means the header has loaded.
        waitUntil("the header", () -> contact.getText().toString().contains("SP0031"));
        assertEquals("Vikram Singh", ((TextView) profile.findViewById(R.id.tvUserName_sp)).getText().toString());
        assertEquals("Mo: 9000000031 • Code: SP0031", contact.getText().toString());

        profile.findViewById(R.id.menuProfile).performClick();
        SPProfileActivity details = follow(home, SPProfileActivity.class);
        assertEquals("Vikram Singh", ((TextView) details.findViewById(R.id.tvBusinessNameHeader)).getText().toString());
        // The detail screen's pager has three pages.
        assertEquals(3, ((ViewPager2) details.findViewById(R.id.viewPager_ss)).getAdapter().getItemCount());

        profile.findViewById(R.id.menuAreaList).performClick();
        AreaListActivity areas = follow(home, AreaListActivity.class);
        RecyclerView areaRows = rows(screen(areas), R.id.rvAreaList, 3);
        String shownAreas = textOf(areaRows);
        // All three area names must appear among the rows.
        for (String name : new String[]{"Kothrud", "Hadapsar", "Baner"}) assertTrue(shownAreas, shownAreas.contains(name));

        // Time Sheet shows the real attendance calendar (its own job test checks the markers).
        profile.findViewById(R.id.menuTimeSheet).performClick();
        follow(home, AttendanceCalendarActivity.class);

        profile.findViewById(R.id.menuPrivacy).performClick();
        SPPrivacyPolicyActivity privacy = follow(home, SPPrivacyPolicyActivity.class);
        TextView policy = privacy.findViewById(R.id.termandconditiontext_privacy);
        // More than twenty characters means the page's content has arrived.
        waitUntil("the privacy page", () -> policy.getText().length() > 20);
        profile.findViewById(R.id.menuAbout).performClick();
        SPAboutUsActivity about = follow(home, SPAboutUsActivity.class);
        TextView aboutText = about.findViewById(R.id.tvAboutUsContent);
        waitUntil("the about page", () -> aboutText.getText().length() > 20);

        profile.findViewById(R.id.btnSignOut).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the sign-out dialog opens the login screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        follow(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // The null default tells a removed token apart from a stored empty one.
        assertEquals(null, home.getSharedPreferences("cgu_prefs", 0).getString("auth_token", null));
    }

    @Test
    public void changePasswordChecksTheFieldsAndReachesTheBackend() {
        HomeActivity home = loginSalesPerson();
        tab(home, R.id.nav_profile).getView().findViewById(R.id.menuChangePassword).performClick();
        SPResetPasswordActivity reset = follow(home, SPResetPasswordActivity.class);
        EditText password = reset.findViewById(R.id.etNewPassword), confirm = reset.findViewById(R.id.resetEtConfirmPassword);
        password.setText("new123");
        confirm.setText("other1");
        reset.findViewById(R.id.btnDone).performClick();
        // Mismatched fields must not reach the backend, so the stored password is unchanged.
        assertEquals("sales123", backend.store().user(ME).password);
        // The finally block puts back sales123 even when an assertion fails, since every other
        // test logs in with it.
        try {
            confirm.setText("new123");
            reset.findViewById(R.id.btnDone).performClick();
            waitUntil("the new password", () -> "Password Changed Successfully".equals(latestToast()));
            assertEquals("new123", backend.store().user(ME).password);
            // After success the reset screen closes itself.
            assertTrue(reset.isFinishing());
        } finally {
            synchronized (backend.store()) {
                backend.store().user(ME).password = "sales123";
            }
        }
    }

    @Test
    public void myTeamOpensEachMembersRetailersDistributorsPlansAndAreas() {
        HomeActivity home = loginSalesPerson();
        tab(home, R.id.nav_profile).getView().findViewById(R.id.menuMySalesPerson).performClick();
        SPMySalesPersonActivity team = follow(home, SPMySalesPersonActivity.class);
        RecyclerView people = rows(screen(team), R.id.salesPersonRecyclerView, 1);
        // One row per team member of this user.
        assertEquals(backend.store().user(ME).team_member_ids.size(), people.getAdapter().getItemCount());
        View rahul = row(people, 0);
        assertTrue(textOf(rahul).contains("Rahul Verma"));

        rahul.findViewById(R.id.chipRetailer).performClick();
        SPMyRetailerActivity retailers = follow(team, SPMyRetailerActivity.class);
        RecyclerView retailerRows = rows(screen(retailers), R.id.ssdistibutorreccycler, 1);
        // User 32 is Rahul, whose lists the chips open.
        assertEquals(backend.store().user(32).retailer_ids.size(), retailerRows.getAdapter().getItemCount());
        assertTrue(textOf(retailerRows).contains("Anil Kumar"));

        rahul.findViewById(R.id.chipDistributor).performClick();
        SPMyDistributerActivity distributors = follow(team, SPMyDistributerActivity.class);
        RecyclerView distributorRows = rows(screen(distributors), R.id.ssdistibutorreccycler, 1);
        assertEquals(backend.store().user(32).distributor_ids.size(), distributorRows.getAdapter().getItemCount());

        // The Beat Plan chip shows Rahul's plans, not mine.
        long rahulsPlans = backend.store().beat_plans.stream().filter(p -> p.user_id == 32).count();
        rahul.findViewById(R.id.chipBeatPlan).performClick();
        SPBeatPlanActivity plans = follow(team, SPBeatPlanActivity.class);
        RecyclerView planRows = plans.findViewById(R.id.beatPlanRecyclerView);
        waitUntil("Rahul's plans", () -> planRows.getAdapter().getItemCount() == rahulsPlans && rahulsPlans > 0);

        // Areas: each of Rahul's team members with their area. Rahul gets a member for the while of this test.
        Store.User member = new Store.User();
        // A temporary member with area 3 (Baner), added to the users and to Rahul's team under the
        // Store lock.
        member.id = 990031;
        member.user_type = Store.SP;
        member.name = "Test Member";
        member.mobile = "9000990031";
        member.area_ids.add(3);
        synchronized (backend.store()) {
            backend.store().users.add(member);
            backend.store().user(32).team_member_ids.add(member.id);
        }
        try {
            rahul.findViewById(R.id.chipArea).performClick();
            waitUntil("the areas dialog", () -> team.getSupportFragmentManager().findFragmentByTag("MyDisAreasDialog") != null);
            // The areas dialog is a DialogFragment found by its tag.
            DialogFragment dialog = (DialogFragment) team.getSupportFragmentManager().findFragmentByTag("MyDisAreasDialog");
            View shown = dialog.getDialog().getWindow().getDecorView();
            assertTrue(textOf(shown).contains("Kothrud"));
            RecyclerView areaRows = shown.findViewById(R.id.rvAreaList);
            // The single row comes from the temporary member and its Baner area.
            waitUntil("the areas", () -> areaRows.getAdapter() != null && areaRows.getAdapter().getItemCount() == 1);
            layout(areaRows);
            assertTrue(textOf(areaRows).contains("Baner"));

            // Closed before its areas come: the late reply finds no dialog and leaves it be.
            shown.findViewById(R.id.btnClose).performClick();
            team.getSupportFragmentManager().executePendingTransactions();
            // Reopened and closed before its reply, so the reply arrives after the dialog is gone.
            rahul.findViewById(R.id.chipArea).performClick();
            team.getSupportFragmentManager().executePendingTransactions();
            DialogFragment again = (DialogFragment) team.getSupportFragmentManager().findFragmentByTag("MyDisAreasDialog");
            again.getDialog().findViewById(R.id.btnClose).performClick();
            team.getSupportFragmentManager().executePendingTransactions();
            okhttp3.OkHttpClient http = (okhttp3.OkHttpClient) com.galtavia.cguindia.Utils.ApiClient.getClient(team).callFactory();
            // Waits for the reply to finish; idling the main looper then runs its callback within
            // the test.
            waitUntil("the late reply", () -> http.dispatcher().runningCallsCount() == 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            synchronized (backend.store()) {
                // The id is boxed so that, on a list, it is removed as a value and not taken as an
                // index.
                backend.store().user(32).team_member_ids.remove(Integer.valueOf(member.id));
                backend.store().users.remove(member);
            }
        }
    }
}
