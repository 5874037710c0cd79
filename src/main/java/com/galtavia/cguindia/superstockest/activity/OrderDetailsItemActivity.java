/*
 * Shows the items of one order in a list and lets an item's quantity be edited. The items arrive
 * as a JSON string in the "order_items" extra. onCreate sets edge-to-edge padding, parses the JSON
 * into productList, gives that list to MyOrderItemDetailsAdapter with this activity as its
 * listener, and runs the total pass. An edit click from the adapter opens
 * OrderSummaryEditDialogFragment. The new quantity is written into the item and routed through
 * onProductUpdated, which redraws that row and reruns the total pass.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.OrderItemModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.MyOrderItemDetailsAdapter;
import com.galtavia.cguindia.superstockest.fragment.OrderSummaryEditDialogFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderDetailsItemActivity extends AppCompatActivity
        implements MyOrderItemDetailsAdapter.OrderSummaryListener {

    private List<OrderItemModel> productList;
    private RecyclerView productRecyclerView;
    private MyOrderItemDetailsAdapter adapter;
    private NumberFormat currencyFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_order_details_item);

        // Pads the root view by the system bar insets, since edge-to-edge drawing places content
        // under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Initialize currency formatter
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        initViews();
        setupToolbar();
        // Must run before setupRecyclerView and calculateAndSetTotal, because both read
        // productList.
        loadOrderItemsFromIntent();
        setupRecyclerView();
        calculateAndSetTotal();
    }

    private void initViews() {
        productRecyclerView = findViewById(R.id.productRecyclerView_my_ord);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar_my_ord);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void loadOrderItemsFromIntent() {
        String orderItemsJson = getIntent().getStringExtra("order_items");
        if (orderItemsJson != null && !orderItemsJson.isEmpty()) {
            Type listType = new TypeToken<List<OrderItemModel>>() {}.getType();
            // The TypeToken carries the generic element type to Gson, since
            // List<OrderItemModel>.class cannot be written in Java.
            productList = new Gson().fromJson(orderItemsJson, listType);
        } else {
            // An empty list keeps the adapter and the total loop from receiving a null list.
            productList = new ArrayList<>();
            Toast.makeText(this, "No items found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupRecyclerView() {
        // The third argument registers this activity as the adapter's OrderSummaryListener.
        adapter = new MyOrderItemDetailsAdapter(this, productList, this);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setAdapter(adapter);
    }

    /**
     * Sums the grand totals of items whose status is not "reject", ignoring case. A value that
     * fails to parse is skipped, so "120.50" and "abc" add up to 120.5.
     */
    private void calculateAndSetTotal() {
        double total = 0;
        for (OrderItemModel product : productList) {
            // Putting the literal first stops a null status from throwing, and an item with a null
            // status is counted.
            if (!"reject".equalsIgnoreCase(product.getStatus())) {
                try {
                    total += Double.parseDouble(product.getGrandTotal());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onProductUpdated(int position, OrderItemModel product) {
        // Only the edited row is redrawn.
        adapter.notifyItemChanged(position);
        calculateAndSetTotal();
    }

    @Override
    public void onEditQuantityClicked(int position, OrderItemModel product) {
        OrderSummaryEditDialogFragment dialog =
                OrderSummaryEditDialogFragment.newInstance(product.getProductName(), product.getQuantity());

        // The lambda captures position and product, so the new quantity goes to the item that was
        // clicked when the dialog opened.
        dialog.setOnQuantityUpdatedListener(newQuantity -> {
            product.setQuantity(newQuantity);
            onProductUpdated(position, product);
        });

        // The tag names this dialog inside the fragment manager.
        dialog.show(getSupportFragmentManager(), "EditQuantityDialog");
    }

}
