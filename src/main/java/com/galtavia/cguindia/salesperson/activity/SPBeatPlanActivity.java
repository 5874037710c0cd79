/*
 * Lists beat plans for a salesperson and decides whether to offer the add-plan button. onCreate
 * builds the bearer header from stored preferences and picks whose plans to show. It then wires
 * the views and starts a load. onResume loads again, so coming back from the create screen
 * refreshes the list. Each successful load replaces the contents of the list the adapter shares,
 * then hides the add button when a plan for the current month already exists.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPBeatPlanAdapter;
import com.galtavia.cguindia.salesperson.Model.BeatPlanResponse;
import com.galtavia.cguindia.salesperson.Model.SPBeatPlanModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPBeatPlanActivity extends AppCompatActivity {

    private RecyclerView beatPlanRecyclerView;
    private TextView tvEmpty;
    private SPBeatPlanAdapter adapter;
    private List<SPBeatPlanModel> planList;

    private String bearerToken = "";
    private String userId = "";

    FloatingActionButton fabAddPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spbeat_plan);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", null);
        // This local int is separate from the String field of the same name, which is set below
        // from either the intent extra or this value.
        int userId = sp.getInt("user_id", 0);

        // Only warns; the screen still loads, using whatever token was read.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        this.bearerToken = "Bearer " + token;
        // A team member's plans when opened from My Sales Persons (SALESPERSON_ID), else my own.
        this.userId = getIntent().hasExtra("SALESPERSON_ID") ? getIntent().getStringExtra("SALESPERSON_ID") : String.valueOf(userId);

        initViews();
        setupToolbar();
        setupRecyclerView();
        loadBeatPlansFromAPI();
    }

    private void initViews() {
        beatPlanRecyclerView = findViewById(R.id.beatPlanRecyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);
        fabAddPlan = findViewById(R.id.fabAddPlan);

        // FAB click: go to Create Beat Plan screen
        fabAddPlan.setOnClickListener(view -> {
            Intent intent = new Intent(SPBeatPlanActivity.this, CreateBeatPlanActivity.class);
            startActivity(intent);
        });
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupRecyclerView() {
        // The adapter keeps this same list instance, so loads must clear and refill it rather than
        // assign a new list.
        planList = new ArrayList<>();
        adapter = new SPBeatPlanAdapter(this, planList);
        beatPlanRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        beatPlanRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, and on every return to the screen.
        loadBeatPlansFromAPI();
    }

    private void loadBeatPlansFromAPI() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<BeatPlanResponse> call =
                apiService.getMyBeatPlans(bearerToken, "sales_person", userId);

        call.enqueue(new Callback<BeatPlanResponse>() {
            @Override
            public void onResponse(Call<BeatPlanResponse> call, Response<BeatPlanResponse> response) {

                if (response.isSuccessful() && response.body() != null) {

                    List<SPBeatPlanModel> data = response.body().getData();
                    // Cleared before branching, so an empty reply also empties the list shown.
                    planList.clear();

                    if (data == null || data.isEmpty()) {
                        beatPlanRecyclerView.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText("No beat plans");
                        // With no plans at all, the add button is always offered.
                        fabAddPlan.setVisibility(View.VISIBLE);
                    } else {
                        planList.addAll(data);
                        beatPlanRecyclerView.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);

                        // Hide button if current month plan already exists
                        if (isCurrentMonthPlanExists(data)) {
                            fabAddPlan.setVisibility(View.GONE);
                        } else {
                            fabAddPlan.setVisibility(View.VISIBLE);
                        }
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    // On an unsuccessful reply the list is hidden, but planList and the add button
                    // keep their previous state.
                    beatPlanRecyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("Failed to load Beat Plans");
                }
            }

            @Override
            public void onFailure(Call<BeatPlanResponse> call, Throwable t) {
                beatPlanRecyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("Something went wrong");
            }
        });
    }

    // Check if current month plan exists
    private boolean isCurrentMonthPlanExists(List<SPBeatPlanModel> list) {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so in the sixth month MONTH returns 5 and this gives 6.
        int currentMonth = calendar.get(Calendar.MONTH) + 1; // Jan = 0

        for (SPBeatPlanModel model : list) {

            String yearMonth = model.getMonth(); // Expected format: year-month

            if (yearMonth != null && yearMonth.contains("-")) {

                String[] parts = yearMonth.split("-");
                // Only a value with exactly two parts is compared; a value with three parts is
                // skipped. parseInt gives 6 for both "6" and "06", so either form matches the
                // sixth month.
                if (parts.length == 2) {

                    int planYear = Integer.parseInt(parts[0]);
                    int planMonth = Integer.parseInt(parts[1]);

                    if (planYear == currentYear && planMonth == currentMonth) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
