/*
 * Lists the current user's complaints in a RecyclerView. onCreate builds the bearer header from
 * the saved token, attaches an adapter over the complaints list and starts loadComplaintsFromApi.
 * The callback refills that same list in place and notifies the adapter, so the adapter never
 * needs a new list. A missing token only raises a toast, and the request still goes out with the
 * header built from it.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.retailer.adapter.SPComplaintTrackingAdapter;
import com.galtavia.cguindia.retailer.model.ComplaintTrackingModel;
import com.galtavia.cguindia.superstockest.model.MyComplaintModel;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintTrackingActivity extends AppCompatActivity {

    private RecyclerView recyclerComplaint;
    private SPComplaintTrackingAdapter adapter;
    /**
     * Shared with the adapter by reference. It is only cleared and refilled, never reassigned,
     * which keeps the adapter's view of it current.
     */
    private List<MyComplaintModel> complaints = new ArrayList<>();
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_tracking);


        SharedPreferences prefs = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        bearerToken = "Bearer " + token;

        recyclerComplaint = findViewById(R.id.recyclerComplaintTracking);
        recyclerComplaint.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SPComplaintTrackingAdapter(complaints);
        recyclerComplaint.setAdapter(adapter);

        loadComplaintsFromApi();

    }


    private String generateComplaintId() {
        DateTimeFormatter formatter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? DateTimeFormatter.ofPattern("yyyyMMddHHmmss") : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "CMP-" + LocalDateTime.now().format(formatter);
        }
        return "";
    }

    private void loadComplaintsFromApi() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<ComplaintTrackingModel> call = apiService.getMyComplaints(bearerToken);
        // Retrofit on Android delivers this callback on the main thread, which lets it change the
        // list and notify the adapter directly.
        call.enqueue(new Callback<ComplaintTrackingModel>() {
            @Override
            public void onResponse(Call<ComplaintTrackingModel> call, Response<ComplaintTrackingModel> response) {
                // Data replaces the list only when the HTTP call succeeded and the body's status
                // flag is true; otherwise the previous rows stay on screen.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    complaints.clear();
                    complaints.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ComplaintTrackingActivity.this, "No complaints found", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ComplaintTrackingModel> call, Throwable t) {
                Toast.makeText(ComplaintTrackingActivity.this, "API Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
