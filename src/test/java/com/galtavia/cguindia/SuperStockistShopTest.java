/*
 * Robolectric tests of the super stockist shopping flow, checked against an in-process backend
 * whose Store the tests read while holding its lock. The first two tests empty Ravi's cart and
 * seed lines through seedCart. They then drive screens reached from SuperStockistOrdersTest.ravi()
 * and wait with waitUntil until the store or the views show each change. Prices follow from the
 * totals: Mango 12, Cola 25 and Soap 18 rupees each. The third test drives CartAdapter directly
 * through one recycled view holder, with no backend calls.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.superstockest.Adaptor.CartAdapter;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.ProductDetailActivity;
import com.galtavia.cguindia.superstockest.activity.ProductListActivity;
import com.galtavia.cguindia.superstockest.fragment.SuperStockistCartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Comparator;

import cgu.backend.Store;

/** Super stockist: category grid → product list → cart → order. */
public class SuperStockistShopTest extends JobTestBase {

    /**
     * RAVI is the user whose cart and orders are checked; the others are product ids that match
     * the seeded catalogue rows named in the tests.
     */
    static final int RAVI = 1, MANGO = 101, COLA = 102, SOAP = 105;

    /**
     * Sums the quantity of every line in Ravi's cart for the product, so a product with no line
     * gives 0 and duplicate lines add up.
     */
    static int inCart(int product) {
        // The backend writes the store from its own thread, so reads hold the store's monitor to
        // see a settled list.
        Store s = backend.store();
        synchronized (s) {
            return s.cartOf(RAVI).stream().filter(c -> c.product_id == product).mapToInt(c -> c.quantity).sum();
        }
    }

    /** Puts a line in Ravi's cart as an earlier session would have left it. */
    static void seedCart(int product, int quantity) {
        // The cart line id is offset from the product id (Cola gives 9200102), so each seeded
        // product gets its own distinct line id.
        addCartLine(9_200_000 + product, RAVI, product, quantity);
    }

    /**
     * Shares the row lookup with SuperStockistOrdersTest, so both tests find rows by their text in
     * the same way.
     */
    static View row(RecyclerView rows, String text) {
        return SuperStockistOrdersTest.row(rows, text);
    }

    @Test
    public void categoryProductsAddStepTypeRemoveThenViewCart() {
        // The store outlives a single test, so lines left by another test would change the counts
        // and the View Cart totals asserted below.
        synchronized (backend.store()) { backend.store().cart.removeIf(c -> c.user_id == RAVI); }
        seedCart(COLA, 4);
        HomeActivity home = SuperStockistOrdersTest.ravi();

        // The Category tab's grid opens the products of the tapped category.
        RecyclerView grid = SuperStockistOrdersTest.tab(home, R.id.nav_category).findViewById(R.id.categoryRecyclerView);
        // The tab helper opens the Category tab, and the click on the Beverages cell starts the
        // product list.
        row(grid, "Beverages").performClick();
        // Keeping the controller lets the test pause and resume the list later, to check what it
        // shows on coming back.
        ActivityController<ProductListActivity> controller = followController(home, ProductListActivity.class);
        ProductListActivity products = controller.get();
        RecyclerView rows = products.findViewById(R.id.recyclerProductList);
        TextView viewCart = products.findViewById(R.id.btnViewCart_productList);
        // Two products are in Beverages, and the list fills only once the backend has answered.
        waitUntil("the products", () -> rows.getAdapter().getItemCount() == 2);
        View cola = row(rows, "Cola 600 ml");
        assertEquals("4", ((EditText) cola.findViewById(R.id.sspltvQuantity)).getText().toString());
        // The seeded four Cola at 25 each give ₹100.00.
        assertEquals("View Cart (4)  ₹100.00", viewCart.getText().toString());

        // The cart the server reported survives a pause and resume (CartManager holds it).
        controller.pause().resume();
        assertEquals(View.VISIBLE, viewCart.getVisibility());
        assertEquals("View Cart (4)  ₹100.00", viewCart.getText().toString());
        // Plus on Cola moves the seeded 4 to 5, so the label becomes ₹125.00 after the resume.
        cola.findViewById(R.id.ssplbtnIncrease).performClick();
        waitUntil("plus", () -> inCart(COLA) == 5);
        controller.pause().resume();
        assertEquals("View Cart (5)  ₹125.00", viewCart.getText().toString());

        // Add, +, −, then a typed quantity, each stored by the backend.
        View mango = row(rows, "Mango Drink 200 ml");
        mango.findViewById(R.id.btnAddToCart_product).performClick();
        // The Add button creates Mango's line with quantity 1.
        waitUntil("add", () -> inCart(MANGO) == 1);
        // A search binds the row again: it still shows Mango in the cart, at 1.
        androidx.appcompat.widget.SearchView search = products.findViewById(R.id.searchDistributor_pl);
        search.setQuery("Mango", false);
        waitUntil("the search", () -> rows.getAdapter().getItemCount() == 1);
        mango = row(rows, "Mango Drink 200 ml");
        // Once the product is in the cart, the row hides Add and shows the quantity controls
        // instead.
        assertEquals(View.GONE, mango.findViewById(R.id.btnAddToCart_product).getVisibility());
        assertEquals("1", ((EditText) mango.findViewById(R.id.sspltvQuantity)).getText().toString());
        search.setQuery("", false);
        // Clearing the query restores both rows, and the lookups after this pick up the rebound
        // views.
        waitUntil("all products", () -> rows.getAdapter().getItemCount() == 2);
        mango = row(rows, "Mango Drink 200 ml");
        cola = row(rows, "Cola 600 ml");
        mango.findViewById(R.id.ssplbtnIncrease).performClick();
        waitUntil("plus", () -> inCart(MANGO) == 2);
        // This is the minus step (ssplbtnDecreaseminus), not the remove button used on Cola below.
        mango.findViewById(R.id.ssplbtnDecreaseminus).performClick();
        waitUntil("minus", () -> inCart(MANGO) == 1);
        EditText qty = mango.findViewById(R.id.sspltvQuantity);
        qty.requestFocus();
        // 10000 is one past the allowed 9999, so a toast refuses it and the backend keeps 1.
        qty.setText("10000");
        waitUntil("the refusal", () -> "Quantity must be between 0 and 9999".equals(latestToast()));
        assertEquals(1, inCart(MANGO));
        qty.setText("7");
        waitUntil("typed", () -> inCart(MANGO) == 7);
        // Five Cola at 25 plus seven Mango at 12 give 12 items and 125 + 84 = ₹209.00.
        assertEquals("View Cart (12)  ₹209.00", viewCart.getText().toString());
        // Mango, first added during this visit, keeps its quantity over a resume.
        controller.pause().resume();
        assertEquals("View Cart (12)  ₹209.00", viewCart.getText().toString());

        // Remove asks first; Yes takes Cola out of the cart.
        cola.findViewById(R.id.ssplbtnDecrease).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("removal", () -> inCart(COLA) == 0);
        // Only seven Mango remain: 7 × 12 = ₹84.00.
        assertEquals("View Cart (7)  ₹84.00", viewCart.getText().toString());

        // A card opens the product's detail; its View Cart goes to the cart tab, as the list's does.
        mango.findViewById(R.id.productCard).performClick();
        ProductDetailActivity detail = follow(products, ProductDetailActivity.class);
        assertEquals("Mango Drink 200 ml", ((TextView) detail.findViewById(R.id.productName_details)).getText().toString());
        detail.findViewById(R.id.viewcart).performClick();
        Intent detailToCart = shadowOf(detail).getNextStartedActivity();
        // The detail screen's View Cart sends open_tab set to the cart tab's id.
        assertEquals(R.id.nav_cart, detailToCart.getIntExtra("open_tab", 0));
        // Home, open under the list, comes forward with only open_tab and shows Ravi's cart.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, detailToCart);
        waitUntil("the cart tab", () -> home.getSupportFragmentManager().findFragmentById(R.id.frameContainer)
                instanceof SuperStockistCartFragment);

        // The list's own View Cart is checked next; it starts HomeActivity, built fresh from that
        // intent below.
        viewCart.performClick();
        Intent toCart = shadowOf(products).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toCart.getComponent().getClassName());
        HomeActivity cartHome = Robolectric.buildActivity(HomeActivity.class, toCart).setup().get();
        Fragment shown = cartHome.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(shown instanceof SuperStockistCartFragment);
        RecyclerView lines = shown.requireView().findViewById(R.id.rvCartItems);
        View line = row(lines, "Mango Drink 200 ml");
        assertEquals("7", ((EditText) line.findViewById(R.id.ssctvQuantity)).getText().toString());

        // What the cart changes shows on the product list when it comes back: + on Mango, then its removal.
        line.findViewById(R.id.btnPlus).performClick();
        waitUntil("plus in the cart", () -> inCart(MANGO) == 8);
        controller.pause().resume();
        assertEquals("8", ((EditText) row(rows, "Mango Drink 200 ml").findViewById(R.id.sspltvQuantity)).getText().toString());
        assertEquals("View Cart (8)  ₹96.00", viewCart.getText().toString());
        line.findViewById(R.id.btnDelete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast marks the delete as done, so the next resume must hide View Cart and bring
        // back Mango's Add button.
        waitUntil("removal in the cart", () -> "Item removed".equals(latestToast()));
        controller.pause().resume();
        assertEquals(View.GONE, viewCart.getVisibility());
        assertEquals(View.VISIBLE, row(rows, "Mango Drink 200 ml").findViewById(R.id.btnAddToCart_product).getVisibility());
    }

    @Test
    public void cartChangesReachTheBackendAndTheOrderGoesToTheSupplier() {
        // The cart is cleared as in the first test. The seeded lines then give 3 × 12 + 2 × 18 + 1
        // × 25 = ₹97.00.
        synchronized (backend.store()) { backend.store().cart.removeIf(c -> c.user_id == RAVI); }
        seedCart(MANGO, 3);
        seedCart(SOAP, 2);
        seedCart(COLA, 1);
        HomeActivity home = SuperStockistOrdersTest.ravi();
        View cart = SuperStockistOrdersTest.tab(home, R.id.nav_cart);
        RecyclerView lines = cart.findViewById(R.id.rvCartItems);
        TextView total = cart.findViewById(R.id.tvTotalPrice_cart);
        View mango = row(lines, "Mango Drink 200 ml");
        assertEquals("₹ 97.00", total.getText().toString());

        // A typed quantity reaches the backend (after the short pause), as + does.
        ((EditText) mango.findViewById(R.id.ssctvQuantity)).setText("12");
        waitUntil("typed quantity", () -> inCart(MANGO) == 12);
        mango.findViewById(R.id.btnPlus).performClick();
        waitUntil("plus", () -> inCart(MANGO) == 13);

        // Delete asks first, then the backend drops the line. Cola is removed while Soap's answer
        // waits to be shown, and each answer takes out its own line.
        View soap = row(lines, "Herbal Soap 100 g"), cola = row(lines, "Cola 600 ml");
        soap.findViewById(R.id.btnDelete).performClick();
        // Holding the store's lock keeps the backend from answering Soap's delete until the dialog
        // tap and the looper work are done. Cola's delete is then started before Soap's answer is
        // handled.
        synchronized (backend.store()) { // the backend answers only once the tap has been handled
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // answered() comes after the lock is released, so the backend can complete the Soap
        // request.
        answered();
        cola.findViewById(R.id.btnDelete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("removal", () -> inCart(COLA) == 0);
        answered();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Item removed", latestToast());
        assertEquals(0, inCart(SOAP));
        // Of the three seeded lines only Mango stays, at 13.
        assertEquals(1, lines.getAdapter().getItemCount());

        // Place the order: confirm, success dialog, the cart empties.
        Store s = backend.store();
        int ordersBefore;
        // The count taken before placing lets the test check that exactly one order was added, and
        // later a second one.
        synchronized (s) { ordersBefore = s.orders.size(); }
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvSuccessTitle) != null);
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Order Created Successfully!", ((TextView) done.findViewById(R.id.tvSuccessTitle)).getText().toString());
        done.findViewById(R.id.btnSuccess).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layoutEmptyCart).getVisibility());

        Store.Order placed;
        synchronized (s) {
            assertEquals(ordersBefore + 1, s.orders.size());
            assertTrue(s.cartOf(RAVI).isEmpty());
            // Ravi's newest order is the one with the highest id among those he sent.
            placed = s.orders.stream().filter(o -> o.sender_id == RAVI).max(Comparator.comparingInt(o -> o.id)).get();
            assertEquals("company", placed.receiver_type);
            assertEquals("new", placed.status);
            assertEquals(1, placed.items.size());
            assertEquals(13, placed.items.get(0).quantity);
            // One Mango line at 13 × 12 gives 156.
            assertEquals(156.0, placed.total(), 0.001);
        }

        // It shows in my orders, New tab.
        SuperStockistOrdersTest.tab(home, R.id.nav_profile).findViewById(R.id.menuPurchaseOrders).performClick();
        OrderSummaryActivity mine = follow(home, OrderSummaryActivity.class);
        RecyclerView list = SuperStockistOrdersTest.list(SuperStockistOrdersTest.page(mine, 0).requireView());
        // The row is found by the order's order_id, and its text must carry the NEW status.
        assertTrue(textOf(row(list, placed.order_id)).contains("NEW"));

        // An order placed just as he leaves the cart is still placed; its answer finds no screen.
        seedCart(MANGO, 1);
        View next = SuperStockistOrdersTest.tab(home, R.id.nav_cart);
        row(next.findViewById(R.id.rvCartItems), "Mango Drink 200 ml");
        next.findViewById(R.id.btnPlaceOrder).performClick();
        // Under the lock, the test confirms the order and switches to the home tab, so the cart
        // fragment is gone before the backend answers.
        synchronized (s) { // the backend answers only once the cart tab has gone
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            leaveFor(home, R.id.nav_home);
        }
        answered();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (s) {
            // The order still arrives and the cart still empties, even with no cart screen to show
            // the answer.
            assertEquals(ordersBefore + 2, s.orders.size());
            assertTrue(s.cartOf(RAVI).isEmpty());
        }
    }

    @Test
    public void aRecycledCartRowLeavesThePreviousLineAlone() {
        SuperStockistOrdersTest.ravi();
        // Two cart lines: Mango (id 1, product 101, quantity 3) and Cola (id 2, product 102,
        // quantity 8).
        java.util.List<com.galtavia.cguindia.Model.CartItem> items = new com.google.gson.Gson().fromJson(
                "[{id:1,product_id:101,quantity:3,product:{product_name:'Mango',super_stockist_price:'12.00'}},"
                        + "{id:2,product_id:102,quantity:8,product:{product_name:'Cola',super_stockist_price:'25.00'}}]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.galtavia.cguindia.Model.CartItem>>() {}.getType());
        java.util.List<String> sent = new java.util.ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        @SuppressWarnings({"unchecked", "rawtypes"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new CartAdapter(context,
                new java.util.ArrayList<>(items), null, (id, q) -> sent.add(id + "=" + q), (id, pos) -> { }, t -> { });
        // A single holder is reused for both positions, as RecyclerView does when it recycles a
        // row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);

        // The same row shows Mango, then is recycled for Cola: Mango keeps its quantity, nothing is sent.
        adapter.onBindViewHolder(holder, 0);
        // Binding Cola into the holder that showed Mango must not send Mango's old text as a
        // change to Cola, or Cola's text as a change to Mango.
        adapter.onBindViewHolder(holder, 1);
        waitUntil("the pause", () -> true);
        // Advancing the main looper clock by 500 ms runs any delayed quantity send queued by the
        // binds before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(3, items.get(0).getQuantity());
        assertTrue(sent.toString(), sent.isEmpty());

        // Typing into the recycled row changes Cola only.
        ((EditText) holder.itemView.findViewById(R.id.ssctvQuantity)).setText("5");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The listener gets the product id, not the line id, so typing 5 on Cola sends "102=5".
        assertEquals(java.util.List.of("102=5"), sent);
        assertEquals(5, items.get(1).getQuantity());
        assertEquals(3, items.get(0).getQuantity());
    }
}
