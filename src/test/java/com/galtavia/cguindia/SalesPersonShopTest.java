/*
 * Drives the app as sales person 31 in Robolectric against a local backend, and checks each screen
 * both by its views and by reading the backend's Store directly. The static helpers log in, switch
 * bottom-navigation tabs, wait for RecyclerView rows and read this user's cart lines, and the team
 * tests reuse them. Every Store read or change that must not interleave with the backend is
 * synchronized on the Store object. The cart tests first clear this user's cart and then seed
 * lines through a direct POST, so expected quantities and totals start from a known state.
 */
package com.galtavia.cguindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Utils.LocationForegroundService;
import com.galtavia.cguindia.salesperson.activity.spProductDetailActivity;
import com.galtavia.cguindia.salesperson.activity.spProductListActivity;
import com.galtavia.cguindia.superstockest.activity.CartCheckActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import cgu.backend.Store;

/** Sales person: home dashboard and tracking, catalogue, cart with discounts, and an order for a retailer. */
public class SalesPersonShopTest extends JobTestBase {

    /**
     * User id of the logged-in sales person: every cart, order and location check filters the
     * Store by it.
     */
    static final int ME = 31;

    /** Logs in; the location permission request that Home starts is set aside. */
    static HomeActivity loginSalesPerson() {
        // The password must still be sales123 here, which is why the password-change test restores
        // it afterwards.
        HomeActivity home = login(SALES_PERSON, "9000000031", "sales123");
        // Each call pops one recorded start, so the loop empties the queue and the next
        // getNextStartedActivity sees only screens opened by the test's own clicks.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the system's permission screen
        }
        return home;
    }

    /**
     * Null until a fragment has been committed into the container.
     */
    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    static Fragment tab(HomeActivity home, int tab) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);
        // Callers read views from the returned fragment at once, so the wait requires both a
        // fragment and its created view.
        waitUntil("the tab", () -> shown(home) != null && shown(home).getView() != null);
        return shown(home);
    }

    /**
     * The list is laid out on every poll, so the adapter count and view holders keep up with data
     * that arrives asynchronously. atLeast is a minimum, not an exact count, and the final layout
     * gives holders to the rows that have just arrived.
     */
    static RecyclerView rows(View root, int id, int atLeast) {
        RecyclerView list = root.findViewById(id);
        waitUntil("rows in the list", () -> {
            layout(list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast;
        });
        layout(list);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Only laid-out positions have a holder: for any other position
        // findViewHolderForAdapterPosition gives null and this throws a NullPointerException,
        // which is why callers lay the list out again after it changes.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Store.CartLine line(int productId) {
        // Locks the Store while its cart is scanned; the result is null when this user has no line
        // for the product.
        synchronized (backend.store()) {
            return backend.store().cartOf(ME).stream().filter(c -> c.product_id == productId).findFirst().orElse(null);
        }
    }

    private static int quantityOf(int productId) {
        Store.CartLine c = line(productId);
        // A missing line counts as quantity 0, so the removal checks can wait for 0.
        return c == null ? 0 : c.quantity;
    }

    /** A form POST straight to the backend, to set up state as the app would have sent it. */
    static void post(String token, String path, String form) {
        try {
            // The path is appended to the backend URL exactly as given.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Uses the same bearer token the app stored at login, so the backend applies the
            // change to this user's cart.
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is an already-encoded form string such as product_id=103&quantity=2, sent
            // as UTF-8.
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Reading the reply completes the request. HttpURLConnection throws IOException here
            // for an error status, and that exception becomes an AssertionError below.
            String reply = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // The whole reply becomes the failure message, so a refused request shows what the
            // backend answered.
            assertTrue(reply, reply.contains("\"status\":true"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsDashboardBannersPopupOnceAndSetsTheAreaPickedFromAFilteredList() {
        // The header text below must match the login used by loginSalesPerson.
        HomeActivity home = loginSalesPerson();
        View view = shown(home).getView();
        assertEquals("Vikram Singh", ((TextView) view.findViewById(R.id.sale_userName)).getText().toString());
        assertEquals("9000000031", ((TextView) view.findViewById(R.id.mobile_sales_number)).getText().toString());

        Store.User me = backend.store().user(ME);
        // Sums all of the user's target values and rounds to a whole number, so targets adding up
        // to 12000.4 give the text ₹ 12000.
        long target = Math.round(me.targets.values().stream().mapToDouble(Double::doubleValue).sum());
        TextView targetText = view.findViewById(R.id.montly_sale_text_sale);
        waitUntil("the target", () -> targetText.getText().toString().equals("₹ " + target));

        ViewPager2 banners = view.findViewById(R.id.sphomeBannerViewPager);
        // There must be one page per banner held in the Store.
        waitUntil("the banners", () -> banners.getAdapter() != null
                && banners.getAdapter().getItemCount() == backend.store().banners.size());

        // The popup appears only after loading, so the test waits for it instead of reading it at
        // once.
        waitUntil("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnClose_pop).performClick();
        assertFalse(popup.isShowing());
        // Leaving the home tab and coming back rebuilds the home view.
        tab(home, R.id.nav_category);
        View again = tab(home, R.id.nav_home).getView();
        // More than two characters means a figure has come after the two-character ₹ prefix, so
        // the home data was loaded again.
        waitUntil("the home figures", () -> ((TextView) again.findViewById(R.id.montly_sale_text_sale)).getText().length() > 2);
        // The latest dialog is still the one closed above, so no second popup was created on the
        // return.
        assertTrue("the popup shows once per launch", popup == ShadowDialog.getLatestDialog());

        // Typing narrows the areas to Baner; picking it must set Baner (3), not the first area of the full list.
        AutoCompleteTextView area = again.findViewById(R.id.actvArea);
        area.requestFocus();
        area.setText("Ban");
        waitUntil("the filtered areas", () -> area.getAdapter().getCount() == 1);
        // The dropdown's list shows the filtered adapter; tap its first (only) row.
        android.widget.ListView dropdown = new android.widget.ListView(home);
        dropdown.setAdapter(area.getAdapter());
        // Passing the filtered dropdown as the parent makes position 0 mean the only filtered
        // entry; the view and id arguments are given as null and 0.
        area.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        waitUntil("the area answer", () -> "Area Updated Successfully".equals(latestToast()));
        // Area 3 is Baner, the one entry left after typing Ban.
        assertEquals(Integer.valueOf(3), backend.store().user(ME).default_area_id);

        // The pending complaints counted are those raised in the default area by others.
        long pending;
        // Counted under the Store lock: pending complaints whose author is not this user and whose
        // author's areas include area 3.
        synchronized (backend.store()) {
            pending = backend.store().complaints.stream().filter(c -> c.user_id != ME && c.status.equals("pending"))
                    .filter(c -> backend.store().user(c.user_id).area_ids.contains(3)).count();
        }
        TextView complaints = again.findViewById(R.id.tvComplaintCount);
        // The screen must show exactly this count as plain digits.
        waitUntil("the complaint count", () -> complaints.getText().toString().equals(String.valueOf(pending)));
    }

    @Test
    public void trackingStartsOnceLocationIsAllowedAndSendsThePositions() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = loginSalesPerson();
        // Home asks for fine location as soon as it starts; the request is read back here to
        // replay its answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // No tracking service may start before the permission is granted.
        assertNull(shadowOf(app).getNextStartedService());

        // The shadow grant makes later permission checks pass, and the result callback is
        // delivered by hand with the same request code and permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted answer must start the foreground location service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationForegroundService.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent the app started, and only its create step is run.
        LocationForegroundService service = Robolectric.buildService(LocationForegroundService.class, started).create().get();
        int before = backend.store().locations.size();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setAccuracy(5);
        // Setting provider, coordinates, accuracy, wall time and elapsed-realtime nanos gives a
        // fix that Location.isComplete accepts.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The Store keeps earlier positions, so the test waits for the count to grow past its
        // value before the fix.
        waitUntil("the position to reach the backend", () -> backend.store().locations.size() > before);
        // The newest position is the last one appended.
        Store.SentLocation sent = backend.store().locations.get(backend.store().locations.size() - 1);
        assertEquals(ME, sent.user_id);
        assertEquals(18.5204, sent.latitude, 1e-6);
        assertEquals(73.8567, sent.longitude, 1e-6);
        // Destroyed at the end of the test.
        service.onDestroy();
    }

    @Test
    public void refusedLocationOffersTheAppSettings() {
        HomeActivity home = loginSalesPerson();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // A denied answer must show the dialog about permanently denied location instead of
        // starting tracking.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("permanently denied location permission"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings screen is started after the positive button is clicked, so the test waits
        // for the start to be recorded.
        waitUntil("the settings screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's own package, so the details screen is for this app.
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void catalogueListAndDetailChangeTheServerCart() {
        synchronized (backend.store()) {
            // Empties this user's cart under the lock, so every quantity below starts from 0.
            backend.store().cart.removeIf(c -> c.user_id == ME);
        }
        HomeActivity home = loginSalesPerson();
        // At least four categories, with Beverages first.
        RecyclerView categories = rows(tab(home, R.id.nav_category).getView(), R.id.categoryRecyclerView, 4);
        assertTrue(textOf(row(categories, 0)).contains("Beverages"));
        row(categories, 0).performClick();
        spProductListActivity list = follow(home, spProductListActivity.class);
        RecyclerView products = rows(list.getWindow().getDecorView(), R.id.recyclerProductList, 2);
        // Mango Drink is product 101 and Cola is product 102, as the waits on quantityOf below
        // show.
        View mango = row(products, 0), cola = row(products, 1);
        assertTrue(textOf(mango).contains("Mango Drink 200 ml"));

        mango.findViewById(R.id.btnAddToCart_product).performClick();
        // Each button press changes the server's cart, so the test waits on the Store rather than
        // on the screen.
        waitUntil("Mango in the cart", () -> quantityOf(101) == 1);
        mango.findViewById(R.id.ssplbtnIncrease).performClick();
        waitUntil("two Mango", () -> quantityOf(101) == 2);

        cola.findViewById(R.id.btnAddToCart_product).performClick();
        waitUntil("Cola in the cart", () -> quantityOf(102) == 1);
        EditText colaQty = cola.findViewById(R.id.sspltvQuantity);
        colaQty.requestFocus();
        // Typing a quantity into the focused field sends it to the server.
        colaQty.setText("5");
        waitUntil("five Cola", () -> quantityOf(102) == 5);
        colaQty.clearFocus();
        // The focus is dropped first; the minus press then takes Cola from five to four.
        cola.findViewById(R.id.ssplbtnDecreaseminus).performClick();
        waitUntil("four Cola", () -> quantityOf(102) == 4);
        TextView viewCart = list.findViewById(R.id.btnViewCart_productList);
        // Six items means two Mango plus four Cola.
        assertEquals("View Cart (6)  ₹160.00", viewCart.getText().toString());

        mango.findViewById(R.id.productCard).performClick();
        spProductDetailActivity detail = follow(list, spProductDetailActivity.class);
        assertEquals("Mango Drink 200 ml", ((TextView) detail.findViewById(R.id.productName_details)).getText().toString());
        EditText qty = detail.findViewById(R.id.tvQuantity);
        qty.performClick();
        qty.setText("3");
        qty.clearFocus();
        // Dropping the focus sends the typed 3 from the detail screen.
        waitUntil("three Mango from the detail", () -> quantityOf(101) == 3);

        // Removed while the quantity field still has the focus: the product stays out of the cart.
        qty.performClick();
        qty.setText("4");
        detail.findViewById(R.id.btnDecrease).performClick();
        // Confirms the removal dialog that a decrease from the detail screen brings up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dispatcher of the app's own OkHttp client: waiting for no running calls as well as
        // quantity 0 makes sure no request still in flight can put Mango back after the check.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.galtavia.cguindia.Utils.ApiClient.getClient(detail).callFactory()).dispatcher();
        waitUntil("Mango removed from the detail", () -> calls.runningCallsCount() == 0 && quantityOf(101) == 0);
        detail.findViewById(R.id.btnAddToCart).performClick();
        // After the removal, adding from the detail screen starts again at quantity 1.
        waitUntil("Mango added from the detail", () -> quantityOf(101) == 1);

        detail.findViewById(R.id.viewcart).performClick();
        Intent toCart = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toCart.getComponent().getClassName());
        // The cart is reached by reopening Home with the open_tab extra set to the cart tab, not
        // by a separate screen.
        assertEquals(R.id.nav_cart, toCart.getIntExtra("open_tab", -1));
    }

    @Test
    public void cartQuantityDiscountRemoveAndOrderForMyRetailer() {
        synchronized (backend.store()) {
            // Clears this user's cart so that only the three lines seeded below are in it.
            backend.store().cart.removeIf(c -> c.user_id == ME);
        }
        HomeActivity first = loginSalesPerson();
        // The empty default would make the seeding posts fail their status check, so a stored
        // token is required.
        String token = first.getSharedPreferences("cgu_prefs", 0).getString("auth_token", "");
        // Seeds two Chips (103), one Peanuts (104) and one Mango (101) the way the app would send
        // them.
        post(token, "add-or-update-cart", "product_id=103&quantity=2");
        post(token, "add-or-update-cart", "product_id=104&quantity=1");
        post(token, "add-or-update-cart", "product_id=101&quantity=1");
        // A fresh Home asked to open the cart tab loads the seeded lines. setup runs its lifecycle
        // so the fragment and its views exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(first, HomeActivity.class).putExtra("open_tab", R.id.nav_cart)).setup().get();
        View cart = shown(home).getView();
        RecyclerView lines = rows(cart, R.id.sprvCartItems_sale, 3);
        TextView total = cart.findViewById(R.id.sptvTotalPrice_sale);
        // Chips cost 10 each (60 for six, as the comment below shows) and Peanuts 38, so 74 − 20 −
        // 38 leaves 16 for Mango.
        assertEquals("₹ 74.00", total.getText().toString());

        // Chips: quantity 2 → 6 with 10 % off: 60 − 6 = 54. Both the quantity and the discount reach the cart.
        View chips = row(lines, 0);
        assertTrue(textOf(chips).contains("Potato Chips 50 g"));
        chips.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etQty)).setText("6");
        ((RadioButton) dialog.findViewById(R.id.rbPercent)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etDiscount)).setText("10");
        // The dialog works out the final price before anything is sent.
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("Final Total: ₹ 54.00"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the quantity and the discount type must reach the server line.
        waitUntil("the discount and quantity", () -> quantityOf(103) == 6 && "percent".equals(line(103).discount_type));
        // The server stores the 10 % rate itself, not the ₹6 it takes off.
        assertEquals(10, line(103).discount_value, 0);
        // 54 for Chips plus 38 for Peanuts plus 16 for Mango gives 108.
        assertEquals("₹ 108.00", total.getText().toString());

        // Peanuts ₹38 with ₹500 off: a discount that leaves nothing is none, on screen and in the order.
        layout(lines);
        row(lines, 1).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.rbFix)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etDiscount)).setText("500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server keeps the 500 as entered, yet the total stays 108 and the order below carries
        // 0.0 for Peanuts.
        waitUntil("the peanuts discount", () -> line(104).discount_value == 500);
        assertEquals("₹ 108.00", total.getText().toString());

        layout(lines);
        // Row 2 is the Mango line, product 101.
        row(lines, 2).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the line removed", () -> "Item removed".equals(latestToast()));
        assertNull(line(101));
        // 108 minus Mango's 16 gives 92.
        assertEquals("₹ 92.00", total.getText().toString());

        cart.findViewById(R.id.spbtnPlaceOrder_sale).performClick();
        CartCheckActivity check = follow(home, CartCheckActivity.class);
        check.findViewById(R.id.btnCheck).performClick();
        // Checking out with no retailer chosen is refused with a toast.
        assertEquals("Please select retailer", latestToast());
        RecyclerView retailers = rows(check.getWindow().getDecorView(), R.id.rvRetailer_recycler, 3);
        // The picker must list exactly this user's distinct retailers.
        Set<Integer> mine = Set.copyOf(backend.store().user(ME).retailer_ids);
        assertEquals(mine.size(), retailers.getAdapter().getItemCount());
        View pooja = null;
        for (int i = 0; i < retailers.getAdapter().getItemCount(); i++) {
            if (textOf(row(retailers, i)).contains("Pooja Sharma")) pooja = row(retailers, i);
        }
        assertNotNull(pooja);
        pooja.performClick();
        check.findViewById(R.id.btnCheck).performClick();
        // The checkout screen shows the total as a plain double.
        assertEquals("92.0", ((TextView) check.findViewById(R.id.tvTotal)).getText().toString());
        int ordersBefore = backend.store().orders.size();
        check.findViewById(R.id.btnCheckout).performClick();
        waitUntil("the order", () -> backend.store().orders.size() > ordersBefore);

        Store.Order order = backend.store().orders.get(backend.store().orders.size() - 1);
        // The order goes from retailer 22, Pooja Sharma, to 11, and records this user as its sales
        // person.
        assertEquals(22, order.sender_id);
        assertEquals(11, order.receiver_id);
        assertEquals(Integer.valueOf(ME), order.sales_person_id);
        // Each item becomes productIdxquantity-discount, so Chips give 103x6-6.0: 10 % of 6 × 10.
        List<String> items = order.items.stream().map(l -> l.product_id + "x" + l.quantity + "-" + l.discount).collect(Collectors.toList());
        assertEquals(List.of("103x6-6.0", "104x1-0.0"), items);
        // Placing the order empties this user's cart on the server.
        assertTrue(backend.store().cartOf(ME).isEmpty());
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Order Confirmed"));

        // Two lines removed quickly, the second confirmed after the first is gone: it removes its own line.
        post(token, "add-or-update-cart", "product_id=105&quantity=1");
        post(token, "add-or-update-cart", "product_id=106&quantity=1");
        post(token, "add-or-update-cart", "product_id=107&quantity=1");
        // A new Home opens on the cart tab so the three new lines are loaded.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class,
                new Intent(first, HomeActivity.class).putExtra("open_tab", R.id.nav_cart)).setup().get();
        RecyclerView three = rows(shown(again).getView(), R.id.sprvCartItems_sale, 3);
        assertTrue(textOf(row(three, 0)), textOf(row(three, 0)).contains("Herbal Soap"));
        row(three, 1).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second dialog is opened while the first removal may still be in flight.
        row(three, 2).findViewById(R.id.btnDelete).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Once 106 is gone the list has two rows, so position 2 no longer exists when the second
        // dialog is confirmed.
        waitUntil("the first removal", () -> line(106) == null && three.getAdapter().getItemCount() == 2);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second confirmation must remove 107, the line it was opened for, leaving 105 in
        // place.
        waitUntil("the second removal", () -> line(107) == null && three.getAdapter().getItemCount() == 1);
        assertNotNull(line(105));
        layout(three);
        assertTrue(textOf(three), textOf(three).contains("Herbal Soap"));

        // The last line removed and the cart left before the answer comes: the late answer leaves the gone cart be.
        row(three, 0).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((BottomNavigationView) again.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_home);
        // Runs the tab switch now, so the cart fragment is gone before the server answers.
        again.getSupportFragmentManager().executePendingTransactions();
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.galtavia.cguindia.Utils.ApiClient.getClient(again).callFactory()).dispatcher();
        // Waits until no call is running and the server no longer has 105.
        waitUntil("the late answer", () -> calls.runningCallsCount() == 0 && line(105) == null);
        // Runs whatever the late answer queued on the main thread while the test is still active,
        // so an error in it fails this test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
