/*
 * Shows the products of one category for the signed-in user, lets the rows change cart quantities,
 * and keeps a View Cart button showing the cart's item count and value. onCreate reads the
 * category from the intent and the token and role from the cgu_prefs preferences, builds the list
 * and search box, then calls loadProductsFromApi. That load marks products already in the server's
 * cart, hands those cart lines to CartManager and gives the list to the adapter. onResume copies
 * CartManager's quantities back onto the products and redraws. The button total prices each
 * product with the column matching the stored role, through getProductPriceByUserRole.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Model.CartItem;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.CartManager;
import com.galtavia.cguindia.salesperson.Model.ProductResponse;
import com.galtavia.cguindia.salesperson.Model.spProductModel;
import com.galtavia.cguindia.superstockest.Adaptor.ProductListAdaptor;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProductListActivity extends AppCompatActivity {

    private ImageView plback_arrow;
    private RecyclerView recyclerView;
    private List<spProductModel> productList;
    private ProductListAdaptor productAdapter;
    /**
     * Token prefixed with "Bearer ", sent with the product request and handed to the adapter.
     */
    private String bearerToken;

    private MaterialButton btnViewCart;
    /**
     * Role read from preferences at start and forwarded to HomeActivity when the cart is opened.
     */
    private String userType = "";

    /**
     * Kept as text because the product request takes it as a string; a launch without the extra
     * turns it into "-1".
     */
    private String categoryId = "";
    private String categoryName = "";

    /**
     * DefaultLocale is suppressed for the String.format totals, which follow the device's default
     * locale when printing two decimals.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // Back Button
        plback_arrow = findViewById(R.id.plback_arrow);
        plback_arrow.setOnClickListener(v -> finish());

        // ---- Get Category from Intent ----
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra falls back to -1 when CATEGORY_ID is absent, so the request then asks
            // for category "-1".
            categoryId = String.valueOf(intent.getIntExtra("CATEGORY_ID", -1));
            categoryName = intent.getStringExtra("CATEGORY_NAME");
        }

        // ---- Load User Data ----
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        userType = sp.getString("user_role", "");

        // finish() only schedules closing, so onCreate keeps running and the rest of the screen is
        // still built.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            finish();
        }
        bearerToken = "Bearer " + token;

        // ---- View Cart Button ----
        btnViewCart = findViewById(R.id.btnViewCart_productList);

        // ---- Setup RecyclerView ----
        recyclerView = findViewById(R.id.recyclerProductList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productList = new ArrayList<>();

        // The adapter calls back with whether any item is in the cart, the item count and the
        // amount. The button text matches updateCartUIOnLoad, e.g. 3 items worth 361.5 show "View
        // Cart (3)  ₹361.50".
        productAdapter = new ProductListAdaptor(
                this,
                productList,
                (hasItems, totalQty, totalAmount) -> {
                    if (hasItems) {
                        btnViewCart.setVisibility(View.VISIBLE);
                        btnViewCart.setText("View Cart (" + totalQty + ")  ₹" + String.format("%.2f", totalAmount));
                    } else {
                        btnViewCart.setVisibility(View.GONE);
                    }
                },
                bearerToken
        );

        recyclerView.setAdapter(productAdapter);

        // ---- Search Setup ----
        SearchView searchView = findViewById(R.id.searchDistributor_pl);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();

        // Both submit and every keystroke run the adapter's filter, so the list narrows while
        // typing. Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                productAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                productAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // ---- View Cart Click ----
        btnViewCart.setOnClickListener(v -> {
            Intent homeIntent = new Intent(ProductListActivity.this, HomeActivity.class);

            homeIntent.putExtra("role", userType);
            Log.d("UserType", userType);
            homeIntent.putExtra("open_tab", R.id.nav_cart);
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task and removes
            // the activities above it, this one included, instead of stacking a new home screen.
            // open_tab names the cart tab to show.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(homeIntent);

        });

        // ---- LOAD API PRODUCTS ----
        loadProductsFromApi();
        Log.e("PRICE_DEBUG", "User Role = " + userType);



    }

    private void loadProductsFromApi() {

        // The field gets a new list here, so it is a different object from the list the adapter
        // was built with until updateList passes it over on success.
        productList = new ArrayList<>();

        Retrofit apiClient = ApiClient.getClient(ProductListActivity.this);
        ApiService apiService = apiClient.create(ApiService.class);

        Call<ProductResponse> call = apiService.getProducts(bearerToken, categoryId);

        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // Only a successful HTTP response whose body reports status true changes the list;
                // any other response leaves the screen as it was, with no message.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                    productList.clear();
                    // The server's cart lines go to CartManager, which onResume syncs the rows from.
                    List<CartItem> cartItems = new ArrayList<>();

                    for (spProductModel product : response.body().getData()) {

                        // CART DATA MAP KARO
                        if (product.getCartItems() != null && product.getCartItems().getQuantity() > 0) {

                            int qty = product.getCartItems().getQuantity();

                            product.setQuantity(qty);
                            product.setInCart(true);
                            cartItems.add(product.getCartItems());
                            Log.e("PRICE_DEBUG",
                                    "API Product → ID=" + product.getId()
                                            + " Name=" + product.getProductName()
                                            + " Retailer=" + product.getRetailerPrice()
                                            + " Distributor=" + product.getDistributorPrice()
                                            + " SuperStockist=" + product.getSuperStockistPrice());

                        } else {
                            product.setQuantity(0);
                            product.setInCart(false);
                        }

                        productList.add(product);
                    }
                    // CartManager receives only the lines collected from this response.
                    CartManager.getInstance().setItems(cartItems);

                    productAdapter.updateList(productList);

                    // CART TOTAL SYNC KARO
                    updateCartUIOnLoad();
                }
            }

            // Network or parsing failures show the error text; the list keeps whatever it held
            // before.
            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                Toast.makeText(ProductListActivity.this, "Failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Matches each loaded product to CartManager by id. A found item sets the product's cart line,
     * in-cart flag and quantity; a missing one clears the flag and zeroes the quantity. With no
     * products loaded yet, the loop does nothing.
     */
    private void syncCartWithProductList() {
        CartManager cart = CartManager.getInstance();

        for (spProductModel p : productList) {
            CartItem item = cart.getItem(p.getId());

            if (item != null) {
                p.setCart_items(item);
                p.setInCart(true);
                p.setQuantity(item.getQuantity());
            } else {
                p.setInCart(false);
                p.setQuantity(0);
            }
        }
    }
    /**
     * Rebuilds the button from the products rather than from CartManager. It sums the quantity,
     * and quantity times role price, over in-cart products, e.g. 2 at 50 plus 1 at 20 gives 3
     * items and 120.00. A zero count hides the button.
     */
    private void updateCartUIOnLoad() {
        int totalQty = 0;
        double totalAmount = 0;

        for (spProductModel product : productList) {
            if (product.isInCart() && product.getQuantity() > 0) {
                int qty = product.getQuantity();
                totalQty += qty;

                double unitPrice = getProductPriceByUserRole(product);
                Log.e("PRICE_DEBUG", "PRICE_PICKED → price=" + unitPrice);
                totalAmount += (qty * unitPrice);
            }
        }

        if (totalQty > 0) {
            btnViewCart.setVisibility(View.VISIBLE);
            btnViewCart.setText("View Cart (" + totalQty + ")  ₹" + String.format("%.2f", totalAmount));
        } else {
            btnViewCart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate too and each time the user comes back, e.g. from the cart, so
        // quantities changed in the shared CartManager show up here.
        super.onResume();

        // HAR BAAR RESUME PAR CART SYNC
        syncCartWithProductList();
        // The rows show the quantities the sync has just set.
        productAdapter.notifyDataSetChanged();
        updateCartUIOnLoad();
    }

    // ================= ROLE-BASED PRICE =================
    private double getProductPriceByUserRole(spProductModel product) {

        // The role is re-read from preferences on every call instead of using userType. Null
        // becomes "" and, like any unknown role, falls through to the retailer price.
        String role = getSharedPreferences("cgu_prefs", MODE_PRIVATE)
                .getString("user_role", null);

        double price;

        switch (role == null ? "" : role) {
            case "super_stockist":
                price = safeDouble(product.getSuperStockistPrice());
                break;
            case "distributor":
                price = safeDouble(product.getDistributorPrice());
                break;
            case "retailer":
            default:
                price = safeDouble(product.getRetailerPrice());
                break;
        }

        Log.e("PRICE_DEBUG", "PRICE_PICKED → ProductID=" + product.getId()
                + " Role=" + role
                + " UnitPrice=" + price);

        return price;
    }

    /**
     * Accepts a Number, or anything whose text parses as a double, e.g. "120.5" gives 120.5. Null
     * or unparsable text such as "abc" gives 0, so one bad price can't stop the total.
     */
    private double safeDouble(Object value) {
        if (value == null) return 0;
        try {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            return 0;
        }
    }
}
