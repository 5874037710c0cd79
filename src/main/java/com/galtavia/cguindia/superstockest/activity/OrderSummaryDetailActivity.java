/*
 * Shows the items of one order passed in through the launching Intent, lets the user accept,
 * reject or lower the quantity of each item, and then submits those decisions with an invoice
 * number and date to the server. onCreate reads the login data from shared preferences, parses the
 * item JSON into productList and hands that same list to the adapter, so the total, the checks and
 * the request all read the items' current state. The adapter reports changes through
 * onProductUpdated and onEditQuantityClicked. Each change recomputes the total and enables Proceed
 * only once every item has a status. Proceed opens an invoice dialog whose confirm path ends in
 * orderStatus, which sends a multipart request and, on success, returns to the home screen.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Model.OrderItemModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.superstockest.Adaptor.OrderSummaryDetailAdaptor;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's listener so that row actions come back here, where the total and the
 * Proceed button state are kept.
 */
public class OrderSummaryDetailActivity extends AppCompatActivity implements OrderSummaryDetailAdaptor.OrderSummaryListener {

    // =======================
    // VIEWS
    // =======================
    private RecyclerView productRecyclerView;
    private TextView tvTotalAmount;
    /**
     * Starts disabled in initViews and is enabled only by onProductUpdated once every item has a
     * status.
     */
    private MaterialButton btnProceed;

    // =======================
    // DATA
    // =======================
    private List<OrderItemModel> productList;
    /**
     * Built in setupRecyclerView over productList, so notifying it redraws rows from the same
     * objects this activity edits.
     */
    private OrderSummaryDetailAdaptor adapter;
    private NumberFormat currencyFormatter;

    // =======================
    // AUTH
    // =======================
    private String bearerToken = "";
    /**
     * Set only when a token exists, and stays null otherwise; it is used only in a log line of
     * orderStatus.
     */
    private String userID;
    /**
     * Passed to HomeActivity as the "role" extra after a successful submit.
     */
    private String userType = "";
    /**
     * OrderId comes from an int extra and defaults to "0" when absent; orderStatus is handed to
     * the adapter; totalOrder is the grand_total extra, shown as given in the invoice dialog.
     */
    String OrderId,orderStatus,totalOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary_detail);

        // ================= AUTH CHECK =================
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // Defaults to 0 when no id is stored, which turns userID into "0".
        int userId = sp.getInt("user_id", 0);
        String roleName = sp.getString("user_role", null);

        // Without a token the screen still loads, but bearerToken stays empty and is sent as the
        // header value on submit.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.",
                    Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            bearerToken = "Bearer " + token;
            userID = String.valueOf(userId);
            userType = roleName;
        }

        // ================= SETUP =================
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        // The order matters: the views must exist before the items load, and the items must load
        // before the adapter is built and the total is summed.
        initViews();
        setupToolbar();
        loadOrderItemsFromIntent();
        setupRecyclerView();
        calculateAndSetTotal();
    }

    private void initViews() {
        productRecyclerView = findViewById(R.id.productRecyclerView);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        btnProceed = findViewById(R.id.btnProceed);

        // Dimmed and disabled until every item is answered. An order with no items therefore never
        // enables it, because onProductUpdated is never called.
        btnProceed.setEnabled(false);
        btnProceed.setAlpha(0.5f);
        btnProceed.setOnClickListener(v -> proceedbtn());
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Opens the invoice dialog, which collects an invoice number and a date. Only its Proceed
     * button can reach orderStatus.
     */
    private void proceedbtn() {
        // Dialog create karo
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_invoice, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Views from dialog
        TextView tvDialogOrderId = dialogView.findViewById(R.id.tvOrderId);
        TextView tvDialogAmount = dialogView.findViewById(R.id.tvAmount);
        EditText etInvoice = dialogView.findViewById(R.id.etInvoice);
        EditText etDate = dialogView.findViewById(R.id.etDate);
        Button btnProceedDialog = dialogView.findViewById(R.id.btnProceedDialog);
        Button btnCancelDialog = dialogView.findViewById(R.id.btnCancelDialog);

        // Data set karo
        tvDialogOrderId.setText("Order Id " + OrderId);
        // Shows the grand_total extra, not the recomputed on-screen total, so after quantity edits
        // the two can differ.
        tvDialogAmount.setText("Total Amount: Rs. " + totalOrder);

        // Date field defaults to today's date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The same format is sent as invoice_date unless the user changes the field; Locale.US
        // keeps its digits ASCII whatever the device's language.
        etDate.setText(sdf.format(new Date()));

        // Proceed button click
        btnProceedDialog.setOnClickListener(v -> {
            String invoice = etInvoice.getText().toString().trim();
            String date = etDate.getText().toString().trim();

            // Invoice validation
            if (invoice.isEmpty()) {
                etInvoice.setError("Invoice number required");
                etInvoice.requestFocus();
                return;
            }
            // Rejects invoice numbers of one or two characters after trimming, such as "AB".
            if (invoice.length() < 3) {
                etInvoice.setError("Invoice number too short");
                etInvoice.requestFocus();
                return;
            }

            // Date validation
            if (date.isEmpty()) {
                // The date is only checked for being non-empty here; its format is checked by the
                // server's reply.
                Toast.makeText(this, "Invoice date missing", Toast.LENGTH_SHORT).show();
                return;
            }
            // The item check runs last and closes the dialog, so the user goes back to the list to
            // answer the remaining items.
            if (!isAllItemsResponded()) {
                Toast.makeText(this, "Please accept or reject all items before proceeding", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                return;
            }

            // orderStatus repeats the status and invoice checks before it builds the request.
            orderStatus(invoice, date);
            dialog.dismiss();
        });

        // Cancel button click
        btnCancelDialog.setOnClickListener(v -> dialog.dismiss());

    }
    /**
     * Treats a null, empty or blank status as unanswered. For an empty list the loop never runs,
     * so it returns true.
     */
    private boolean isAllItemsResponded() {
        for (OrderItemModel product : productList) {
            if (product.getStatus() == null || product.getStatus().trim().isEmpty()) {
                return false; // agar koi bhi item ka action nahi hai
            }
        }
        return true;
    }

    private void loadOrderItemsFromIntent() {
        // Every value comes from the launching Intent. The items arrive as a JSON array of
        // OrderItemModel.
        String itemJson = getIntent().getStringExtra("order_items");
        int orderIdInt = getIntent().getIntExtra("order_id", 0);
        OrderId = String.valueOf(orderIdInt);
        orderStatus = getIntent().getStringExtra("order_status");
        totalOrder = getIntent().getStringExtra("grand_total");
        if (itemJson != null && !itemJson.isEmpty()) {
            Type type = new TypeToken<List<OrderItemModel>>() {}.getType();
            // Gson maps the JSON array onto OrderItemModel objects, using the generic list type
            // captured by the TypeToken.
            productList = new Gson().fromJson(itemJson, type);

            for (OrderItemModel product : productList) {
                // Records the received quantity as the upper bound that onEditQuantityClicked
                // enforces.
                product.setOriginalQuantity(product.getQuantity());

                // Derives a missing unit price from the line total, so that quantity edits can
                // recompute that total. For example, a grand total of "450" with quantity 3 gives
                // a unit price of 150.0.
                if (product.getUnitPrice() == 0) {
                    double total = Double.parseDouble(product.getGrandTotal());
                    int qty = product.getQuantity();
                    product.setUnitPrice(total / qty);
                }
            }
        } else {
            productList = new ArrayList<>();
            Toast.makeText(this, "No items found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupRecyclerView() {
        // Passes this activity as the listener and the order status from the Intent, sharing
        // productList with the adapter.
        adapter = new OrderSummaryDetailAdaptor(this, productList, this, null,orderStatus);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setAdapter(adapter);
    }

    private void calculateAndSetTotal() {
        double total = 0;

        for (OrderItemModel product : productList) {
            // Only a status equal to "reject", ignoring case, is left out. Unanswered and accepted
            // items both count toward the total.
            if (!"reject".equalsIgnoreCase(product.getStatus())) {
                try {
                    total += Double.parseDouble(product.getGrandTotal());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Formats the sum as Indian-rupee currency through the en-IN locale set up in onCreate.
        tvTotalAmount.setText(currencyFormatter.format(total));
    }

    @Override
    public void onProductUpdated(int position, OrderItemModel product) {
        // Redraws the changed row first, then the total, and then the Proceed state, so every part
        // reflects the same item data.
        adapter.notifyItemChanged(position);
        calculateAndSetTotal();

        if (isAllItemsResponded()) {
            btnProceed.setEnabled(true);
            btnProceed.setAlpha(1.0f);
        } else {
            btnProceed.setEnabled(false);
            btnProceed.setAlpha(0.5f);
        }
    }

    @Override
    public void onEditQuantityClicked(int position, OrderItemModel product) {
        // The cap is the quantity the order arrived with, so an edit can only lower a quantity or
        // restore it.
        int maxLimit = product.getOriginalQuantity();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_quantity, null);
        builder.setView(dialogView);

        EditText etNewQty = dialogView.findViewById(R.id.etNewQuantity_edit);
        Button btnUpdate = dialogView.findViewById(R.id.btnUpdate_edit);
        TextView tvTitle = dialogView.findViewById(R.id.tvDialogTitle_edit);

        tvTitle.setText("Edit " + product.getProductName());
        etNewQty.setText(String.valueOf(product.getQuantity()));

        AlertDialog dialog = builder.create();

        btnUpdate.setOnClickListener(v -> {
            String input = etNewQty.getText().toString().trim();

            if (input.isEmpty()) {
                etNewQty.setError("Quantity bhariye");
                return;
            }

            int newQty = Integer.parseInt(input);

            // Zero and negative values are refused before the upper cap is checked.
            if (newQty <= 0) {
                etNewQty.setError("Quantity 0 nahi ho sakti");
                return;
            }

            if (newQty > maxLimit) {
                etNewQty.setError("Max limit: " + maxLimit);
                return;
            }

            // UPDATE DATA
            product.setQuantity(newQty);
            product.setQuantityEdited(true);
            product.setStatus("accepted");

            // For example, a unit price of 150.0 with a new quantity of 2 stores "300.0" as the
            // grand total, and calculateAndSetTotal then parses that string back.
            double newTotal = newQty * product.getUnitPrice();
            product.setGrandTotal(String.valueOf(newTotal));

            // Reuses the adapter callback, so the row, the total and the Proceed button all
            // refresh as they do after an adapter change.
            onProductUpdated(position, product);
            dialog.dismiss();

            Toast.makeText(this, "Quantity & amount updated", Toast.LENGTH_SHORT).show();
        });

        dialog.show();
    }
    /**
     * Builds a multipart form from the order fields plus one indexed group per item, then sends it
     * asynchronously. The reply is handled on the callback.
     */
    private void orderStatus(String invoice, String date) {

        // Validate all items have status
        for (OrderItemModel item : productList) {
            if (item.getStatus() == null || item.getStatus().isEmpty()) {
                Toast.makeText(this, "Please accept or reject all items", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (invoice.isEmpty()) {
            Toast.makeText(this, "Enter Invoice Number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds the service from the app's Retrofit client for each submit.
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        // Prepare Multipart of key-value pairs
        Map<String, RequestBody> params = new HashMap<>();
        Log.d("API_ORDER", "order_id = " +OrderId);
        Log.d("API_ORDER", "order_status = " + "accept");
        Log.d("API_ORDER", "invoice_number = " + invoice);
        Log.d("API_ORDER", "invoice_date = " + date);
        Log.d("API_ORDER", "UserId = " + userID);

        params.put("order_id", ApiUtils.toRequestBody(OrderId));
        // The order-level status is always "accept"; each item's own accept or reject travels in
        // its items[i][order_status] part.
        params.put("order_status", ApiUtils.toRequestBody("accept"));
        params.put("invoice_number", ApiUtils.toRequestBody(invoice));
        // Send invoice date
        params.put("invoice_date", ApiUtils.toRequestBody(date));


        // Add items individually (items[0][item_id], items[0][quantity], items[0][order_status])
        for (int i = 0; i < productList.size(); i++) {
            OrderItemModel item = productList.get(i);
            params.put("items[" + i + "][item_id]", ApiUtils.toRequestBody(String.valueOf(item.getId())));
            // Sends each item's current quantity, which is the edited value when the quantity was
            // changed.
            params.put("items[" + i + "][quantity]", ApiUtils.toRequestBody(String.valueOf(item.getQuantity()))); // updated quantity
            params.put("items[" + i + "][order_status]", ApiUtils.toRequestBody(item.getStatus())); // accepted/rejected
            Log.d("API_ITEM", "Item " + i +
                    " | id=" + item.getId() +
                    " | qty=" + item.getQuantity() +
                    " | status=" + item.getStatus());
        }

        // The bearer token travels as a separate argument, while every field goes in the part map.
        Call<DistributorResponseModel> call = apiService.updateOrderStatusDynamic(bearerToken,params);
        call.enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                // Success needs an HTTP success code, a parsed body and a true status flag in that
                // body.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    Toast.makeText(OrderSummaryDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Create intent to go back to HomeActivity
                    Intent intent = new Intent(OrderSummaryDetailActivity.this, HomeActivity.class);
                    intent.putExtra("role", userType);
                    intent.putExtra("open_tab", R.id.nav_home);

                    // Clear the activity stack so user can't press back to this screen
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // This screen is not finished directly; it leaves the stack only through the
                    // CLEAR_TOP flag when HomeActivity is already below it.
                    startActivity(intent);


                } else if (response.body() != null) {
                    // A refusal (such as a date not in yyyy-MM-dd) shows the server's message and
                    // keeps the decisions on screen.
                    Toast.makeText(OrderSummaryDetailActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    // Show server error
                    try {
                        // Used when there is no parsed body: the raw error body is logged, but the
                        // user sees only the HTTP code.
                        String error = response.errorBody() != null ? response.errorBody().string() : "Unknown error";
                        Log.e("API_ERROR", "Code: " + response.code());
                        Log.e("API_ERROR", "Error: " + error);
                        Toast.makeText(OrderSummaryDetailActivity.this, "Error: " + response.code(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                // Network or parsing failures show the exception message and change none of the
                // item state.
                Toast.makeText(OrderSummaryDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("API_TEST", "onFailure: " + t.getMessage());
            }
        });
    }
}
