/*
 * Shows the complaints for the salesperson's area in a list: onCreate builds the bearer token from
 * saved preferences, attaches an adapter over an initially empty list and then requests the
 * complaints. The reply's entries are copied into that same list, which the adapter keeps reading,
 * so the screen updates without a new adapter.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPComplaintAdapter;
import com.galtavia.cguindia.salesperson.Model.MyComplaintResponse;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaComplaintsActivity extends AppCompatActivity {

    private RecyclerView recyclerViewAC;
    private SPComplaintAdapter areaComplaintAdapter;
    /**
     * Shared with SPComplaintAdapter; it must be changed in place rather than replaced, or the
     * adapter would keep showing the old list.
     */
    private List<MyComplaintResponse.ComplaintData> complaints = new ArrayList<>();
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_complaints);

        // Get auth token from SharedPreferences
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        bearerToken = "Bearer " + token;

        // Initialize toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Setup RecyclerView
        recyclerViewAC = findViewById(R.id.recyclerAreaComplaint);
        recyclerViewAC.setLayoutManager(new LinearLayoutManager(this));

        // Initialize empty adapter
        areaComplaintAdapter = new SPComplaintAdapter(this, complaints);
        // The adapter is attached before the request starts so the callback always has something
        // to notify.
        recyclerViewAC.setAdapter(areaComplaintAdapter);

        // Load data from API
        loadComplaintsFromApi();
    }

    private void loadComplaintsFromApi() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.getAreaComplaints(bearerToken).enqueue(new Callback<MyComplaintResponse>() {
            @Override
            public void onResponse(Call<MyComplaintResponse> call, Response<MyComplaintResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // Clearing first keeps a repeated load from stacking duplicate entries onto
                    // earlier ones.
                    complaints.clear();
                    complaints.addAll(response.body().getData());
                    areaComplaintAdapter.notifyDataSetChanged();
                } else {
                    // An error status, an empty body or a missing data list all end here; whatever
                    // the list held before is left untouched.
                    Toast.makeText(AreaComplaintsActivity.this,
                            "No complaints found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyComplaintResponse> call, Throwable t) {
                // Network or parse failures show the throwable's message.
                Toast.makeText(AreaComplaintsActivity.this,
                        "API Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
