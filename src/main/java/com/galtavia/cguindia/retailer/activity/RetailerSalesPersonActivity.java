/*
 * Lists the sales persons linked to the signed-in user. onCreate sets up the shared list and
 * adapter. salesPersonList then reads the token, role and numeric user id from preferences, closes
 * the screen if the token is empty, and otherwise sends all three to getMySalesPerson. The
 * asynchronous callback hides the progress bar, then either refills the shared list and shows the
 * RecyclerView or shows the empty-state text. A network failure only shows a toast.
 */
package com.galtavia.cguindia.retailer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.retailer.adapter.RetailerSalesPersonAdapter;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.galtavia.cguindia.salesperson.Model.SPMySalePersonResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerSalesPersonActivity extends AppCompatActivity {

    private RecyclerView salesPersonRecyclerView;
    private RetailerSalesPersonAdapter salesPersonAdapter;
    private List<MySalesPersonData> salesPersonList;

    private ProgressBar progressBar;
    private TextView emptyText;
    private TextView tvtitle;

    /**
     * These three request values are filled only inside salesPersonList, just before the call is
     * built.
     */
    String bearerToken;
    String usertype;
    String UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        tvtitle = findViewById(R.id.distvtitle);
        tvtitle.setText("Sales Person List");
        // Initialize UI components
        progressBar = findViewById(R.id.progressBar_disList);
        emptyText = findViewById(R.id.tvEmpty_disList);

        // Initialize RecyclerView
        salesPersonRecyclerView = findViewById(R.id.ssdistibutorreccycler);
        salesPersonRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Initialize ArrayList and Adapter
        salesPersonList = new ArrayList<>();
        salesPersonAdapter = new RetailerSalesPersonAdapter(this, salesPersonList);
        salesPersonRecyclerView.setAdapter(salesPersonAdapter);

        // Fetch my salesPerson list
        salesPersonList();
    }

    /**
     * Shows the progress bar before the token check; when the token is empty, finish() closes the
     * screen anyway.
     */
    private void salesPersonList() {
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", "");

// User information
        String userType = sp.getString("user_role", "");  // if available

        // A missing id reads as 0 and is sent as the text "0".
        int userId = sp.getInt("user_id", 0);


        if (token.isEmpty()) {

            Toast.makeText(this, "Please login again", Toast.LENGTH_SHORT).show();
            // Nothing can be loaded without a token, so the screen is closed; the return keeps the
            // request from being built.
            finish();
            return;
        }

        bearerToken = "Bearer " + token;
        usertype = userType;
        // The id is stored as text because the request takes it as a String.
        UserID = String.valueOf(userId);

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        Call<SPMySalePersonResponse> call =
                api.getMySalesPerson(bearerToken,
                        usertype,
                        UserID);

        call.enqueue(new Callback<SPMySalePersonResponse>() {
            @Override
            public void onResponse(Call<SPMySalePersonResponse> call, Response<SPMySalePersonResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A body whose status flag is false is handled the same way as an empty result,
                // not reported as an error.
                if (response.isSuccessful() && response.body() != null && response.body().status) {
                    List<MySalesPersonData> salesPersons = response.body().data;
                    if (salesPersons != null && !salesPersons.isEmpty()) {
                        // Filling the adapter's own list object, rather than replacing it, is what
                        // keeps the rows the adapter draws in step.
                        salesPersonList.clear();
                        salesPersonList.addAll(salesPersons);
                        salesPersonAdapter.notifyDataSetChanged();

                        salesPersonRecyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        // Reached on null or empty data; the previous rows stay in the list, but
                        // the RecyclerView is hidden.
                        emptyText.setVisibility(View.VISIBLE);
                        salesPersonRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    salesPersonRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SPMySalePersonResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Unlike the other branches, this one leaves the visibility of the list and the
                // empty text unchanged.
                Toast.makeText(RetailerSalesPersonActivity.this, "Failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
