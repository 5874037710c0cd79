/*
 * Fetches the user's wallet history and lists its entries in a RecyclerView. onCreate checks for a
 * stored token, creates an empty list, hands that same list to the adapter and then starts the
 * request. The response callback refills the list in place and notifies the adapter.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.Adaptor.LedgerAdapter;
import com.galtavia.cguindia.superstockest.model.LedgerModel;
import com.galtavia.cguindia.superstockest.model.WalletHistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LedgerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LedgerAdapter adapter;
    /**
     * Shared with the adapter by reference, so the code only clears and refills it and never
     * reassigns it.
     */
    private List<WalletHistoryModel> ledgerEntryList;
    private String bearerToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        String token = getSharedPreferences("cgu_prefs", MODE_PRIVATE)
                .getString("auth_token", "");

        // A missing token reads as "" here, so the screen closes before the list or the request is
        // set up.
        if (token.isEmpty()) {
            Toast.makeText(this, "Please login again", Toast.LENGTH_SHORT).show();
            finish();
            // The return is needed because finish() does not stop onCreate; without it the request
            // would still be sent with only "Bearer " as the header.
            return;
        }
        bearerToken = "Bearer " + token;

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.ssledgerreccycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ledgerEntryList = new ArrayList<>();

        adapter = new LedgerAdapter(this, ledgerEntryList);
        recyclerView.setAdapter(adapter);

        loadAPi();
    }

    /**
     * Turns a timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' into day, short month name,
     * year and 12-hour time with AM/PM. Any text that fails to parse is returned unchanged.
     */
    private String formatDate(String apiDate) {
        try {
            SimpleDateFormat apiFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

            SimpleDateFormat displayFormat = new SimpleDateFormat(
                    "dd MMM yyyy, hh:mm a", Locale.getDefault());

            Date date = apiFormat.parse(apiDate);
            return displayFormat.format(date);

        } catch (Exception e) {
            return apiDate; // fallback
        }
    }

    private void loadAPi() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<LedgerModel> call = apiService.getWalletHistory(bearerToken);

        call.enqueue(new Callback<LedgerModel>() {

            @Override
            public void onResponse(Call<LedgerModel> call,
                                   Response<LedgerModel> response) {

                // Requires an HTTP success, a body and a non-null data list. Otherwise the rows
                // already shown stay and "No data found" appears.
                if (response.isSuccessful() && response.body() != null
                        && response.body().getData() != null) {

                    ledgerEntryList.clear();
                    // Refilling the existing list instead of assigning a new one keeps the
                    // adapter's reference valid; notifyDataSetChanged then redraws every row.
                    ledgerEntryList.addAll(response.body().getData());

                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(
                            LedgerActivity.this,
                            "No data found",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(Call<LedgerModel> call,
                                  Throwable t) {
                // Covers network and parsing failures; rows already shown are left as they were.
                Toast.makeText(
                        LedgerActivity.this,
                        t.getMessage(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }
}
