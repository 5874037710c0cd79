/*
 * Shows one product received as a Serializable extra, with an image slider, price, code and an
 * editable cart quantity, and hands the changed product back to the caller as the activity result.
 * getIntentData finishes the screen when the extra is missing; populateUI shows the quantity row
 * only for products already in the cart. A typed quantity is committed on an editor action or on
 * focus loss through commitQuantity, which clamps it, marks the product as in the cart and sets
 * the result. Removal, after a confirm dialog, zeroes the quantity and also sets the result.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.galtavia.cguindia.salesperson.Model.spProductModel;
import com.galtavia.cguindia.superstockest.Adaptor.ImageSliderAdapter;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends AppCompatActivity {

    private spProductModel product;
    private ViewPager2 productImageViewPager;
    private TextView productName, productPrice, productDescription, productCode;
    private EditText tvQuantity;
    private MaterialButton btnRemove, btnViewCart;
    private LinearLayout quantitySelectorLayout;

    /**
     * Mirrors the product's quantity: it is 1 for products not in the cart and is replaced by each
     * commit.
     */
    private int quantity = 1;
    private ImageView backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        initViews();
        getIntentData();
        setupClicks();
    }

    // ================= INIT VIEWS =================
    private void initViews() {
        productImageViewPager = findViewById(R.id.productImageViewPager);
        productName = findViewById(R.id.productName_details);
        productPrice = findViewById(R.id.productPrice_details);
        productDescription = findViewById(R.id.productDescription_details);
        productCode = findViewById(R.id.productCode);

        tvQuantity = findViewById(R.id.tvQuantity);
        btnRemove = findViewById(R.id.btnDecrease);
        btnViewCart = findViewById(R.id.viewcart);
        quantitySelectorLayout = findViewById(R.id.quantitySelectorLayout);
        backArrow = findViewById(R.id.pdback_arrow);
        backArrow.setOnClickListener(v -> onBackPressed());
        // Numeric input with a single line, so the keyboard shows a done action that reaches the
        // editor-action listener.
        tvQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Make it single line so action done works
        tvQuantity.setSingleLine(true);

        // Hide cursor by default
        tvQuantity.setCursorVisible(false);
    }

    // ================= GET DATA =================
    private void getIntentData() {
        // Without the extra the screen shows a message and finishes; populateUI runs only when a
        // product was received.
        if (getIntent() != null && getIntent().hasExtra("PRODUCT_DETAIL")) {
            product = (spProductModel) getIntent().getSerializableExtra("PRODUCT_DETAIL");
            populateUI();
        } else {
            Toast.makeText(this, "Product not found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // ================= POPULATE UI =================
    private void populateUI() {
        productName.setText(product.getProductName());
        // Prefixes the rupee sign to the super stockist price.
        productPrice.setText("\u20b9 " + product.getSuperStockistPrice());
        productDescription.setText(product.getDescription());
        productCode.setText("Product Code : " + product.getProductCode());

        List<String> imageList = new ArrayList<>();

        // The primary image comes first, followed by any secondary images, which sets the slider's
        // order.
        if (product.getPrimaryImage() != null && !product.getPrimaryImage().isEmpty()) {
            imageList.add(product.getPrimaryImage());
        }

        if (product.getSecondaryImage() != null && !product.getSecondaryImage().isEmpty()) {
            imageList.addAll(product.getSecondaryImage());
        }

        // The slider still gets its adapter when the list is empty; it just has no pages.
        if (imageList.isEmpty()) {
            Toast.makeText(this, "No images found", Toast.LENGTH_SHORT).show();
        }

        ImageSliderAdapter adapter = new ImageSliderAdapter(this, imageList);
        productImageViewPager.setAdapter(adapter);

        // Agar cart se aaya hai toh visible karein, nahi toh hide rakhein
        if (product.isInCart()) {
            quantitySelectorLayout.setVisibility(android.view.View.VISIBLE);
            // A product from the cart keeps its stored quantity; any other product shows 1 in a
            // hidden field.
            quantity = product.getQuantity();
        } else {
            // Yahan hum force karenge ki agar cart mein nahi hai toh ye hide hi rahe
            quantitySelectorLayout.setVisibility(android.view.View.GONE);
            quantity = 1;
        }

        tvQuantity.setText(String.valueOf(quantity));
    }




    // ================= BUTTON CLICKS =================
    private void setupClicks() {

        // View Cart opens the cart tab of Home, as the product list's View Cart does.
        btnViewCart.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            // Opens Home on its cart tab; the flags reuse an existing Home instance instead of
            // stacking a new one.
            intent.putExtra("open_tab", R.id.nav_cart);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        // Remove from cart
        btnRemove.setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setTitle("Remove Item")
                    .setMessage("Remove this item from cart?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        // Removal sets the quantity to 0, which commitQuantity never produces, so
                        // the caller sees a product marked out of the cart with no quantity.
                        product.setInCart(false);
                        product.setQuantity(0);

                        // Hide quantity selector
                        quantitySelectorLayout.setVisibility(android.view.View.GONE);

                        // Send result to previous screen
                        sendResult();
                    })
                    .setNegativeButton("No", null)
                    .show();
        });

        // EditText click handling
        tvQuantity.setOnClickListener(v -> {
            // Show cursor and keyboard when clicked
            tvQuantity.setCursorVisible(true);
            tvQuantity.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(tvQuantity, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Handle enter key press
        tvQuantity.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action, not just done, commits the value. Returning true stops the
            // default handling of that action.
            commitQuantity();
            return true; // consume the event
        });

        tvQuantity.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus also commits. commitQuantity clears focus itself, which can bring it
            // back here once more with the already-clamped text, and that second pass stores the
            // same value again.
            if (!hasFocus) {
                commitQuantity();
            }
        });


    }
    /**
     * Parses the field and falls back to 1 for empty, non-numeric, out-of-int-range or values
     * below 1. For example, "0" becomes 1, "abc" becomes 1 and "5" stays 5.
     */
    private void commitQuantity() {

        String input = tvQuantity.getText().toString();
        int qty = 1;

        try {
            qty = Integer.parseInt(input);
            if (qty < 1) qty = 1;
        } catch (Exception e) {
            qty = 1;
        }

        quantity = qty;

        // UI update
        tvQuantity.setText(String.valueOf(qty));

        // Product update
        product.setQuantity(qty);
        // A commit puts the product back into the cart even after it was removed.
        product.setInCart(true);

        // Keyboard close
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // The window token is checked because the keyboard can only be hidden from a view attached
        // to a window.
        if (imm != null && tvQuantity.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(tvQuantity.getWindowToken(), 0);
        }

        // Focus + cursor hide
        tvQuantity.clearFocus();
        tvQuantity.setCursorVisible(false);

        sendResult();
    }


    // ================= SEND RESULT =================
    private void sendResult() {
        // Records the whole product as the RESULT_OK payload without finishing the screen; each
        // call replaces the previous result, so the caller receives the last change when the user
        // leaves.
        Intent intent = new Intent();
        intent.putExtra("UPDATED_PRODUCT", product);
        setResult(RESULT_OK, intent);
    }

}
