/*
 * Walks the retailer's shopping path under Robolectric and checks each step against the backend's
 * store, whose lock guards every read and write made here. The first test browses a category, adds
 * two products, changes and removes cart lines, places the order and confirms that the distributor
 * sees it. It also checks two close removals, where the first reply is held back, and a quantity
 * the server refuses. The second test checks the empty-cart layout, then a line put straight into
 * the backend that the cart tab shows once reopened. Screens are reached with follow and tab
 * switches, and rows exist only after layout, so lists are laid out before row lookups.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.Utils.CartManager;
import com.galtavia.cguindia.retailer.fragment.RetailerCartFragment;
import com.galtavia.cguindia.retailer.fragment.RetailerCategoryFragment;
import com.galtavia.cguindia.superstockest.activity.ProductListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import cgu.backend.Store;

/** Category grid → product list → cart → order, as the retailer Anil Kumar, whose orders go to Sunil Patil. */
public class RetailerCartJobsTest extends JobTestBase {

    /**
     * Backend user ids of the retailer and of the distributor her orders go to; the order's sender
     * and receiver are checked against them.
     */
    static final int ANIL = 21, SUNIL = 11;

    /**
     * Read under the store's lock, since the backend answers requests on another thread.
     */
    private static List<Store.CartLine> cart() {
        Store s = backend.store();
        synchronized (s) {
            return s.cartOf(ANIL);
        }
    }

    @Test
    public void browseAddChangeRemoveAndPlaceTheOrderWithTheDistributor() {
        Store s = backend.store();
        synchronized (s) {
            s.cart.removeIf(c -> c.user_id == ANIL);
        }
        // Both the backend cart and the app's local CartManager are cleared, so neither side
        // starts with lines from earlier tests.
        CartManager.getInstance().clear();
        HomeActivity home = RetailerHomeJobsTest.anil();

        Fragment category = RetailerHomeJobsTest.tab(home, R.id.nav_category);
        assertTrue(category instanceof RetailerCategoryFragment);
        RecyclerView grid = category.requireView().findViewById(R.id.spcategoryRecyclerView);
        // The adapter may not be set yet when the fragment appears, so it is checked for null
        // before its count is compared with the seeded categories.
        waitUntil("the categories", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == s.categories.size());
        layout(grid);
        Store.Category first = s.categories.get(0);
        assertTrue(textOf(grid), textOf(grid).contains(first.name));
        // The first child is taken as the first category, which the check above confirms is shown
        // in the grid.
        grid.getChildAt(0).performClick();
        ProductListActivity products = follow(home, ProductListActivity.class);

        // Only active products, status 1, of that category are expected; two are needed for the
        // two rows below.
        List<Store.Product> inCategory = s.products.stream().filter(p -> p.category_id == first.id && p.status == 1)
                .collect(Collectors.toList());
        assertTrue("the seed has two products in " + first.name, inCategory.size() >= 2);
        RecyclerView list = products.findViewById(R.id.recyclerProductList);
        waitUntil("the products", () -> list.getAdapter().getItemCount() == inCategory.size());
        layout(list);
        View a = list.getChildAt(0), b = list.getChildAt(1);
        a.findViewById(R.id.btnAddToCart_product).performClick();
        waitUntil("the first line", () -> cart().size() == 1);
        // The increase follows the first line's arrival, so product a ends at 2 and b at 1, three
        // units in all.
        a.findViewById(R.id.ssplbtnIncrease).performClick();
        b.findViewById(R.id.btnAddToCart_product).performClick();
        waitUntil("both lines", () -> cart().size() == 2 && cart().stream().mapToInt(c -> c.quantity).sum() == 3);
        // Which product got which quantity is read back from the backend rather than assumed from
        // row order.
        Store.Product pa = s.product(cart().stream().filter(c -> c.quantity == 2).findFirst().get().product_id);
        Store.Product pb = s.product(cart().stream().filter(c -> c.quantity == 1).findFirst().get().product_id);

        // View Cart goes back Home, on the Cart tab.
        products.findViewById(R.id.btnViewCart_productList).performClick();
        // View Cart starts HomeActivity, which must open on the cart tab.
        HomeActivity again = follow(products, HomeActivity.class);
        Fragment cartTab = again.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(String.valueOf(cartTab), cartTab instanceof RetailerCartFragment);
        View v = cartTab.requireView();
        RecyclerView rows = v.findViewById(R.id.sprvCartItems_retailer);
        waitUntil("the cart", () -> rows.getAdapter().getItemCount() == 2);
        layout(rows);
        String shown = textOf(rows);
        // A row shows unit price and quantity as "₹ price × 2".
        assertTrue(shown, shown.contains(pa.product_name) && shown.contains("₹ " + pa.retailer_price + " × 2"));

        // + on the first product's row: the backend gets the new quantity after the pause.
        View rowA = row(rows, pa.product_name), rowB = row(rows, pb.product_name);
        rowA.findViewById(R.id.btnPlus).performClick();
        waitUntil("the new quantity", () -> cart().stream().anyMatch(c -> c.product_id == pa.id && c.quantity == 3));
        NumberFormat inr = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        // The total uses the en-IN currency format: with prices 20 and 15, 3 × 20 + 15 = 75.
        assertEquals(inr.format(3 * pa.retailer_price + pb.retailer_price),
                ((TextView) v.findViewById(R.id.sptvTotalPrice_retailer)).getText().toString());

        // Remove the other line after the confirmation.
        rowB.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal counts as done only when the backend holds one line and the toast has been
        // shown.
        waitUntil("the removal", () -> cart().size() == 1 && ShadowToast.showedToast("Item removed"));
        assertEquals(inr.format(3 * pa.retailer_price), ((TextView) v.findViewById(R.id.sptvTotalPrice_retailer)).getText().toString());

        int ordersBefore = s.orders.size();
        v.findViewById(R.id.spbtnPlaceOrder_retailer).performClick();
        // The new dialog must differ from the removal's confirm dialog and be showing, so a stale
        // dialog is not taken as the confirmation.
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = textOf(done.getWindow().getDecorView());
        assertTrue(message, message.contains("Order Confirmed") && message.contains(inr.format(3 * pa.retailer_price)));
        Store.Order order;
        synchronized (s) {
            assertEquals(ordersBefore + 1, s.orders.size());
            // The newest order is the last one in the store's list, read under the lock together
            // with the count check.
            order = s.orders.get(s.orders.size() - 1);
        }
        assertEquals(ANIL, order.sender_id);
        assertEquals(SUNIL, order.receiver_id);
        assertEquals("new", order.status);
        assertEquals(1, order.items.size());
        assertEquals(pa.id, order.items.get(0).product_id);
        assertEquals(3, order.items.get(0).quantity);
        assertEquals(pa.retailer_price, order.items.get(0).price, 0.001);
        assertTrue(cart().isEmpty());

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the empty cart", () -> v.findViewById(R.id.layoutEmptyCart_retailer).getVisibility() == View.VISIBLE);
        // Once the confirmation is dismissed, the empty layout appears and Place Order is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.spbtnPlaceOrder_retailer).getVisibility());

        // Two lines removed quickly, the first removal answered before the second is confirmed: each
        // takes out its own line.
        List<Store.Product> three = s.products.subList(3, 6);
        for (int i = 0; i < 3; i++) {
            addCartLine(990121 + i, ANIL, three.get(i).id, 1);
        }
        // Leaving the cart tab and coming back makes the cart show the lines added directly.
        RetailerHomeJobsTest.tab(again, R.id.nav_home);
        View w = RetailerHomeJobsTest.tab(again, R.id.nav_cart).requireView();
        RecyclerView lines = w.findViewById(R.id.sprvCartItems_retailer);
        waitUntil("the three lines", () -> lines.getAdapter().getItemCount() == 3);
        layout(lines);
        View one = row(lines, three.get(0).product_name), two = row(lines, three.get(1).product_name);
        one.findViewById(R.id.btnDelete).performClick();
        // Holding the lock lets the first delete be sent while its reply waits; answered() then
        // waits for the reply without handling it before the second delete.
        synchronized (s) { // the backend answers only once the tap has been handled
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        answered();
        two.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each removal must take out its own line, leaving only the third product.
        waitUntil("both removals", () -> cart().size() == 1 && lines.getAdapter().getItemCount() == 1);
        layout(lines);
        String name = three.get(2).product_name;
        assertTrue(textOf(lines), textOf(lines).contains(name));

        // A quantity the server refuses (above 9999) shows its message, and the cart shows what the
        // server holds again.
        ((EditText) row(lines, name).findViewById(R.id.ssctvQuantity)).setText("10000");
        waitUntil("the refusal", () -> ShadowToast.showedToast("Quantity must be between 0 and 9999"));
        // Rows are rebound when the cart is read again, so each poll lays the list out and looks
        // the row up afresh.
        waitUntil("the cart read again", () -> {
            layout(lines);
            return ((EditText) row(lines, name).findViewById(R.id.ssctvQuantity)).getText().toString().equals("1");
        });
        // After the refusal the total shows the server's one unit in the form "₹ " plus two
        // decimals.
        assertEquals("₹ " + String.format("%.2f", three.get(2).retailer_price),
                ((TextView) w.findViewById(R.id.sptvTotalPrice_retailer)).getText().toString());
        assertEquals(1, cart().get(0).quantity);
        synchronized (s) {
            // Clears Anil's cart so later tests start without this line.
            s.cart.removeIf(c -> c.user_id == ANIL);
        }

        // Sunil Patil finds it among his retailers' new orders.
        HomeActivity sunil = login(DISTRIBUTOR, "9000000011", "dist123");
        RetailerHomeJobsTest.tab(sunil, R.id.nav_home).requireView().findViewById(R.id.statNewOrders).performClick();
        DistributorOrderSummaryActivity party = follow(sunil, DistributorOrderSummaryActivity.class);
        // "f0" is the first page's fragment, the new orders; it exists only after the pager has
        // attached it.
        waitUntil("the new page", () -> party.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView newOrders = party.getSupportFragmentManager().findFragmentByTag("f0").requireView()
                .findViewById(R.id.recyclerNew_dis_order);
        waitUntil("the retailer orders", () -> newOrders.getAdapter() != null && newOrders.getAdapter().getItemCount() > 0);
        layout(newOrders);
        String orders = textOf(newOrders);
        assertTrue(orders, orders.contains("Order Id.: " + order.order_id) && orders.contains("Name: Anil Kumar"));
    }

    /**
     * Scans only the rows already laid out, matching tvTitle exactly; a missing name fails with
     * the text the list shows.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            if (((TextView) r.findViewById(R.id.tvTitle)).getText().toString().equals(name)) return r;
        }
        throw new AssertionError("no row " + name + " in " + textOf(rows));
    }

    @Test
    public void aCartLeftFromEarlierIsShownAndAnEmptyCartShowsTheEmptyLayout() {
        Store s = backend.store();
        Store.Product p = s.products.get(0);
        synchronized (s) {
            // User 22 is the retailer logged in below; her cart is emptied so the first visit
            // shows the empty layout.
            s.cart.removeIf(c -> c.user_id == 22);
        }
        HomeActivity pooja = login(RETAILER, "9000000022", "ret123");
        View empty = RetailerHomeJobsTest.tab(pooja, R.id.nav_cart).requireView();
        waitUntil("the empty cart", () -> empty.findViewById(R.id.layoutEmptyCart_retailer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.spbtnPlaceOrder_retailer).getVisibility());
        // A four-unit line put straight into the backend while the app is open.
        addCartLine(990022, 22, p.id, 4);
        RetailerHomeJobsTest.tab(pooja, R.id.nav_home);
        View v = RetailerHomeJobsTest.tab(pooja, R.id.nav_cart).requireView();
        RecyclerView rows = v.findViewById(R.id.sprvCartItems_retailer);
        waitUntil("the cart", () -> rows.getAdapter().getItemCount() == 1);
        layout(rows);
        assertTrue(textOf(rows), textOf(rows).contains("₹ " + p.retailer_price + " × 4"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.spbtnPlaceOrder_retailer).getVisibility());
        // Handles replies still queued on the main looper before the test ends.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
