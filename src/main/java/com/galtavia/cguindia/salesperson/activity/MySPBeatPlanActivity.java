/*
 * Shows the signed-in salesperson's beat plan as a vertical list. onCreate reads the saved auth
 * token, builds the RecyclerView and an adapter around the shared beatPlanList, then requests the
 * plan from the server once. The Retrofit callback refills that same list in place and notifies
 * the adapter, so the adapter has to exist before the call is enqueued.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.MySPBeatPlanListAdapter;
import com.galtavia.cguindia.salesperson.Model.BeatPlanResponse;
import com.galtavia.cguindia.salesperson.Model.SPBeatPlanModel;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySPBeatPlanActivity extends AppCompatActivity {

    private RecyclerView recyclerMySPBeatPlan;
    private MySPBeatPlanListAdapter adapter;
    /**
     * The adapter is handed this exact list instance, so it is only ever cleared and refilled,
     * never reassigned; a new list object would leave the adapter showing stale rows.
     */
    private List<SPBeatPlanModel> beatPlanList = new ArrayList<>();

    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_person_beat_plan);

        // Fetch token
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", "");
        // With no stored token the header becomes "Bearer " followed by nothing, and the request
        // is still sent.
        bearerToken = "Bearer " + token;

        initViews();
        setupToolbar();

        // Created before the API call so that the callback's notifyDataSetChanged always has an
        // adapter to refresh.
        adapter = new MySPBeatPlanListAdapter(this, beatPlanList);
        recyclerMySPBeatPlan.setAdapter(adapter);

        callMySPBeatPlanApi();
    }

    private void initViews() {
        recyclerMySPBeatPlan = findViewById(R.id.recyclerMySPBeatPlan);
        recyclerMySPBeatPlan.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void callMySPBeatPlanApi() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
        Call<BeatPlanResponse> call = apiService.getMySalesPersonBeatPlan(bearerToken);

        call.enqueue(new Callback<BeatPlanResponse>() {
            @Override
            public void onResponse(Call<BeatPlanResponse> call, Response<BeatPlanResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isStatus()) {
                        // Clearing first makes a reload replace the rows rather than append
                        // duplicates.
                        beatPlanList.clear();
                        beatPlanList.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Failure paths only log, so the list keeps whatever it held before, which
                        // is empty on first load.
                        Log.e("API_ERROR", response.body().getMsg());
                    }
                } else {
                    Log.e("API_ERROR", "Response failed");
                }
            }

            @Override
            public void onFailure(Call<BeatPlanResponse> call, Throwable t) {
                // Network or parsing failures end here; nothing is shown to the user.
                Log.e("API_FAILURE", t.getMessage());
            }
        });
    }
}
