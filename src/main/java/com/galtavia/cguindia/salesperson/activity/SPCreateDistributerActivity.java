/*
 * Lists the distributors created by the logged-in salesperson and links to the screen for adding a
 * new one. onCreate builds the bearer header from the saved token, wires the toolbar back arrow
 * and the add button, and binds an adapter to requestList before requesting data. That same list
 * instance is later cleared and refilled in place, so the adapter keeps seeing the current rows.
 * loadDistributorApi runs in onCreate and again in onResume, which refreshes the list on returning
 * from the add screen.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPDistributorAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPCreateDistributerActivity extends AppCompatActivity {

    /**
     * Shared with the adapter by reference; it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<SPMyDistributerListNewModel> requestList = new ArrayList<>();
    private RecyclerView distributorRecyclerView;
    private SPDistributorAdapter adapter;
    private ApiService apiService;
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spcreate_distributer);

        // Toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);

        // With no token the header stays empty, rather than carrying the "Bearer " prefix alone.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            // Always prepend Bearer
            bearerToken = "Bearer " + token;
        }

        // Retrofit service
        apiService = ApiClient.getClient(this).create(ApiService.class);

        // FAB -> Add New Distributor
        FloatingActionButton fab = findViewById(R.id.fabAddDistributor);
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(SPCreateDistributerActivity.this, SPAddNewDistributorActivity.class);
            startActivity(intent);
        });

        // RecyclerView
        distributorRecyclerView = findViewById(R.id.distributorRecyclerView);
        distributorRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SPDistributorAdapter(this, requestList);
        distributorRecyclerView.setAdapter(adapter);

        loadDistributorApi();
    }

    // Call API to load distributors
    private void loadDistributorApi() {
        // The second argument asks the user-list endpoint for users of type "distributor".
        Call<SPMyDistributerResponse> call = apiService.getCreateUserList(bearerToken, "distributor");
        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call,
                                   Response<SPMyDistributerResponse> response) {
                // A failed status, a missing body and a body without data all show the same toast
                // and leave the current rows in place.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().data != null) {
                        // Clearing before adding stops repeated loads from onResume from stacking
                        // duplicate rows.
                        requestList.clear();
                        requestList.addAll(response.body().data);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SPCreateDistributerActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SPCreateDistributerActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                Toast.makeText(SPCreateDistributerActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so a distributor added on the next
        // screen appears on return.
        loadDistributorApi();
    }
}
