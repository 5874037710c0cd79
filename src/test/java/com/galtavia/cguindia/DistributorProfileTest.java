/*
 * Opens each row of the distributor's Profile tab from a signed-in HomeActivity and checks the
 * screen it starts against the backend store. The rows cover the header and info pages, sales
 * person chips, payment out, stock editing, complaints, and password change with sign-out. open
 * selects the tab, taps a row and follows the started activity, so every screen is reached as a
 * user would reach it. Expected texts come from the store where possible, such as firstWords for
 * the info pages. The password test puts the old password back in finally.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Distributor.activity.DisMySalesPersonActivity;
import com.galtavia.cguindia.Distributor.activity.DisProfileActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorComplaintActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorMyStockActivity;
import com.galtavia.cguindia.Distributor.activity.PaymentOutActivity;
import com.galtavia.cguindia.Distributor.fragment.DistributorProfileFragment;
import com.galtavia.cguindia.salesperson.activity.AreaListActivity;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyDistributerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.salesperson.activity.SPMonthlySalesActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cgu.backend.Store;

/** Distributor job 7: the Profile tab and every screen its rows open. */
public class DistributorProfileTest extends DistributorJobTest {

    private static DistributorProfileFragment profile(HomeActivity home) {
        return tab(home, R.id.nav_profile);
    }

    /** Taps a profile row and opens the screen it asks for. */
    private static <T extends Activity> T open(HomeActivity home, int rowId, Class<T> screen) {
        // The tab is selected again on each call, so a row tapped after another screen was opened
        // still belongs to a live Profile fragment.
        profile(home).getView().findViewById(rowId).performClick();
        return follow(home, screen);
    }

    /**
     * All text under the decor view, flattened through textOf, so a check can find a string
     * anywhere on the screen.
     */
    private static String shown(Activity screen) {
        return textOf(screen.getWindow().getDecorView());
    }

    /**
     * Uses the same preferences file in which the app keeps auth_token after login.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Takes the first store page of that type, renders its HTML with Html.fromHtml in legacy mode
     * (flag 0), trims it and keeps the first line. For example, "<p>Welcome</p><p>More</p>" yields
     * "Welcome". get() throws if the store has no page of that type.
     */
    private static String firstWords(String type) {
        String html = backend.store().pages.stream().filter(p -> type.equals(p.type)).findFirst().get().description;
        return android.text.Html.fromHtml(html, 0).toString().trim().split("\n")[0];
    }

    @Test
    public void headerComesFromMyProfileAndTheInfoRowsShowTheirPages() {
        HomeActivity home = loginMeena();
        View header = profile(home).getView();
        TextView name = header.findViewById(R.id.distvUserName_distributor);
        // The header fills in asynchronously from the profile reply, so the name is awaited before
        // the role and mobile lines are read.
        waitUntil("the header", () -> name.getText().toString().equals("Meena Joshi"));
        assertEquals("(distributor)", ((TextView) header.findViewById(R.id.distvUserRole_distributor)).getText().toString());
        assertEquals("Mo: " + MEENA + " • Code: DS0012",
                ((TextView) header.findViewById(R.id.distvUserMobile_distributor)).getText().toString());

        AreaListActivity areas = open(home, R.id.menuDistributorAreaList, AreaListActivity.class);
        // row waits until an area named Baner is laid out in the list.
        row(areas.findViewById(R.id.rvAreaList), "Baner");

        DisProfileActivity details = open(home, R.id.menuProfile, DisProfileActivity.class);
        waitUntil("the profile details", () -> shown(details).contains("Meena Joshi"));

        Activity terms = open(home, R.id.menuTerms, SSTermandConditionActivity.class);
        // Each info screen is matched on the first rendered line of its own page type, so the
        // wrong page type on a screen fails here.
        waitUntil("the terms", () -> shown(terms).contains(firstWords("terms_condition")));
        Activity privacy = open(home, R.id.menuPrivacy, SPPrivacyPolicyActivity.class);
        waitUntil("the privacy policy", () -> shown(privacy).contains(firstWords("privacy_policy")));
        Activity about = open(home, R.id.menuAbout, SPAboutUsActivity.class);
        waitUntil("about us", () -> shown(about).contains(firstWords("about_us")));
    }

    @Test
    public void eachSalesPersonsChipsOpenThatPersonsRetailersDistributorsBeatPlansAndTarget() {
        HomeActivity home = loginMeena();
        DisMySalesPersonActivity people = open(home, R.id.menuSalesPerson, DisMySalesPersonActivity.class);
        RecyclerView list = people.findViewById(R.id.salesPersonRecyclerView);
        // The sales person is looked up in the store by mobile number, so the expected retailers
        // and targets come from the same record the backend serves.
        Store.User vikram = user("9000000031");

        row(list, "Vikram Singh").findViewById(R.id.chipRetailer).performClick();
        SPMyRetailerActivity retailers = follow(people, SPMyRetailerActivity.class);
        RecyclerView theirs = retailers.findViewById(R.id.ssdistibutorreccycler);
        // Every retailer id of that person must appear as a row. The exact item count then rules
        // out any extra rows.
        for (int id : vikram.retailer_ids) row(theirs, backend.store().user(id).name);
        assertEquals(vikram.retailer_ids.size(), theirs.getAdapter().getItemCount());

        row(list, "Vikram Singh").findViewById(R.id.chipDistributor).performClick();
        SPMyDistributerActivity distributors = follow(people, SPMyDistributerActivity.class);
        RecyclerView served = distributors.findViewById(R.id.ssdistibutorreccycler);
        // That person serves two distributors, and both must be listed.
        row(served, "Sunil Patil");
        row(served, "Meena Joshi");

        row(list, "Vikram Singh").findViewById(R.id.chipBeatPlan).performClick();
        // The beat plan start is only inspected, not followed. The extra must carry the person's
        // id as a string.
        Intent plans = shadowOf(people).getNextStartedActivity();
        assertEquals(SPBeatPlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(String.valueOf(vikram.id), plans.getStringExtra("SALESPERSON_ID"));
        row(list, "Vikram Singh").findViewById(R.id.chipTarget).performClick();
        // Vikram's own target from monthly-sales-target, not hers (she has none) nor sample rows.
        SPMonthlySalesActivity target = follow(people, SPMonthlySalesActivity.class);
        TextView total = target.findViewById(R.id.tvTarget);
        // The expected target is the sum of all values in the person's targets map, formatted with
        // the shared RUPEES format and compared exactly.
        double goal = vikram.targets.values().stream().mapToDouble(Double::doubleValue).sum();
        String expected = SalesPersonTeamTest.RUPEES.format(goal);
        waitUntil("Vikram's target", () -> total.getText().toString().equals(expected));

        // Another distributor's sales person's lists stay closed to her.
        String meena = prefs().getString("auth_token", "");
        // A direct call with her own token asks for partners of user 32. The test expects the
        // backend's refusal message rather than a list.
        assertEquals("You cannot see Rahul Verma's partners",
                call("my-retailer", meena, "user_type", "distributor", "user_id", "32").get("msg").getAsString());
    }

    /**
     * Fills the payment-out form for her first retailer. The dropdown click is invoked by hand
     * because setText alone selects nothing; a ListView carrying the same adapter is passed as the
     * parent, so the item at position 0 can be found through it. The discount unit is a spinner
     * index, and index 1 is percent, as the second payment shows.
     */
    private static PaymentOutActivity payTo(HomeActivity home, String amount, int unit, String discount) {
        PaymentOutActivity pay = open(home, R.id.menuwalletOutDistributor, PaymentOutActivity.class);
        AutoCompleteTextView retailer = pay.findViewById(R.id.actvRetailer_out_payment);
        waitUntil("her retailers", () -> retailer.getAdapter() != null && retailer.getAdapter().getCount() > 0);
        assertEquals("Farhan Shaikh", retailer.getAdapter().getItem(0));
        retailer.setText("Farhan Shaikh");
        android.widget.ListView dropdown = new android.widget.ListView(pay);
        dropdown.setAdapter(retailer.getAdapter());
        retailer.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        ((EditText) pay.findViewById(R.id.etPaymentAmount_out_payment)).setText(amount);
        ((Spinner) pay.findViewById(R.id.spinnerDiscountUnit_out_payment)).setSelection(unit);
        ((EditText) pay.findViewById(R.id.etDiscount_out_payment)).setText(discount);
        ((EditText) pay.findViewById(R.id.etInstructions_out_payment)).setText("Return credit");
        waitUntil("the total", () -> true);
        return pay;
    }

    @Test
    public void paymentOutWithAPercentDiscountReachesTheRetailersLedgerAndAnOversizedDiscountIsRefused() {
        HomeActivity home = loginMeena();
        LedgerActivity ledger = open(home, R.id.menuLedger, LedgerActivity.class);
        row(ledger.findViewById(R.id.ssledgerreccycler), "Order ORD5008 accepted by Ravi Agarwal");

        Store store = backend.store();
        // The payment count is captured so the refusal can be shown to add nothing.
        int payments = store.payments.size();
        PaymentOutActivity refused = payTo(home, "100", 0, "500");
        // A payment of 100 with a discount of 500 at unit 0 shows a total of ₹0.00 rather than a
        // negative figure.
        assertTrue(shown(refused).contains("₹0.00"));
        View save = refused.findViewById(R.id.btnSave_out_payment);
        save.performClick();
        // A second tap cannot send it again while the first is answered.
        assertFalse(save.isEnabled());
        // The backend answers 422. The screen stays open and the button is enabled again, so the
        // user can correct the form.
        waitUntil("the refusal", () -> "Server error: 422".equals(latestToast()));
        assertFalse(refused.isFinishing());
        assertTrue(save.isEnabled());
        assertEquals(payments, store.payments.size());

        PaymentOutActivity pay = payTo(home, "1000", 1, "10");
        // 1000 less 10 percent shows as ₹900.00 before saving.
        assertTrue(shown(pay).contains("₹900.00"));
        pay.findViewById(R.id.btnSave_out_payment).performClick();
        waitUntil("the payment", () -> pay.isFinishing());
        Store.Payment p = store.payments.get(store.payments.size() - 1);
        assertEquals(23, p.user_id);
        assertEquals("percent", p.discount_type);
        // discount_value holds the computed amount: 10 percent of 1000 is stored as 100.0, not the
        // 10 typed.
        assertEquals(100.0, p.discount_value, 0.001);
        assertEquals(900.0, p.net, 0.001);
        // The instructions field travels to the backend as payment_reference.
        assertEquals("Return credit", p.payment_reference);

        // Farhan sees it in his ledger.
        login(RETAILER, FARHAN, "ret123");
        // His ledger is built directly rather than followed from a row, after logging in as the
        // retailer.
        LedgerActivity his = Robolectric.buildActivity(LedgerActivity.class).setup().get();
        View entry = row(his.findViewById(R.id.ssledgerreccycler), "Payment made by Meena Joshi");
        assertTrue(textOf(entry), textOf(entry).contains("900.00"));

        // Sunil narrows his retailers to Pooja's name: the payment is hers, not the first of his list.
        HomeActivity sunil = login(DISTRIBUTOR, "9000000011", "dist123");
        // A second distributor whose list has more than one retailer. This checks that the saved
        // payment follows the picked name, not position 0 of the full list.
        PaymentOutActivity toPooja = open(sunil, R.id.menuwalletOutDistributor, PaymentOutActivity.class);
        AutoCompleteTextView retailer = toPooja.findViewById(R.id.actvRetailer_out_payment);
        waitUntil("his retailers", () -> retailer.getAdapter() != null && retailer.getAdapter().getCount() > 1);
        assertEquals("Anil Kumar", retailer.getAdapter().getItem(0));
        retailer.requestFocus();
        retailer.setText("Poo");
        // Typing "Poo" must narrow the adapter to one entry before the pick.
        waitUntil("the filtered retailers", () -> retailer.getAdapter().getCount() == 1);
        SalesFieldWorkTest.pick(retailer, "Pooja Sharma");
        ((EditText) toPooja.findViewById(R.id.etPaymentAmount_out_payment)).setText("300");
        toPooja.findViewById(R.id.btnSave_out_payment).performClick();
        waitUntil("Sunil's payment", () -> toPooja.isFinishing());
        // User 22 is the filtered retailer. The full list starts with a different name, so a
        // payment to position 0 would fail here.
        assertEquals(22, store.payments.get(store.payments.size() - 1).user_id);
    }

    @Test
    public void stockQuantityIsEditedAndAnOutOfRangeOneIsRefused() {
        HomeActivity home = loginMeena();
        DistributorMyStockActivity stock = open(home, R.id.menuStock, DistributorMyStockActivity.class);
        RecyclerView list = stock.findViewById(R.id.ssmystockreccycler);
        // 60 must succeed and 2000000 must be refused. The order matters: the final stock of 60
        // also proves that the refused value changed nothing.
        String[] quantities = {"60", "2000000"};
        for (String q : quantities) {
            row(list, "Herbal Soap").findViewById(R.id.btnEditStock).performClick();
            // The edit dialog is a DialogFragment found by its tag, and is awaited because it is
            // added through a fragment transaction.
            waitUntil("the edit dialog", () -> stock.getSupportFragmentManager().findFragmentByTag("EditStockDialog") != null);
            DialogFragment edit = (DialogFragment) stock.getSupportFragmentManager().findFragmentByTag("EditStockDialog");
            ((EditText) edit.getDialog().findViewById(R.id.etNewQuantity_edit)).setText(q);
            edit.getDialog().findViewById(R.id.btnUpdate_edit).performClick();
            // The expected toast depends on the value: "updated to 60" for the accepted edit,
            // "failed" for the refused one.
            waitUntil("the answer", () -> latestToast() != null && latestToast().contains(q.equals("60") ? "updated to 60" : "failed"));
            // The dialog is expected to close after either answer before the next round reopens
            // it.
            waitUntil("the dialog to close", () -> stock.getSupportFragmentManager().findFragmentByTag("EditStockDialog") == null);
        }
        assertEquals(60, backend.store().stockOf(12, 105));
        assertTrue(textOf(row(list, "Herbal Soap")).contains("In Stock: 60"));
    }

    @Test
    public void complaintIsSentAndListedInMyComplaints() {
        HomeActivity home = loginMeena();
        DistributorComplaintActivity complaint = open(home, R.id.menuComplaint, DistributorComplaintActivity.class);
        // An empty submit must set the error on the type field's TextInputLayout without sending
        // anything.
        complaint.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select a complaint type",
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) complaint.findViewById(R.id.menuComplaintType)).getError()));
        ((AutoCompleteTextView) complaint.findViewById(R.id.autoCompleteComplaintType)).setText("Delivery Problem", false);
        // nanoTime makes the message unique, so the list lookup below matches this complaint and
        // not an earlier one.
        String message = "Baner delivery came two days late " + System.nanoTime();
        ((EditText) complaint.findViewById(R.id.etQuery)).setText(message);
        complaint.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the complaint to be sent", complaint::isFinishing);
        // The newest complaint in the store is taken to be the one just sent.
        Store.Complaint sent = backend.store().complaints.get(backend.store().complaints.size() - 1);
        assertEquals(12, sent.user_id);
        // The "Delivery Problem" label reaches the backend as the key delivery_problem.
        assertEquals("delivery_problem", sent.complain_type);
        assertEquals(message, sent.user_message);

        ComplaintTrackingActivity mine = open(home, R.id.menumyComplaint, ComplaintTrackingActivity.class);
        row(mine.findViewById(R.id.recyclerComplaintTracking), message);
    }

    @Test
    public void passwordChangeLetsTheNewPasswordInAndSignOutReturnsToLogin() {
        HomeActivity home = loginMeena();
        Store.User meena = user(MEENA);
        // The password is restored in finally because later logins in other tests use the original
        // one.
        try {
            SPResetPasswordActivity reset = open(home, R.id.menuChangePassword, SPResetPasswordActivity.class);
            ((EditText) reset.findViewById(R.id.etNewPassword)).setText("meena789");
            ((EditText) reset.findViewById(R.id.resetEtConfirmPassword)).setText("meena789");
            reset.findViewById(R.id.btnDone).performClick();
            // Waits on the store's password field itself changing, then proves the change by
            // signing in again with it.
            waitUntil("the change", () -> "meena789".equals(meena.password));
            HomeActivity again = login(DISTRIBUTOR, MEENA, "meena789");

            profile(again).getView().findViewById(R.id.btnSignOut).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button of the confirmation dialog confirms the sign-out.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil("sign out", again::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            // After sign-out the saved token is gone, so the app would start signed out.
            assertNull(prefs().getString("auth_token", null));
        } finally {
            meena.password = "dist123";
        }
    }
}
