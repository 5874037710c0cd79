/*
 * Shows one product passed in the launching Intent and lets a salesperson add it to the server
 * cart, change its quantity there, or remove it. onCreate finds the views, reads the serialized
 * product and fills the screen, then wires the listeners, in that order. The cart listeners change
 * the same product object and call sendToCart with an absolute quantity, so the local flags and
 * the server cart move together. A typed quantity is committed only when the field loses focus.
 * Server replies only show a toast on error, and the screen's state is not rolled back when a
 * request fails.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.spProductModel;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class spProductDetailActivity extends AppCompatActivity {

    private ViewPager2 productImageViewPager;
    private TextView productName, stockStatus, productPrice, productDescription, productCode;
    private EditText tvQuantity;

    private MaterialButton btnDecrease, btnAddToCart, btnViewCart;
    private LinearLayout quantitySelectorLayout;
    private ImageView backArrow;

    /**
     * Last committed quantity. It starts at 1 and is reset from the product in populateViews and
     * from the typed text in commitQuantity.
     */
    private int quantity = 1;
    private spProductModel product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // initViews must run first because populateViews, reached through getIntentData, writes
        // into the views it finds; the listeners only read product when they are clicked.
        initViews();
        getIntentData();
        setupClickListeners();
    }

    /* ================= INIT ================= */

    private void initViews() {
        productImageViewPager = findViewById(R.id.productImageViewPager);

        productName = findViewById(R.id.productName_details);
        stockStatus = findViewById(R.id.stockStatus);
        productPrice = findViewById(R.id.productPrice_details);
        productDescription = findViewById(R.id.productDescription_details);
        productCode = findViewById(R.id.productCode);

        tvQuantity = findViewById(R.id.tvQuantity);
        btnDecrease = findViewById(R.id.btnDecrease);
        btnAddToCart = findViewById(R.id.btnAddToCart);
        btnViewCart = findViewById(R.id.viewcart);

        quantitySelectorLayout = findViewById(R.id.quantitySelectorLayout);
        backArrow = findViewById(R.id.pdback_arrow);

        backArrow.setOnClickListener(v -> onBackPressed());
    }

    /* ================= DATA ================= */

    private void getIntentData() {
        // Without the PRODUCT_DETAIL extra the screen closes with a toast. finish() only schedules
        // the close, so onCreate still goes on to set up the listeners.
        if (getIntent() != null && getIntent().hasExtra("PRODUCT_DETAIL")) {

            product = (spProductModel)
                    getIntent().getSerializableExtra("PRODUCT_DETAIL");

            if (product != null) {
                populateViews();
            }

        } else {
            Toast.makeText(this, "Product not found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void populateViews() {
        productName.setText(product.getProductName());
        productPrice.setText("\u20b9 " + product.getRetailerPrice());
        productDescription.setText(product.getDescription());
        productCode.setText("Product Code : " + product.getProductCode());

        // A quantity of 0 or less, as a product that is not in the cart has, shows as 1: 0 gives
        // 1, 3 stays 3.
        quantity = product.getQuantity() > 0 ? product.getQuantity() : 1;
        tvQuantity.setText(String.valueOf(quantity));

        // Add to Cart and the quantity selector are always toggled opposite to each other, so only
        // one is visible at a time.
        if (product.isInCart()) {
            btnAddToCart.setVisibility(View.GONE);
            quantitySelectorLayout.setVisibility(View.VISIBLE);
        } else {
            btnAddToCart.setVisibility(View.VISIBLE);
            quantitySelectorLayout.setVisibility(View.GONE);
        }
        // The cursor stays hidden until the field is tapped; the click listener then shows it and
        // the keyboard.
        tvQuantity.setCursorVisible(false);
        tvQuantity.setSingleLine(true);
    }

    /* ================= CLICK LISTENERS ================= */

    private void setupClickListeners() {

        // Adding always starts at quantity 1 on the server, whatever the field showed before.
        btnAddToCart.setOnClickListener(v -> {
            product.setInCart(true);
            product.setQuantity(1);

            btnAddToCart.setVisibility(View.GONE);
            quantitySelectorLayout.setVisibility(View.VISIBLE);
            tvQuantity.setText("1");
            sendToCart(1);

            Toast.makeText(this,
                    product.getProductName() + " added to cart",
                    Toast.LENGTH_SHORT).show();
        });


        // Remove item from cart after confirmation
        btnDecrease.setOnClickListener(v -> {
            // Despite its name, this button never decrements; after confirmation it removes the
            // whole item by sending 0.
            new AlertDialog.Builder(this)
                    .setTitle("Remove Item")
                    .setMessage("Remove this item from cart?")
                    .setPositiveButton("Yes", (d, w) -> {
                        product.setInCart(false);
                        product.setQuantity(0);
                        sendToCart(0);

                        btnAddToCart.setVisibility(View.VISIBLE);
                        quantitySelectorLayout.setVisibility(View.GONE);


                    })
                    .setNegativeButton("No", null)
                    .show();
        });

        // Cart
        btnViewCart.setOnClickListener(v -> {
            // As the product list's View Cart: back to Home on the cart tab.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("role", "sales_person");
            intent.putExtra("open_tab", R.id.nav_cart);
            // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task: it gets the
            // extras through onNewIntent, and the activities above it, this one included, are
            // finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        tvQuantity.setOnClickListener(v -> {
            tvQuantity.setCursorVisible(true);
            tvQuantity.requestFocus();

            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(tvQuantity, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The quantity is only committed when the field loses focus, not on each keystroke. A
        // removed product is not committed: hiding the selector on removal also takes the focus.
        tvQuantity.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && product.isInCart()) {
                commitQuantity();
            }
        });
    }

    /**
     * Parses the typed text. Empty or non-numeric text, or a number beyond int range, falls back
     * to 1, and values below 1 are raised to 1: "0" gives 1, "abc" gives 1, "7" gives 7.
     */
    private void commitQuantity() {
        int newQuantity = 1;
        try {
            newQuantity = Integer.parseInt(tvQuantity.getText().toString());
            if (newQuantity < 1) newQuantity = 1;
        } catch (Exception ignored) {
        }

        quantity = newQuantity;
        tvQuantity.setText(String.valueOf(quantity));

        product.setQuantity(quantity);
        // Marking the product as in the cart again keeps the flag true for a product that was
        // already in it.
        product.setInCart(true);
        sendToCart(quantity);

        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden here because the commit ends editing, and the field may no
            // longer hold focus to close it.
            imm.hideSoftInputFromWindow(tvQuantity.getWindowToken(), 0);
        }

        tvQuantity.clearFocus();
        tvQuantity.setCursorVisible(false);
    }

    /** Sets the product's quantity in the server cart (absolute; 0 removes it), as the product list does. */
    private void sendToCart(int qty) {
        String token = getSharedPreferences("cgu_prefs", MODE_PRIVATE).getString("auth_token", "");
        ApiClient.getClient(this).create(ApiService.class)
                .addOrUpdateCart("Bearer " + token, product.getId(), qty)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                        // Only failures are reported. A successful reply changes nothing on
                        // screen, and state changed before the request stays as it is when the
                        // request fails.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(spProductDetailActivity.this, "API Error", Toast.LENGTH_SHORT).show();
                        } else if (!response.body().isStatus()) {
                            Toast.makeText(spProductDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        Toast.makeText(spProductDetailActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
