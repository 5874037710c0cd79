/*
 * Shows the signed-in retailer's stock in a vertical list. onCreate reads the saved auth token and
 * stops with a toast if it is missing or empty. Otherwise it builds the "Bearer" header, wires the
 * adapter to stockList and starts the request. callMyStockApi fetches the stock asynchronously. On
 * a successful reply whose status flag is true, it replaces the contents of stockList in place and
 * notifies the adapter, so the activity and the adapter share that one list object.
 */
package com.galtavia.cguindia.retailer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.Adaptor.MyStockAdapter;
import com.galtavia.cguindia.superstockest.model.ProductStockModel;
import com.galtavia.cguindia.superstockest.model.StockModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerMyStockActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MyStockAdapter adapter;
    private List<ProductStockModel> stockList = new ArrayList<>();
    /**
     * Set in onCreate only after the token check passes; callMyStockApi relies on this value being
     * filled before it runs.
     */
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssmy_stock_acitivty);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.ssmystockreccycler);

// Get token directly from SharedPreferences here
        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Login first", Toast.LENGTH_SHORT).show();
            // Returning here leaves the RecyclerView without a layout manager or adapter, so the
            // screen stays blank; the back arrow still works because it was wired above.
            return; // Don't call API if token missing
        }

        bearerToken = "Bearer " + token;

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        // Setup Adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyStockAdapter(this, stockList);
        recyclerView.setAdapter(adapter);
        // Called after setAdapter so the callback's notifyDataSetChanged always finds an adapter
        // in place.
        callMyStockApi();


    }

    private void callMyStockApi() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.getMyStock(bearerToken).enqueue(new Callback<StockModel>() {

            @Override
            public void onResponse(Call<StockModel> call, Response<StockModel> response) {

                if (response.isSuccessful() &&
                        response.body() != null &&
                        response.body().isStatus()) {

                    // Clearing and refilling the same list object keeps the adapter, which holds
                    // this reference, in step; assigning a new list would leave it showing the old
                    // rows.
                    stockList.clear();
                    stockList.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();

                } else {
                    // An HTTP error, an empty body and a false status flag all land here, and the
                    // rows already shown are left as they were.
                    Toast.makeText(RetailerMyStockActivity.this,
                            "No stock found",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StockModel> call, Throwable t) {
                Toast.makeText(RetailerMyStockActivity.this,
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }
}
