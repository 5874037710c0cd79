/*
 * Loads monthly sales records from the server and shows them in a list with a total. onCreate
 * reads the stored auth token, binds the views, wires the toolbar and list, then starts one
 * asynchronous request. The request's callback refills categoryList, the list the adapter was
 * given, or shows a message in tvEmptyMessage. showLoading, hideLoading and showEmpty switch which
 * of the spinner, the list and the message are visible, so the views must be bound before the
 * request starts.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.SaleData;
import com.galtavia.cguindia.salesperson.Model.SalesMonthlyResponse;
import com.galtavia.cguindia.superstockest.Adaptor.SSMonthlySalesAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonthlySalesActivity extends AppCompatActivity {

    private TextView tvTotalMonthlySales, tvTarget, tvEmptyMessage;

    private RecyclerView recyclerViewMonthlySales;
    private LinearLayout viewTotalMonthlySales;
    private CircularProgressIndicator loadingView;

    private SSMonthlySalesAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    private final List<SaleData> categoryList = new ArrayList<>();
    /**
     * Built as "Bearer " plus the stored token and sent as the request's auth header; it stays
     * null if no token was stored.
     */
    private String bearerToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_sales);

        // Runs first because callMonthlySalesApi sends bearerToken.
        initToken();
        initViews();
        setupToolbar();
        setupRecyclerView();

        // Views and adapter must exist before this runs, since showLoading and the callback both
        // touch them.
        callMonthlySalesApi();
    }

    private void initToken() {
        // A missing key yields the empty-string default, so an absent token and a blank one take
        // the same branch below.
        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", "");

        if (token.isEmpty()) {
            Toast.makeText(this, "Please login again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        bearerToken = "Bearer " + token;
    }

    private void initViews() {
        tvTotalMonthlySales = findViewById(R.id.tvTotalMonthlySales);
        recyclerViewMonthlySales = findViewById(R.id.recyclerViewMonthlySales);
        viewTotalMonthlySales = findViewById(R.id.viewTotalMonthlySales);
        tvTarget = findViewById(R.id.tvTarget);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        loadingView = findViewById(R.id.loadingView);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupRecyclerView() {
        // The adapter keeps a reference to categoryList, which the API callback later refills.
        adapter = new SSMonthlySalesAdapter(this, categoryList);
        recyclerViewMonthlySales.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMonthlySales.setAdapter(adapter);
    }

    private void callMonthlySalesApi() {
        // Hides the list and the message while the request is in flight.
        showLoading();

        ApiService apiService =
                ApiClient.getClient(this).create(ApiService.class);

        Call<SalesMonthlyResponse> call =
                apiService.getmonthlySale(bearerToken);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be updated directly.
        call.enqueue(new Callback<SalesMonthlyResponse>() {
            @Override
            public void onResponse(Call<SalesMonthlyResponse> call,
                                   Response<SalesMonthlyResponse> response) {

                // The spinner is hidden first on every response path, success or error.
                hideLoading();

                // A non-2xx code and an empty body both fall to the server-error branch; for
                // example, a 404 shows "Server error: 404".
                if (response.isSuccessful() && response.body() != null) {

                    SalesMonthlyResponse salesResponse = response.body();

                    // Null or empty data shows the empty message and leaves any earlier rows in
                    // categoryList as they were.
                    if (salesResponse.getData() != null && !salesResponse.getData().isEmpty()) {
                        // Clearing and then adding keeps the list reference the adapter holds.
                        categoryList.clear();
                        categoryList.addAll(salesResponse.getData());
                        // The whole list is redrawn because rows may have been added, removed or
                        // changed.
                        adapter.notifyDataSetChanged();

                        tvTotalMonthlySales.setText(salesResponse.getTotal_sale());

                        // The list must be shown again, since showLoading hid it.
                        recyclerViewMonthlySales.setVisibility(View.VISIBLE);
                        tvEmptyMessage.setVisibility(View.GONE);

                    } else {
                        showEmpty("No sales data found");
                    }

                } else {
                    showEmpty("Server error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<SalesMonthlyResponse> call, Throwable t) {
                hideLoading();
                // If the throwable has no message, this reads "Network error: null".
                showEmpty("Network error: " + t.getMessage());
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerViewMonthlySales.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Leaves loadingView alone; callers hide it first with hideLoading.
     */
    private void showEmpty(String msg) {
        tvEmptyMessage.setText(msg);
        tvEmptyMessage.setVisibility(View.VISIBLE);
        recyclerViewMonthlySales.setVisibility(View.GONE);
    }
}
