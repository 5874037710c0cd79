/*
 * Shows the super stockist accounts the user has created, and opens AddSuperStockiestActivity from
 * the floating button. onCreate creates apiService first, since every load uses it, then builds
 * the bearer header, the views, the toolbar and the adaptor. loadSuperStockiestApi fetches the
 * list and refills requestList in place for the adaptor. It runs from setupRecyclerView, from
 * onCreate and from onResume, so returning from the add screen refreshes the list.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Context;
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
import com.galtavia.cguindia.salesperson.Adaptor.SuperStokiestRequestAdaptor;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateSuperStockiestActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SuperStokiestRequestAdaptor requestAdaptor;
    /**
     * Shared with the adaptor by reference. Each response clears and refills it, so whichever
     * response arrives last decides the rows shown.
     */
    private List<SPMyDistributerListNewModel> requestList = new ArrayList<>();

    private ApiService apiService;
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_super_stockiest);
        // Must come before any call to loadSuperStockiestApi, which uses apiService without a
        // check.
        apiService = ApiClient.getClient(this).create(ApiService.class);
        SharedPreferences prefs = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        // Without a token the header stays empty, and the list requests still run.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        initViews();

        setupToolbar();

        setupRecyclerView();

        loadSuperStockiestApi();
    }

    private void initViews() {

        recyclerView = findViewById(R.id.superStockiestRecyclerView);

        FloatingActionButton fab = findViewById(R.id.fabAddSuperStockiest);

        fab.setOnClickListener(v -> {
            Intent intent = new Intent(
                    CreateSuperStockiestActivity.this,
                    AddSuperStockiestActivity.class
            );
            startActivity(intent);
        });
    }

    private void setupToolbar() {

        MaterialToolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(
                new LinearLayoutManager(CreateSuperStockiestActivity.this)
        );

        // This request is enqueued before requestAdaptor is assigned. Its callback runs later on
        // the main thread, after this method has set the adaptor.
        loadSuperStockiestApi();

        requestAdaptor =
                new SuperStokiestRequestAdaptor(this, requestList);

        recyclerView.setAdapter(requestAdaptor);
    }
    private void loadSuperStockiestApi() {

        // Asks for users of type super_stockist, sent with the current header.
        Call<SPMyDistributerResponse> call =
                apiService.getCreateUserList(bearerToken,"super_stockist");

        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call, Response<SPMyDistributerResponse> response) {
                // Any successful body replaces the list with its data. An error code or an empty
                // body keeps the old rows and shows a toast.
                if (response.isSuccessful() && response.body() != null) {

                    requestList.clear();
                    requestList.addAll(response.body().data);
                    requestAdaptor.notifyDataSetChanged();

                } else {
                    Toast.makeText(CreateSuperStockiestActivity.this,
                            "Data Empty",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                Toast.makeText(CreateSuperStockiestActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadSuperStockiestApi();   // Auto refresh
    }

}
