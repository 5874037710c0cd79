/*
 * Shows the salesperson's daily sales report as a list fetched from the server. onCreate builds
 * the bearer header, then calls initViews, setupToolbar and setupRecyclerView in that order. This
 * order makes the recycler view exist before the adapter is attached, and the adapter exist before
 * any response arrives. The request is made once, on creation, and a successful response with a
 * true status replaces the list contents.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPSalesReportAdapter;
import com.galtavia.cguindia.salesperson.Model.SalesReportModel;
import com.galtavia.cguindia.salesperson.Model.SalesReportResponse;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPDailySalesReportActivity extends AppCompatActivity {

    private TextView tvReportDate;
    private RecyclerView salesReportRecyclerView;
    private SPSalesReportAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is refilled in place rather than
     * reassigned.
     */
    private List<SalesReportModel> reportItems = new ArrayList<>();
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spdaily_sales_report);

        // Token
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        if (token == null || token.isEmpty()) Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        bearerToken = "Bearer " + token;

        initViews();
        setupToolbar();
        // Must run before the API call, because the callback calls notifyDataSetChanged on this
        // adapter.
        setupRecyclerView();
        callDailySalesReportApi();
    }

    private void initViews() {
        salesReportRecyclerView = findViewById(R.id.salesReportRecyclerView);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupRecyclerView() {
        adapter = new SPSalesReportAdapter(this, reportItems);
        salesReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        salesReportRecyclerView.setAdapter(adapter);
    }

    private void callDailySalesReportApi() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.getDailySalesReport(bearerToken).enqueue(new Callback<SalesReportResponse>() {
            @Override
            public void onResponse(Call<SalesReportResponse> call, Response<SalesReportResponse> response) {
                // All three conditions are needed: HTTP success, a parsed body and the body's own
                // status flag. Anything else shows "No data found" and keeps the rows already
                // displayed.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    reportItems.clear();
                    reportItems.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                    calculateAndSetTotals();
                } else {
                    Toast.makeText(SPDailySalesReportActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SalesReportResponse> call, Throwable t) {
                Toast.makeText(SPDailySalesReportActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds getTotalSales of every loaded row into a local running sum; for example, rows of 1200.5
     * and 800 give 2000.5.
     */
    private void calculateAndSetTotals() {
        double total = 0;
        for (SalesReportModel item : reportItems) {
            total += item.getTotalSales();
        }
    }
}
