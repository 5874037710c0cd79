/*
 * Shows monthly sales against target for each category, with a summary card for the totals.
 * initToken reads the token, role and numeric user id from preferences and picks whose figures to
 * load. initViews and setupRecyclerView prepare the views, then callMonthlySalesApi sends the role
 * and id with the bearer header. The screen moves between three states: loading while the request
 * runs, the filled list with totals, or an empty message giving the reason. calculateAndSetTotals
 * sums every item in categoryList, so it runs only after that list has just been refilled.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPMonthlySalesAdapter;
import com.galtavia.cguindia.salesperson.Model.MonthlySalesData;
import com.galtavia.cguindia.salesperson.Model.MonthlySalesResponse;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPMonthlySalesActivity extends AppCompatActivity {

    private LinearProgressIndicator totalMonthlyProgressBar;

    private RecyclerView recyclerViewMonthlySales;
    private SPMonthlySalesAdapter adapter;
    /**
     * Final and shared with the adapter, so it is refilled in place and never replaced.
     */
    private final List<MonthlySalesData> categoryList = new ArrayList<>();

    private TextView tvTotalMonthlySales,
            tvTarget,
            tvTotalMonthlyProgressPercent, tvEmptyMessage;
    private LinearLayout viewTotalMonthlySales;
    private View loadingView;
    /**
     * bearerToken stays null when no token is saved. userType and UserID start empty, and the
     * request sends those empty values if initToken does not set them.
     */
    private String bearerToken,userType="",UserID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_sales);

        initToken();
        initViews();
        setupToolbar();
        setupRecyclerView();
        callMonthlySalesApi();
    }

    /* ===================== Token ===================== */
    private void initToken() {
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", "");
        userType=sp.getString("user_role", "");
        // The id is 0 when none is stored, and it is turned into text only when the intent has no
        // SALESPERSON_ID extra.
        int userId=sp.getInt("user_id", 0);
        if (token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        } else {
            bearerToken = "Bearer " + token;
            // UserID is set only when a token exists. Otherwise "" is sent with the request.
            // A team member's target when opened from a Target chip (SALESPERSON_ID), else my own.
            UserID = getIntent().hasExtra("SALESPERSON_ID") ? getIntent().getStringExtra("SALESPERSON_ID") : String.valueOf(userId);
        }
    }

    /* ===================== Views ===================== */
    private void initViews() {
        tvTotalMonthlySales = findViewById(R.id.tvTotalMonthlySales);
        tvTarget = findViewById(R.id.tvTarget);
        tvTotalMonthlyProgressPercent = findViewById(R.id.tvTotalMonthlyProgressPercent);
        viewTotalMonthlySales=findViewById(R.id.viewTotalMonthlySales);
        totalMonthlyProgressBar = findViewById(R.id.totalMonthlyProgressBar);

        recyclerViewMonthlySales = findViewById(R.id.recyclerViewMonthlySales);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        loadingView = findViewById(R.id.loadingView);
    }

    /* ===================== Toolbar ===================== */
    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /* ===================== RecyclerView ===================== */
    private void setupRecyclerView() {
        adapter = new SPMonthlySalesAdapter(this, categoryList);
        recyclerViewMonthlySales.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMonthlySales.setAdapter(adapter);

    }

    /* ===================== API Call ===================== */
    private void callMonthlySalesApi() {

        // Hides the list and the empty message until a callback calls hideLoading.
        showLoading();

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.getMonthlySalesTarget(bearerToken,userType,UserID).enqueue(new Callback<MonthlySalesResponse>() {
            @Override
            public void onResponse(Call<MonthlySalesResponse> call, Response<MonthlySalesResponse> response) {

                // Called first in both callbacks, so the loading view never stays up after a reply
                // or a failure.
                hideLoading();

                if (response.isSuccessful() && response.body() != null) {
                    // A true status with a null or empty data list counts as "no data", not as an
                    // error.
                    if (response.body().isStatus() && response.body().getData() != null
                            && !response.body().getData().isEmpty()) {

                        categoryList.clear();
                        categoryList.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();

                        calculateAndSetTotals();

                        // Shown again here because showLoading hid it.
                        recyclerViewMonthlySales.setVisibility(View.VISIBLE);
                        tvEmptyMessage.setVisibility(View.GONE);
                    } else {
                        showEmpty("No sales data found");
                    }
                } else {
                    showEmpty("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<MonthlySalesResponse> call, Throwable t) {
                hideLoading();
                showEmpty("Network error: " + t.getMessage());
            }
        });
    }

    /* ===================== Totals ===================== */
    private void calculateAndSetTotals() {

        double totalAchieved = 0;
        double totalTarget = 0;

        for (MonthlySalesData item : categoryList) {
            // An exception from one item is printed and the loop moves on. The sums keep whatever
            // that item added before the exception, so an achieved amount can count even when its
            // target threw.
            try {
                totalAchieved += item.getAchievedAmount();
                totalTarget += item.getTargetAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The percentage is truncated to an integer. For example, achieved 45,000 against a target
        // of 60,000 gives 0.75 × 100 = 75. A zero target gives 0 instead of dividing by zero, and
        // sales above target give more than 100.
        int progress = totalTarget > 0
                ? (int) ((totalAchieved / totalTarget) * 100)
                : 0;

        // Formats both sums as Indian rupee currency amounts using the en-IN locale.
        NumberFormat rupee = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        tvTotalMonthlySales.setText(rupee.format(totalAchieved));
        tvTarget.setText(rupee.format(totalTarget));
        tvTotalMonthlyProgressPercent.setText(progress + "%");

        totalMonthlyProgressBar.setProgress(progress);

        // The card colour follows these bands: below 30 is red, 30 to 69 is yellow, and 70 or more
        // is green. For example, 29 shows red and 75 shows green.
        if (progress < 30) {
            viewTotalMonthlySales.setBackgroundResource(R.drawable.summery_card_red_background);
        } else if (progress < 70) {
            viewTotalMonthlySales.setBackgroundResource(R.drawable.summery_card_yellow_background);
        } else {
            viewTotalMonthlySales.setBackgroundResource(R.drawable.summery_card_green_background);
        }
    }

    /* ===================== UI States ===================== */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerViewMonthlySales.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Leaves loadingView alone, so callers hide it first, as both callbacks do.
     */
    private void showEmpty(String message) {
        recyclerViewMonthlySales.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.VISIBLE);
        tvEmptyMessage.setText(message);
    }
}
