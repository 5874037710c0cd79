/*
 * Shows team sales targets: a built-in list of four entries feeds a RecyclerView through
 * SPSalesPersonTargetAdapter. The same list is summed into team-wide achieved and target amounts,
 * shown as currency text and as a progress bar.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Adaptor.SPSalesPersonTargetAdapter;
import com.galtavia.cguindia.salesperson.Model.SPSalesPersonTargetModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpSalesPersonTargetActivity extends AppCompatActivity {

    private RecyclerView targetRecyclerView;
    private SPSalesPersonTargetAdapter adapter;
    private List<SPSalesPersonTargetModel> targetList;

    // Overall Team UI Components
    private LinearProgressIndicator teamProgressBar;
    private TextView tvTeamAchieved, tvTeamTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_sales_person_target);

        initViews();
        setupToolbar();
        // The list must exist before the adapter is built and before the totals are summed, so
        // this step comes first of the three.
        loadDummyData();
        setupRecyclerView();
        calculateAndSetTeamTotals();
    }

    private void initViews() {
        targetRecyclerView = findViewById(R.id.targetRecyclerView);
        teamProgressBar = findViewById(R.id.teamProgressBar);
        tvTeamAchieved = findViewById(R.id.tvTeamAchieved);
        tvTeamTotal = findViewById(R.id.tvTeamTotal);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void loadDummyData() {
        targetList = new ArrayList<>();

        targetList.add(new SPSalesPersonTargetModel("Vikram Sethi", 12500.00, 50000.00));
        targetList.add(new SPSalesPersonTargetModel("Suresh Nair", 40000.00, 40000.00));
        targetList.add(new SPSalesPersonTargetModel("Lata Joshi", 7500.00, 30000.00));
        targetList.add(new SPSalesPersonTargetModel("Karan Mehta", 120000.00, 100000.00));
    }

    private void setupRecyclerView() {
        adapter = new SPSalesPersonTargetAdapter(this, targetList);
        targetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        targetRecyclerView.setAdapter(adapter);
    }

    // Sums achieved and total targets across the list and shows the team's overall progress
    private void calculateAndSetTeamTotals() {
        double totalAchieved = 0;
        double totalTarget = 0;

        for (SPSalesPersonTargetModel target : targetList) {
            totalAchieved += target.getAchievedTarget();
            totalTarget += target.getTotalTarget();
        }

        // The Indian English locale formats the sums as rupee amounts.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        tvTeamAchieved.setText("Achieved: " + currencyFormatter.format(totalAchieved));
        tvTeamTotal.setText("Total: " + currencyFormatter.format(totalTarget));

        // For example, 180,000 achieved of a 220,000 target gives 81.8, which the int cast
        // truncates to 81.
        int teamProgress = 0;
        // The guard leaves progress at 0 when the targets sum to zero, as with an empty list,
        // instead of dividing by zero.
        if (totalTarget > 0) {
            teamProgress = (int) ((totalAchieved / totalTarget) * 100);
        }
        teamProgressBar.setProgress(teamProgress);
    }
}
