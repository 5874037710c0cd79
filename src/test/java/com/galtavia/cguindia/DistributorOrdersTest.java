/*
 * Drives the distributor's home and order screens under Robolectric against the running backend.
 * Each figure on screen is compared with the backend's in-memory store, read directly through
 * backend.store(). Retailer orders are placed through form POSTs over HTTP rather than through the
 * UI, so the screens must pick up changes made off the device. Some steps also edit the store
 * directly (wallet, stock), and the dashboard test puts the wallet back in a finally block.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.Distributor.adaptor.DistributorUserTypeOrderAdapter;
import com.galtavia.cguindia.Distributor.fragment.DistributorHomeFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorProfileFragment;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cgu.backend.Store;

/** Distributor jobs 1-3: the dashboard, the retailers' orders to her, and her own purchase orders. */
public class DistributorOrdersTest extends DistributorJobTest {

    /**
     * Assumes the id names a TextView under root; any other view type fails the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each stat card is an included layout with its own tvStatValue, so the card is found first
     * and the value is looked up inside it.
     */
    private static String count(View home, int card) {
        return text(home.findViewById(card), R.id.tvStatValue);
    }

    @Test
    public void homeShowsTheBackendsFiguresBannersAndThePopupOnce() {
        HomeActivity home = loginMeena();
        View view = home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
        // The wait ends once the wallet text starts with ₹, taken as the sign that the dashboard
        // reply has been bound.
        waitUntil("the dashboard", () -> text(view, R.id.tv_wallet_amount_dis).startsWith("₹"));
        Store.User meena = user(MEENA);
        assertEquals("Meena Joshi", text(view, R.id.distvName));
        // Builds the expected text by rounding to two places: a wallet of 1234.567 gives 123456.7,
        // which rounds to 123457 and then divides to 1234.57, shown as "₹ 1234.57". A whole 500.0
        // shows as "₹ 500.0", because Double.toString keeps one decimal.
        assertEquals("₹ " + Math.round(backend.store().wallet(meena) * 100) / 100.0, text(view, R.id.tv_wallet_amount_dis));
        assertEquals(String.valueOf(meena.retailer_ids.size()), text(view, R.id.distvMyRetailers));
        // Reads the token the app saved at login, so the test can ask monthly-sales as the same
        // user and compare its total_sale with the card.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", "");
        assertEquals(call("monthly-sales", token).get("total_sale").getAsString(), text(view, R.id.distvMonthlySales));
        // Delivered orders are those received by this distributor with status "delivered", counted
        // straight from the store.
        long delivered = backend.store().orders.stream().filter(o -> o.receiver_id == meena.id && o.status.equals("delivered")).count();
        assertEquals(String.valueOf(delivered), count(view, R.id.statDeliveredOrders));

        ViewPager2 banners = view.findViewById(R.id.disHomeBannerViewPager);
        waitUntil("the banners", () -> banners.getAdapter() != null);
        assertEquals(backend.store().banners.size(), banners.getAdapter().getItemCount());

        // The popup is expected as the latest dialog right after login, and must carry the popup
        // image.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing() && popup.findViewById(R.id.imgPopup) != null);
        popup.findViewById(R.id.btnClose_pop).performClick();
        assertFalse(popup.isShowing());

        // A new order from her retailer raises the party "New" counter when Home shows again;
        // the popup does not come back in the same launch.
        int before = Integer.parseInt(count(view, R.id.statNewOrders));
        // One unit of product 105 from the retailer, placed over HTTP while Home is on screen.
        farhanOrders(105, 1);
        // Switching to Profile and back makes Home load again. The counter is awaited because that
        // reload answers asynchronously.
        tab(home, R.id.nav_profile);
        DistributorHomeFragment again = tab(home, R.id.nav_home);
        waitUntil("the new counter", () -> count(again.getView(), R.id.statNewOrders).equals(String.valueOf(before + 1)));
        // The latest dialog is still the closed one, so no second popup was created in this
        // launch.
        assertEquals(popup, ShadowDialog.getLatestDialog());

        // With her balance below zero, a dashboard that answers after she has left Home is let go.
        meena.wallet -= 100000;
        // The wallet is restored in finally so the negative balance does not outlive this test,
        // even if a step throws.
        try {
            tab(home, R.id.nav_profile);
            // These switches leave Home while its dashboard request may still be pending. settle
            // lets the late replies run, so a failure in handling them surfaces inside this test.
            leaveFor(home, R.id.nav_home);
            leaveFor(home, R.id.nav_profile);
            settle();
        } finally {
            meena.wallet += 100000;
        }
    }

    /**
     * Selects the tab, then waits until the pager shows that position and the adapter's fragment
     * for it has a view, since ViewPager2 creates page fragments lazily. The tests use position 0
     * for new, 2 for accepted, 4 for shipped and 5 for delivered.
     */
    private static Fragment page(DistributorOrderSummaryActivity summary, int position) {
        ViewPager2 pager = summary.findViewById(R.id.viewPager_dis_order_summary);
        ((TabLayout) summary.findViewById(R.id.tabLayout_dis_order_summary)).getTabAt(position).select();
        waitUntil("page " + position, () -> {
            Fragment f = ((DistributorUserTypeOrderAdapter) pager.getAdapter()).getFragment(position);
            return pager.getCurrentItem() == position && f != null && f.getView() != null;
        });
        return ((DistributorUserTypeOrderAdapter) pager.getAdapter()).getFragment(position);
    }

    private static RecyclerView list(Fragment page) {
        return first(page.getView(), RecyclerView.class);
    }

    @Test
    public void aRetailersNewOrderIsDecidedLineByLineThenShippedAndDelivered() {
        // Two lines: product 105 times 3 and 107 times 2. The stock of 105 is captured for user 12
        // (the distributor) and user 23 (the retailer) before anything moves.
        int id = farhanOrders(105, 3, 107, 2);
        Store.Order order = backend.store().order(id);
        int meenaSoap = backend.store().stockOf(12, 105), farhanSoap = backend.store().stockOf(23, 105);

        HomeActivity home = loginMeena();
        home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView()
                .findViewById(R.id.statNewOrders).performClick();
        DistributorOrderSummaryActivity summary = follow(home, DistributorOrderSummaryActivity.class);
        row(list(page(summary, 0)), "ORD" + id).performClick();

        OrderSummaryDetailActivity detail = follow(summary, OrderSummaryDetailActivity.class);
        RecyclerView lines = detail.findViewById(R.id.productRecyclerView);
        // Proceed starts disabled; the lines are then decided one by one before it is tapped.
        assertFalse(detail.findViewById(R.id.btnProceed).isEnabled());
        // The soap line is accepted and the dishwash line rejected. The asserts below rely on
        // items 0 and 1 being in the order they were added to the cart.
        row(lines, "Herbal Soap").findViewById(R.id.btnAccept).performClick();
        row(lines, "Dishwash").findViewById(R.id.btnReject).performClick();
        detail.findViewById(R.id.btnProceed).performClick();
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((EditText) invoice.findViewById(R.id.etInvoice)).setText("INV-M" + id);
        invoice.findViewById(R.id.btnProceedDialog).performClick();
        // Polls the store's order object directly until the backend records the decision.
        waitUntil("the order to be accepted", () -> order.status.equals("accept"));
        assertEquals("accept", order.items.get(0).status);
        assertEquals("reject", order.items.get(1).status);
        assertEquals("INV-M" + id, order.invoice_number);

        // Once accepted, the order appears on page 2, where the row's chip reads "Shipped".
        View accepted = row(list(page(summary, 2)), "ORD" + id);
        TextView ship = accepted.findViewById(R.id.chipShipped_accept);
        assertEquals("Shipped", ship.getText().toString());
        ship.performClick();
        waitUntil("the order to ship", () -> order.status.equals("shipped"));
        // Shipping deducts only the accepted line: the distributor's 105 stock drops by the 3
        // accepted soaps.
        assertEquals(meenaSoap - 3, backend.store().stockOf(12, 105));

        // On page 4 the same chip id moves the order from shipped to delivered. Delivery then
        // credits the retailer's 105 stock with the same 3.
        View shipped = row(list(page(summary, 4)), "ORD" + id);
        shipped.findViewById(R.id.chipShipped_accept).performClick();
        waitUntil("the order to be delivered", () -> order.status.equals("delivered"));
        assertEquals(farhanSoap + 3, backend.store().stockOf(23, 105));
        assertTrue(textOf(row(list(page(summary, 5)), "ORD" + id)).contains("DELIVERED"));
    }

    @Test
    public void shippingMoreThanTheStockIsRefusedAndTheOrderStaysAccepted() {
        // Orders 40 of product 107 and accepts it over HTTP as the distributor. Her stock of 107
        // is then set to 5 directly in the store, so shipping must ask for more than she holds.
        int id = farhanOrders(107, 40);
        String meena = call("login", null, "user_type", "distributor", "mobile", MEENA, "password", "dist123").get("token").getAsString();
        call("update-order-status", meena, "order_id", String.valueOf(id), "order_status", "accept",
                "invoice_number", "INV-S" + id, "invoice_date", backend.store().order(id).created_at.substring(0, 10));
        backend.store().stock.stream().filter(s -> s.user_id == 12 && s.product_id == 107).forEach(s -> s.quantity = 5);

        HomeActivity home = loginMeena();
        home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView()
                .findViewById(R.id.statAcceptedOrders).performClick();
        DistributorOrderSummaryActivity summary = follow(home, DistributorOrderSummaryActivity.class);
        // The accepted-orders card opens the summary already at page 2.
        assertEquals(2, ((ViewPager2) summary.findViewById(R.id.viewPager_dis_order_summary)).getCurrentItem());
        row(list(page(summary, 2)), "ORD" + id).findViewById(R.id.chipShipped_accept).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitUntil("the refusal", () -> String.valueOf(latestToast()).startsWith("Not enough stock"));
        // After the refusal the order is still accepted and the stock still 5: nothing moved.
        assertEquals("accept", backend.store().order(id).status);
        assertEquals(5, backend.store().stockOf(12, 107));
    }

    @Test
    public void purchaseOrdersOpenAtTheStatusOfTheCardAndBothOrderListsFromTheProfileRows() {
        HomeActivity home = loginMeena();
        home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView()
                .findViewById(R.id.statRecentAccepted).performClick();
        // The recent-accepted card opens her own purchase orders, and the pager is expected to
        // settle on page 2.
        OrderSummaryActivity mine = follow(home, OrderSummaryActivity.class);
        ViewPager2 pager = mine.findViewById(R.id.viewPager_dis_order_summary);
        waitUntil("the accept tab", () -> pager.getCurrentItem() == 2);
        // sender_id 12 picks orders she placed herself, unlike receiver_id, which picks her
        // retailers' orders. findFirst().get() needs at least one such accepted order in the
        // store.
        Store.Order accepted = backend.store().orders.stream().filter(o -> o.sender_id == 12 && o.status.equals("accept")).findFirst().get();
        waitUntil("her accepted order", () -> textOf(pager).contains(accepted.order_id));

        DistributorProfileFragment profile = tab(home, R.id.nav_profile);
        profile.getView().findViewById(R.id.menuPurchaseOrders).performClick();
        OrderSummaryActivity all = follow(home, OrderSummaryActivity.class);
        // The Profile row opens the same purchase-order screen at page 0 rather than at a status.
        assertEquals(0, ((ViewPager2) all.findViewById(R.id.viewPager_dis_order_summary)).getCurrentItem());

        // "My Retailers Order" opens the retailers' orders at New.
        profile.getView().findViewById(R.id.menuMyRetailersOrder).performClick();
        DistributorOrderSummaryActivity theirs = follow(home, DistributorOrderSummaryActivity.class);
        assertEquals(0, ((ViewPager2) theirs.findViewById(R.id.viewPager_dis_order_summary)).getCurrentItem());
    }
}
