/*
 * Shows a distributor's monthly sales list and total. onCreate reads the saved auth token and
 * builds a bearer header, then finds the views, wires a list adapter over a shared list, and
 * requests the sales data asynchronously. A successful response with a true status flag appends
 * each entry to the shared list the adapter already holds, sets the total text from the server's
 * total, and tells the adapter to redraw. The token is read first so the header exists before the
 * request is built.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.adaptor.DisMonthlySalesAdapter;
import com.galtavia.cguindia.Distributor.model.MonthlySalesDistributorData;
import com.galtavia.cguindia.Distributor.model.MonthlySalesDistributorModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisMonthlySalesActivity extends AppCompatActivity {

    private TextView tvTotalMonthlySales, tvTarget;
    private RecyclerView recyclerViewMonthlySales;
    private LinearLayout viewTotalMonthlySales;
    private DisMonthlySalesAdapter adapter;
    /**
     * Stays empty when no token is saved, and the request in fetchMonthlySales is still sent with
     * this empty value.
     */
    String bearerToken = "";
    /**
     * Created at construction and handed to the adapter, so entries added later appear after
     * notifyDataSetChanged without swapping lists.
     */
    private List<MonthlySalesDistributorData> categoryList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_sales);

        SharedPreferences sharedPreferences =
                getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String rawtoken = sharedPreferences.getString("auth_token", "");
        // A blank or whitespace-only token only shows a toast and leaves bearerToken empty; setup
        // and the fetch still run afterwards.
        if (rawtoken == null || rawtoken.trim().isEmpty()) {
            Toast.makeText(this, "Session Expired! Login Again", Toast.LENGTH_LONG).show();
            Log.e("TOKEN_DEBUG", "TOKEN OR SALES ID MISSING");
        }
        else {
            bearerToken = "Bearer " + rawtoken;
            Log.d("TOKEN_DEBUG", "Final Bearer Token set");
        }
        // Order matters: setupRecyclerView needs recyclerViewMonthlySales found here, and the
        // response handler needs both tvTotalMonthlySales and the adapter.
        initViews();
        setupToolbar();
        setupRecyclerView();
        fetchMonthlySales();
    }

    private void initViews() {

        tvTotalMonthlySales = findViewById(R.id.tvTotalMonthlySales);
        recyclerViewMonthlySales = findViewById(R.id.recyclerViewMonthlySales);
        viewTotalMonthlySales = findViewById(R.id.viewTotalMonthlySales);
        tvTarget = findViewById(R.id.tvTarget);
    }
    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupRecyclerView() {
        adapter = new DisMonthlySalesAdapter(DisMonthlySalesActivity.this, categoryList);
        recyclerViewMonthlySales.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMonthlySales.setAdapter(adapter);
    }

    private void fetchMonthlySales() {
        ApiService api = ApiClient.getClient(this).create(ApiService.class);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be updated directly inside them.
        api.getMonthlySales(bearerToken).enqueue(new Callback<MonthlySalesDistributorModel>() {
            @Override
            public void onResponse(Call<MonthlySalesDistributorModel> call, Response<MonthlySalesDistributorModel> response) {

                // HTTP success, a non-null body and the body's own status flag must all hold; if
                // any fails, the list and total stay unchanged and no message appears.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    double totalAchieved = 0;
                    double totalTarget = 0;

                    // Loop through all sales entries
                    for (MonthlySalesDistributorData item : response.body().getData()) {

                        // Convert String to double
                        double achieved = 0.0;
                        // Every entry counts a fixed target of 10000, so the target sum is 10000
                        // times the entry count.
                        double target = 10000.0;
                        // A null or non-numeric amount counts as 0. For example, amounts "2500"
                        // and "abc" leave totalAchieved at 2500 and totalTarget at 20000.
                        try {
                            achieved = Double.parseDouble(item.getAmount());
                        } catch (Exception e) {
                            achieved = 0.0;
                        }
                        totalAchieved += achieved;
                        totalTarget += target;

                        // Entries are appended to whatever the list already holds; the list is
                        // never cleared here.
                        categoryList.add(item);
                    }

                    // The displayed total is the server's total_sale string, not the totalAchieved
                    // sum computed above.
                    tvTotalMonthlySales.setText(response.body().getTotal_sale());

                    // Notify adapter
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MonthlySalesDistributorModel> call, Throwable t) {
                // Failures are printed and shown in a toast, and the list stays as it was.
                t.printStackTrace();
                Toast.makeText(DisMonthlySalesActivity.this, "Failed to load monthly sales", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
