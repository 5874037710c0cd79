/*
 * Drives the distributor screens under Robolectric as a logged-in distributor and checks them
 * against the backend's store: the retailer list with its search, dial and map actions, the
 * monthly sales page for a month with sales and one without, and the path from category to product
 * list to cart to order. Each test logs in, taps a tile or tab, starts the requested activity with
 * follow, and idles the main looper with waitUntil before asserting on screen text or on
 * backend.store(). Direct backend calls carry the token the app saved, so they act on the same
 * account as the screens. The cart test also times replies against taps to check that late answers
 * land on the right lines.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Distributor.activity.DisMonthlySalesActivity;
import com.galtavia.cguindia.Distributor.activity.DisMyRetailerActivity;
import com.galtavia.cguindia.Distributor.fragment.DistributorCartFragment;
import com.galtavia.cguindia.Distributor.fragment.DistributorCategoryFragment;
import com.galtavia.cguindia.superstockest.activity.ProductListActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import cgu.backend.Store;

/** Distributor jobs 4-6: her retailers, monthly sales, and the catalogue, cart and order. */
public class DistributorShopTest extends DistributorJobTest {

    /**
     * Reads the token the app keeps under auth_token in cgu_prefs, so direct call() requests act
     * as the user logged in through the screens.
     */
    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", "");
    }

    /**
     * Whatever fragment currently fills frameContainer; right after login that is the Home tab,
     * whose tiles the tests tap.
     */
    private static View homeView(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
    }

    @Test
    public void myRetailersListSearchCallAndMap() {
        HomeActivity home = loginMeena();
        // Tapping the tile only asks for the activity; follow starts it from the recorded intent.
        homeView(home).findViewById(R.id.disMyRetailers).performClick();
        DisMyRetailerActivity retailers = follow(home, DisMyRetailerActivity.class);
        RecyclerView list = retailers.findViewById(R.id.ssdistibutorreccycler);
        View farhan = row(list, "Farhan Shaikh");
        assertTrue(textOf(farhan).contains("Contact: " + FARHAN));
        // He owes money: the row makes up no "All clear" status.
        assertTrue(textOf(farhan), ((TextView) farhan.findViewById(R.id.tvAllClear)).getText().toString().isEmpty());
        // Farhan owes money, so his card is tinted.
        assertEquals(Color.parseColor("#F4F1FF"), ((MaterialCardView) farhan.findViewById(R.id.cardViewBg))
                .getCardBackgroundColor().getDefaultColor());

        // The search runs asynchronously, so each query is followed by a wait on the adapter's
        // count rather than an immediate check.
        SearchView search = retailers.findViewById(R.id.searchDistributor);
        search.setQuery("nobody", false);
        waitUntil("the filter", () -> list.getAdapter().getItemCount() == 0);
        // Lower-case "shaikh" must still match "Farhan Shaikh", so one row is left while "nobody"
        // leaves none.
        search.setQuery("shaikh", false);
        waitUntil("the filter", () -> list.getAdapter().getItemCount() == 1);

        // The row is looked up again because filtering rebinds the list.
        row(list, "Farhan Shaikh").findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(retailers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + FARHAN, dial.getDataString());

        row(list, "Farhan Shaikh").findViewById(R.id.disLocation).performClick();
        // The location tap opens a dialog, which is the latest one Robolectric recorded.
        Dialog map = ShadowDialog.getLatestDialog();
        Store.User f = user(FARHAN);
        assertEquals(f.address, ((TextView) map.findViewById(R.id.tvAddress_retailer)).getText().toString());
        map.findViewById(R.id.btnOpenMap_retailer).performClick();
        Intent geo = shadowOf(retailers).getNextStartedActivity();
        // The map intent's data is a geo URI built from the backend user's latitude and longitude,
        // in that order.
        assertEquals("geo:" + f.latitude + "," + f.longitude, geo.getDataString());
    }

    @Test
    public void monthlySalesShowEachCategoryAndTheMonthsTotalEvenWhenEmpty() {
        HomeActivity home = loginMeena();
        // The backend is asked twice, once for the total string and once for the category list;
        // the screen must show the total exactly as the backend formats it.
        String total = call("monthly-sales", token()).get("total_sale").getAsString();
        List<String> categories = new java.util.ArrayList<>();
        for (JsonElement e : call("monthly-sales", token()).getAsJsonArray("data")) {
            categories.add(e.getAsJsonObject().get("category_name").getAsString());
        }
        // Guards the check below: with no categories the per-row loop would pass without testing
        // anything.
        assertFalse(categories.isEmpty());
        homeView(home).findViewById(R.id.disMonthlySales).performClick();
        DisMonthlySalesActivity sales = follow(home, DisMonthlySalesActivity.class);
        TextView shown = sales.findViewById(R.id.tvTotalMonthlySales);
        waitUntil("the total", () -> shown.getText().toString().equals(total));
        for (String c : categories) row(sales.findViewById(R.id.recyclerViewMonthlySales), c);

        // A month without sales still shows the backend's total.
        Store store = backend.store();
        Clock real = store.clock;
        // Moves the backend's clock 400 days ahead, into a month the test expects to have no
        // sales, without touching stored data.
        store.clock = Clock.offset(real, Duration.ofDays(400));
        try {
            homeView(home).findViewById(R.id.disMonthlySales).performClick();
            DisMonthlySalesActivity empty = follow(home, DisMonthlySalesActivity.class);
            TextView none = empty.findViewById(R.id.tvTotalMonthlySales);
            // An empty month still shows a total, "0.00", and the list has no rows.
            waitUntil("the empty month's total", () -> none.getText().toString().equals("0.00"));
            assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerViewMonthlySales)).getAdapter().getItemCount());
        } finally {
            // Restoring the clock in finally keeps later tests on real time even if a wait above
            // times out.
            store.clock = real;
        }
    }

    @Test
    public void categoryOpensItsProductsAndTheCartIsChangedAndOrderedFromTheSuperStockist() {
        HomeActivity home = loginMeena();
        Store store = backend.store();
        // Clears leftover lines of user 12, the account the later assertions treat as the
        // logged-in distributor, so the cart starts from just the three lines added next.
        store.cart.removeIf(c -> c.user_id == 12);
        // Lines added earlier from the product list.
        call("add-or-update-cart", token(), "product_id", "101", "quantity", "2");
        call("add-or-update-cart", token(), "product_id", "103", "quantity", "5");
        call("add-or-update-cart", token(), "product_id", "102", "quantity", "1");

        DistributorCategoryFragment categories = tab(home, R.id.nav_category);
        row(categories.getView().findViewById(R.id.spcategoryRecyclerView), "Snacks").performClick();
        ProductListActivity products = follow(home, ProductListActivity.class);
        RecyclerView productList = products.findViewById(R.id.recyclerProductList);
        row(productList, "Potato Chips");
        // The product list holds only the chosen category's products, so a product from the cart
        // outside Snacks is absent.
        assertFalse(textOf(productList).contains("Mango Drink"));

        DistributorCartFragment cart = tab(home, R.id.nav_cart);
        RecyclerView lines = cart.getView().findViewById(R.id.sprvCartItems_dis);
        row(lines, "Mango Drink").findViewById(R.id.btnPlus).performClick();
        // Mango Drink is product 101, added with quantity 2, so one + must leave quantity 3 in the
        // backend.
        waitUntil("the new quantity", () -> store.cartOf(12).stream().anyMatch(c -> c.product_id == 101 && c.quantity == 3));

        // A second row is removed while the first removal's answer waits to be shown.
        View chips = row(lines, "Potato Chips"), cola = row(lines, "Cola");
        chips.findViewById(R.id.btnDelete).performClick();
        synchronized (store) { // the backend answers only once the tap has been handled
            // While the lock is held, the delete request is sent but its reply cannot be handled
            // yet; answered() then waits for that reply without idling, so it is still queued on
            // the main looper when the second delete is tapped.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        answered();
        cola.findViewById(R.id.btnDelete).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView total = cart.getView().findViewById(R.id.sptvTotalPrice_dis);
        // Idling here handles both removal replies; only Mango Drink remains, 3 × 14.00 = 42.00.
        waitUntil("the new total", () -> total.getText().toString().contains("42.00"));
        assertTrue(store.cartOf(12).stream().noneMatch(c -> c.product_id == 103 || c.product_id == 102));
        assertEquals(1, lines.getAdapter().getItemCount());

        // Ids present before the order let the new one be found by difference, whatever orders the
        // store already holds.
        List<Integer> before = store.orders.stream().map(o -> o.id).collect(Collectors.toList());
        cart.getView().findViewById(R.id.spbtnPlaceOrder_dis).performClick();
        waitUntil("the order", () -> store.orders.size() > before.size());
        Store.Order order = store.orders.stream().filter(o -> !before.contains(o.id)).findFirst().get();
        assertEquals(12, order.sender_id);
        // Receiver 1 is the super stockist, whose own order list is checked below.
        assertEquals(1, order.receiver_id);
        assertEquals(1, order.items.size());
        assertEquals(3, order.items.get(0).quantity);
        assertEquals(14.0, order.items.get(0).price, 0.001);
        assertTrue(store.cartOf(12).isEmpty());

        // The removal's confirm dialog was the latest; a different latest dialog means the order
        // confirmation has appeared.
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != sure);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(textOf(done.getWindow().getDecorView()).contains("Order Confirmed"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the empty cart", () -> cart.getView().findViewById(R.id.layoutEmptyCart_dis).getVisibility() == View.VISIBLE);

        // The super stockist sees it among the distributors' new orders to her.
        String ravi = call("login", null, "user_type", "super_stockist", "mobile", "9000000001", "password", "super123")
                .get("token").getAsString();
        // The super stockist's new orders from distributors must include this order's id as a JSON
        // field.
        assertTrue(call("get-orders", ravi, "user_type", "distributor", "order_type", "new").toString()
                .contains("\"order_id\":\"" + order.order_id + "\""));

        // An order placed just as she leaves the cart is still placed; its reply finds no screen.
        call("add-or-update-cart", token(), "product_id", "101", "quantity", "1");
        // Going through the Home tab and back gives a cart tab that shows the line just added
        // through the backend.
        tab(home, R.id.nav_home);
        DistributorCartFragment next = tab(home, R.id.nav_cart);
        row(next.getView().findViewById(R.id.sprvCartItems_dis), "Mango Drink");
        int placed = store.orders.size();
        next.getView().findViewById(R.id.spbtnPlaceOrder_dis).performClick();
        // leaveFor switches tabs without idling, so the order's reply arrives after the cart
        // fragment is gone; settle then lets that reply be handled with no cart screen.
        leaveFor(home, R.id.nav_home);
        settle();
        assertEquals(placed + 1, store.orders.size());
        assertTrue(store.cartOf(12).isEmpty());
    }
}
