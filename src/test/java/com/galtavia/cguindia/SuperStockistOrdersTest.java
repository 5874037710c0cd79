/*
 * Tests the super stockist's two order flows: orders sent by distributors (party orders), and the
 * super stockist's own purchase orders. They run from the Home counters and Profile rows, through
 * the tabbed summary screens, to the per-order line screens. partyOrder inserts a fresh order
 * straight into the backend store. The tests then drive the UI and check the store's order status,
 * invoice fields, wallet balance and stock. The static helpers are also used by
 * SuperStockistHomeProfileTest. Holding the store's lock holds back the backend's answers, which
 * lets a test inspect the screen between a tap and the reply.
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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.OrderDetailsItemActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import cgu.backend.Store;

/** Super stockist: the distributors' (party) orders and the super stockist's own purchase orders. */
public class SuperStockistOrdersTest extends JobTestBase {

    /**
     * RAVI is the super stockist who logs in; MEENA (user 12) is the distributor whose orders
     * partyOrder creates.
     */
    static final int RAVI = 1, MEENA = 12;
    private static final AtomicInteger IDS = new AtomicInteger(9_100_000);

    static HomeActivity ravi() {
        // Marking the popup as shown before login keeps the popup dialog from covering the screens
        // these tests drive.
        RuntimeEnvironment.getApplication().getSharedPreferences("popup_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("popup_shown", true).commit();
        return login(SUPER_STOCKIST, "9000000001", "super123");
    }

    /**
     * Selecting the bottom item swaps the fragment in frameContainer; its root view is returned,
     * and requireView throws if that fragment has no view.
     */
    static View tab(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        waitUntil("the tab", () -> true);
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        return f.requireView();
    }

    /** A new order of Meena Joshi (distributor) to Ravi: 10 Mango Drink (12.00) and 5 Cola (25.00). */
    static Store.Order partyOrder() {
        Store s = backend.store();
        Store.Order o = new Store.Order();
        o.id = IDS.incrementAndGet();
        o.order_id = "ORD" + o.id;
        // The order goes from MEENA, a distributor, to RAVI, a super stockist, which makes it a
        // party order on RAVI's screens.
        o.sender_id = MEENA; o.sender_type = Store.DIST; o.receiver_id = RAVI; o.receiver_type = Store.SS;
        // The timestamp uses the yyyy-MM-dd HH:mm:ss pattern, so prefix checks on created_at, such
        // as the current-month filter, match it.
        o.created_at = o.updated_at = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Product 101 with quantity 10 and product 102 with quantity 5. The tests treat 102 as the
        // Cola line, e.g. the edit dialog caps it at 5.
        int[][] lines = {{101, 10}, {102, 5}};
        for (int[] l : lines) {
            Store.OrderLine line = new Store.OrderLine();
            // original_quantity keeps the ordered amount; the edit dialog's "Max limit: 5" for the
            // Cola line matches it.
            line.id = IDS.incrementAndGet(); line.product_id = l[0]; line.quantity = line.original_quantity = l[1];
            line.price = s.product(l[0]).super_stockist_price;
            o.items.add(line);
        }
        // The order is fully built before it is added, and the add is made under the lock, so the
        // backend only ever sees the finished order.
        synchronized (s) { s.orders.add(o); }
        return o;
    }

    static Fragment page(FragmentActivity a, int position) {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position. The wait needs both the fragment and its view.
        waitUntil("page " + position, () -> a.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                && a.getSupportFragmentManager().findFragmentByTag("f" + position).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static RecyclerView list(View v) {
        // Depth-first search returning the first RecyclerView found under v, or null if there is
        // none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The laid-out row that shows the text, waiting for the list to load it. */
    static View row(RecyclerView rows, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        waitUntil("a row with " + text, () -> {
            if (rows.getAdapter() == null) return false;
            // Laying out first makes the rows the adapter has loaded into children. Only laid-out
            // children are searched, so a row outside the laid-out area is not found.
            layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (textOf(rows.getChildAt(i)).contains(text)) { found[0] = rows.getChildAt(i); return true; }
            }
            return false;
        });
        return found[0];
    }

    /** The view now bound to the adapter position (a changed row can leave its old view behind). */
    static View at(RecyclerView rows, int position) {
        layout(rows);
        // findViewHolderForAdapterPosition returns null when the position is not laid out, so the
        // position must be within the laid-out rows.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static int selectedTab(FragmentActivity a) {
        // Both order summary screens use this TabLayout id, so the helper serves either.
        return ((TabLayout) a.findViewById(R.id.tabLayout_dis_order_summary)).getSelectedTabPosition();
    }

    @Test
    public void partyOrderIsSettledLineByLineThenShippedAndDelivered() {
        Store.Order order = partyOrder();
        Store s = backend.store();
        // Values captured before any action: MEENA's wallet balance, and both parties' stock of
        // product 102.
        double debtBefore = s.wallet(s.user(MEENA));
        int stockBefore = s.stockOf(RAVI, 102), meenaStockBefore = s.stockOf(MEENA, 102);
        HomeActivity home = ravi();

        // The "new" party counter opens the distributors' orders on the New tab.
        tab(home, R.id.nav_home).findViewById(R.id.newbtn).performClick();
        DistributorOrderSummaryActivity party = follow(home, DistributorOrderSummaryActivity.class);
        // The New counter opens the summary on tab 0.
        assertEquals(0, selectedTab(party));
        RecyclerView rows = list(page(party, 0).requireView());
        View card = row(rows, order.order_id);
        assertTrue(textOf(card), textOf(card).contains("Meena Joshi"));
        card.performClick();

        OrderSummaryDetailActivity detail = follow(party, OrderSummaryDetailActivity.class);
        RecyclerView lines = detail.findViewById(R.id.productRecyclerView);
        layout(lines);
        View proceed = detail.findViewById(R.id.btnProceed);
        // Proceed starts disabled, while no line has been decided yet.
        assertFalse(proceed.isEnabled());

        // Reject the Mango Drink line; edit the Cola line down to 3 (editing accepts it).
        at(lines, 0).findViewById(R.id.btnReject).performClick();
        layout(lines);
        at(lines, 1).findViewById(R.id.btnEditQuantity).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.etNewQuantity_edit)).setText("9");
        edit.findViewById(R.id.btnUpdate_edit).performClick();
        // 9 exceeds the ordered 5, so the dialog stays open with the limit error.
        assertEquals("Max limit: 5", ((EditText) edit.findViewById(R.id.etNewQuantity_edit)).getError().toString());
        ((EditText) edit.findViewById(R.id.etNewQuantity_edit)).setText("3");
        edit.findViewById(R.id.btnUpdate_edit).performClick();
        // A valid quantity closes the dialog. Per the comment above, the edit also accepts the
        // line.
        assertFalse(edit.isShowing());
        layout(lines);
        assertTrue(textOf(at(lines, 1)), textOf(at(lines, 1)).contains("Qty: 3"));
        // The edited row's view, bound again to another line as a recycled view is, offers Accept and Reject.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> lineAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) lines.getAdapter();
        RecyclerView.ViewHolder edited = lines.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, edited.itemView.findViewById(R.id.btnAccept).getVisibility());
        // Binding the edited holder to position 0, the rejected line, must show both buttons
        // again. Binding it back to 1 restores the row for the checks that follow.
        lineAdapter.bindViewHolder(edited, 0);
        assertEquals(View.VISIBLE, edited.itemView.findViewById(R.id.btnAccept).getVisibility());
        assertEquals(View.VISIBLE, edited.itemView.findViewById(R.id.btnReject).getVisibility());
        lineAdapter.bindViewHolder(edited, 1);

        // The rejected line is left out of the total: 3 × 25.
        String total = NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(75.0);
        assertEquals(total, ((TextView) detail.findViewById(R.id.tvTotalAmount)).getText().toString());
        assertTrue(proceed.isEnabled());

        // Proceed asks for the invoice; a too-short number is refused on the spot, and a date the
        // server refuses keeps the decisions on screen.
        proceed.performClick();
        Dialog invoice = ShadowDialog.getLatestDialog();
        EditText number = invoice.findViewById(R.id.etInvoice);
        // Two characters are below the accepted length, so the check fails before any request.
        number.setText("IN");
        invoice.findViewById(R.id.btnProceedDialog).performClick();
        assertEquals("Invoice number too short", number.getError().toString());
        number.setText("INV-R9-1");
        ((EditText) invoice.findViewById(R.id.etDate)).setText("17/12/2026");
        invoice.findViewById(R.id.btnProceedDialog).performClick();
        waitUntil("the refusal", () -> "Invoice date must be yyyy-MM-dd".equals(latestToast()));
        // No activity starts after the refusal, so the detail screen with its line decisions
        // stays.
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());

        // Asked again, the invoice is dated today in ASCII digits even on an Arabic device.
        Locale device = Locale.getDefault();
        // The default locale is Arabic only while the invoice dialog opens, so any date it
        // prefills is formatted then. The finally block restores the device locale for the rest of
        // the run.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            proceed.performClick();
        } finally {
            Locale.setDefault(device);
        }
        invoice = ShadowDialog.getLatestDialog();
        ((EditText) invoice.findViewById(R.id.etInvoice)).setText("INV-R9-1");
        invoice.findViewById(R.id.btnProceedDialog).performClick();
        waitUntil("Home to open", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The Home intent carries open_tab set to nav_home.
        assertEquals(R.id.nav_home, back.getIntExtra("open_tab", 0));

        synchronized (s) {
            assertEquals("accept", order.status);
            assertEquals("INV-R9-1", order.invoice_number);
            assertEquals(java.time.LocalDate.now().toString(), order.invoice_date);
            assertEquals("reject", order.items.get(0).status);
            assertEquals("accept", order.items.get(1).status);
            assertEquals(3, order.items.get(1).quantity);
            // MEENA's balance falls by exactly the accepted total, 75.00; the rejected line adds
            // nothing.
            assertEquals(debtBefore - 75.0, s.wallet(s.user(MEENA)), 0.001);
        }

        // The Accept tab now lists it; its chip ships it from Ravi's stock.
        tab(home, R.id.nav_home).findViewById(R.id.acceptbtn).performClick();
        DistributorOrderSummaryActivity accepted = follow(home, DistributorOrderSummaryActivity.class);
        // The Accept counter opens the same summary screen on tab 2.
        assertEquals(2, selectedTab(accepted));
        View acceptedCard = row(list(page(accepted, 2).requireView()), order.order_id);
        RecyclerView acceptedRows = list(page(accepted, 2).requireView());
        // The card's adapter position is kept, because the card view may be rebound once the
        // status changes.
        int shipping = acceptedRows.getChildAdapterPosition(acceptedCard);
        TextView chip = acceptedCard.findViewById(R.id.chipShipped_accept);
        assertEquals("Shipped", chip.getText().toString());
        chip.performClick();
        // Polls the store without running the main looper, so the shipping answer has reached the
        // backend but is not yet shown.
        answeredWithoutIdling(() -> order.status.equals("shipped"));
        // Shipping takes the accepted 3 units of product 102 out of RAVI's stock.
        assertEquals(stockBefore - 3, s.stockOf(RAVI, 102));
        // Until the tab's reload answers, the row shows the order shipped, its chip offering delivery.
        synchronized (s) { // the reload waits
            // With the lock held, the tab's reload cannot answer. The list is expected to become
            // hidden, and the row at the kept position must already show the shipped state.
            waitUntil("the shipping answer", () -> acceptedRows.getVisibility() == View.GONE);
            View shipped = at(acceptedRows, shipping);
            assertTrue(textOf(shipped), textOf(shipped).contains("SHIPPED"));
            assertEquals("Mark Deliverd", ((TextView) shipped.findViewById(R.id.chipShipped_accept)).getText().toString());
        }

        // On the Shipped tab the chip marks it delivered; Meena's stock grows. A second shipped
        // order (its Cola line rejected) is marked delivered before the upper row's answer shows.
        Store.Order other = partyOrder();
        synchronized (s) {
            other.status = "shipped"; other.invoice_number = "INV-R9-2"; other.invoice_date = order.invoice_date;
            // The second order is set as shipped, with only its first line accepted, so its
            // delivery moves no stock of product 102.
            other.items.get(0).status = "accept"; other.items.get(1).status = "reject";
        }
        TabLayout tabs = accepted.findViewById(R.id.tabLayout_dis_order_summary);
        tabs.getTabAt(4).select();
        // Tab 4 is the Shipped tab.
        RecyclerView shippedRows = list(page(accepted, 4).requireView());
        View shippedCard = row(shippedRows, order.order_id), otherCard = row(shippedRows, other.order_id);
        // Row count before the deliveries; both delivered orders must leave it.
        int shown = shippedRows.getAdapter().getItemCount();
        // The order whose card is higher in the list is treated as the upper row.
        boolean orderFirst = shippedRows.getChildAdapterPosition(shippedCard) < shippedRows.getChildAdapterPosition(otherCard);
        Store.Order upper = orderFirst ? order : other, lower = orderFirst ? other : order;
        TextView deliver = shippedCard.findViewById(R.id.chipShipped_accept);
        assertEquals("Mark Deliverd", deliver.getText().toString());
        synchronized (s) { // the upper row's answer waits until its tap has been handled
            (orderFirst ? shippedCard : otherCard).findViewById(R.id.chipShipped_accept).performClick();
            // Idling inside the lock runs the upper tap's handling completely, while its answer is
            // still held back.
            shadowOf(getMainLooper()).idle();
        }
        // Passes once the upper order is delivered in the store and its answer is queued on the
        // main looper, not yet run. The lower tap therefore happens before the upper answer is
        // shown.
        answeredWithoutIdling(() -> upper.status.equals("delivered") && !shadowOf(getMainLooper()).isIdle());
        (orderFirst ? otherCard : shippedCard).findViewById(R.id.chipShipped_accept).performClick();
        answeredWithoutIdling(() -> lower.status.equals("delivered"));
        synchronized (s) { // both answers are shown before the tab's reloads can answer
            // Both answers must remove their rows, so the count drops by 2; the remaining rows
            // must show neither order.
            waitUntil("both answers", () -> shippedRows.getAdapter().getItemCount() == shown - 2);
            layout(shippedRows);
            for (int i = 0; i < shown - 2; i++) {
                String left = textOf(shippedRows.findViewHolderForAdapterPosition(i).itemView);
                assertFalse(left, left.contains(order.order_id) || left.contains(other.order_id));
            }
        }
        // Only the first order's accepted Cola line, 3 units, reaches MEENA's stock; the other
        // order's Cola line was rejected.
        assertEquals(meenaStockBefore + 3, s.stockOf(MEENA, 102));
    }

    @Test
    public void partyCountersAndProfileRowShowTheBackendsCounts() {
        Store.Order order = partyOrder();
        Store s = backend.store();
        HomeActivity home = ravi();
        View v = tab(home, R.id.nav_home);
        // The New counter must equal the store's count of RAVI's received orders with status new.
        waitUntil("the counters", () -> ((TextView) v.findViewById(R.id.tvNew)).getText().toString()
                .equals(String.valueOf(count(o -> o.receiver_id == RAVI, "new"))));

        // Rejecting the whole order from the backend side moves it between counters on refresh.
        synchronized (s) { order.status = "reject"; order.items.forEach(l -> l.status = "reject"); }
        // The expected counts are taken after the status change, so the refresh must move the
        // order from New to Reject.
        String newCount = String.valueOf(count(o -> o.receiver_id == RAVI, "new"));
        String rejectCount = String.valueOf(count(o -> o.receiver_id == RAVI, "reject"));
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = v.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        waitUntil("the refresh", () -> !swipe.isRefreshing()
                && ((TextView) v.findViewById(R.id.tvNew)).getText().toString().equals(newCount)
                && ((TextView) v.findViewById(R.id.tvReject)).getText().toString().equals(rejectCount));

        // The Profile row opens the same tabbed party orders on New; the Reject tab lists the order.
        tab(home, R.id.nav_profile).findViewById(R.id.menuMyDistributorOrder).performClick();
        DistributorOrderSummaryActivity party = follow(home, DistributorOrderSummaryActivity.class);
        assertEquals(0, selectedTab(party));
        ((TabLayout) party.findViewById(R.id.tabLayout_dis_order_summary)).getTabAt(3).select();
        assertNotNull(row(list(page(party, 3).requireView()), order.order_id));
    }

    /** A pull on the refresh layout: the spinner shows and its listener runs, as the layout does on a drag. */
    static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe) {
        try {
            // The listener is read from SwipeRefreshLayout's private mListener field, because the
            // layout offers no public call that runs it.
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            // The spinner is set first, so isRefreshing stays true until the refresh's own
            // handling clears it; the callers' waits rely on that.
            swipe.setRefreshing(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test rather than being silently skipped.
            throw new AssertionError(e);
        }
    }

    /** Waits, with the main looper left as it is, until the backend's state (read under its lock) holds. */
    static void answeredWithoutIdling(java.util.function.BooleanSupplier condition) {
        // Gives up after 10 s, checking every 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The condition runs under the store's lock, so it sees the backend's writes whole.
            // The main looper is not run, so queued UI callbacks stay pending.
            synchronized (backend.store()) { if (condition.getAsBoolean()) return; }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the backend");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static long count(java.util.function.Predicate<Store.Order> which, String status) {
        Store s = backend.store();
        synchronized (s) {
            // Counts orders that pass the filter and have exactly this status.
            return s.orders.stream().filter(which).filter(o -> o.status.equals(status)).count();
        }
    }

    @Test
    public void myPurchaseOrdersOpenByStatusWithTheirLines() {
        HomeActivity home = ravi();
        View v = tab(home, R.id.nav_home);
        // The second row of counters counts orders RAVI sent, i.e. RAVI's own purchase orders.
        waitUntil("my counters", () -> ((TextView) v.findViewById(R.id.tvDelivery2)).getText().toString()
                .equals(String.valueOf(count(o -> o.sender_id == RAVI, "delivered"))));
        assertEquals(String.valueOf(count(o -> o.sender_id == RAVI, "new")), ((TextView) v.findViewById(R.id.tvNew2)).getText().toString());

        // The "delivered" counter opens my orders on the Delivered tab, with the seeded company order.
        v.findViewById(R.id.rpdelivery).performClick();
        OrderSummaryActivity mine = follow(home, OrderSummaryActivity.class);
        // The delivered counter opens the purchase orders summary on tab 5, the Delivered tab.
        assertEquals(5, selectedTab(mine));
        // ORD5011 is a seeded order sent by RAVI and already delivered.
        View card = row(list(page(mine, 5).requireView()), "ORD5011");
        assertTrue(textOf(card), textOf(card).contains("DELIVERED"));

        // A card opens its lines.
        card.performClick();
        OrderDetailsItemActivity lines = follow(mine, OrderDetailsItemActivity.class);
        RecyclerView items = lines.findViewById(R.id.productRecyclerView_my_ord);
        layout(items);
        // The line screen must show the order's seeded product together with its quantity.
        assertTrue(textOf(items), textOf(items).contains("Herbal Soap 100 g") && textOf(items).contains("Quantity: 1200"));

        // The Profile row "Purchase Orders" opens the New tab.
        tab(home, R.id.nav_profile).findViewById(R.id.menuPurchaseOrders).performClick();
        OrderSummaryActivity all = follow(home, OrderSummaryActivity.class);
        assertEquals(0, selectedTab(all));
        RecyclerView fresh = list(page(all, 0).requireView());
        long expected = count(o -> o.sender_id == RAVI, "new");
        // The New tab must list exactly as many orders as the store holds for RAVI with status
        // new.
        waitUntil("new orders", () -> fresh.getAdapter() != null && fresh.getAdapter().getItemCount() == expected);
    }
}
