/*
 * Fetches the user's stock from the server and shows it in a RecyclerView. onCreate checks the
 * saved auth token, wires an adapter to the shared stockList, then starts the request. The
 * callback refills that same list in place and notifies the adapter, so the adapter and the
 * activity must keep sharing one list instance.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Distributor.adaptor.DisMyStockAdapter;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.model.ProductStockModel;
import com.galtavia.cguindia.superstockest.model.StockModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistributorMyStockActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
private DisMyStockAdapter adapter;
    /**
     * Created once and never replaced; the adapter holds this reference, which is why the response
     * is copied into it instead of a new list being assigned.
     */
    private List<ProductStockModel> stockList = new ArrayList<>();
    private String bearerToken = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssmy_stock_acitivty);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.ssmystockreccycler);
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // With no token the method returns before the adapter is set and no request is made; the
        // activity is not finished, so the screen stays visible.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Login first", Toast.LENGTH_SHORT).show();
            return;
        }
        bearerToken = "Bearer " + token;
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DisMyStockAdapter(this, stockList);
        recyclerView.setAdapter(adapter);

        callMyStockApi();
    }
    private void callMyStockApi() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
        apiService.getMyStock(bearerToken).enqueue(new Callback<StockModel>() {
            @Override
            public void onResponse(Call<StockModel> call, Response<StockModel> response) {
                // Rows are shown only when the HTTP call succeeded, a body exists and its status
                // flag is true; any other case, including a false status, falls through to the
                // message.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    // Clearing first replaces the old rows rather than appending duplicates.
                    stockList.clear();
                    stockList.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(DistributorMyStockActivity.this, "No stock found", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<StockModel> call, Throwable t) {
                Toast.makeText(DistributorMyStockActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
