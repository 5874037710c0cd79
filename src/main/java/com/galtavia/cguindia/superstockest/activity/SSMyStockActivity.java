/*
 * Shows the signed-in user's stock list fetched from the API. onCreate needs a stored token; with
 * one, it builds the list view and an adapter around the stockList field, then calls
 * callMyStockApi. That method's response refills the same list in place and notifies the adapter.
 */
package com.galtavia.cguindia.superstockest.activity;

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
import retrofit2.Retrofit;

public class SSMyStockActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MyStockAdapter adapter;
    /**
     * Shared with the adapter from creation, so a refresh clears and refills this list instead of
     * replacing it.
     */
    private List<ProductStockModel> stockList = new ArrayList<>();
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssmy_stock_acitivty);

        // SharedPreferences se token lena
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);

        // Without a token onCreate returns early: the layout shows, but the back arrow, the list
        // and the request are never set up.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Login first", Toast.LENGTH_SHORT).show();
            return;
        }

        bearerToken = "Bearer " + token;
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.ssmystockreccycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyStockAdapter(this, stockList);
        recyclerView.setAdapter(adapter);

        callMyStockApi();
    }

    private void callMyStockApi() {
        Retrofit apiClient = ApiClient.getClient(SSMyStockActivity.this);
        ApiService apiService = apiClient.create(ApiService.class);

        Call<StockModel> call = apiService.getMyStock(bearerToken);

        call.enqueue(new Callback<StockModel>() {
            @Override
            public void onResponse(Call<StockModel> call, Response<StockModel> response) {
                // A response is used only when it succeeded and its body reports status true;
                // otherwise "No stock found" is shown and the list stays empty.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    stockList.clear();
                    stockList.addAll(response.body().getData());
                    // A full refresh is signalled because the whole content was replaced.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SSMyStockActivity.this, "No stock found", Toast.LENGTH_SHORT).show();
                }
            }

            // Network or parsing failures show the raw error message.
            @Override
            public void onFailure(Call<StockModel> call, Throwable t) {
                Toast.makeText(SSMyStockActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
