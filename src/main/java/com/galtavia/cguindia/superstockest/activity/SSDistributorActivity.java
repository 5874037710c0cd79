/*
 * Lists the distributors linked to the signed-in super stockist, with a search box that filters
 * the list. onCreate sets up an empty list and adapter and wires the search to whatever adapter
 * the distributorAdapter field holds. It then reads the token and user id from cgu_prefs and calls
 * fetchDistributors. A successful response replaces the adapter with one built on the returned
 * data, and later searches filter that new adapter.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.Adaptor.DistributerListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SSDistributorActivity extends AppCompatActivity {

    private RecyclerView distributorRecyclerView;
    private List<SPMyDistributerListNewModel> distributorList;
    private DistributerListAdapter distributorAdapter;

    /**
     * Both stay empty strings when no token is stored, and the request is still sent with those
     * values.
     */
    private String bearerToken = "";
    private String userID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);

        // Back button
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        // Init list & adapter
        distributorList = new ArrayList<>();
        distributorRecyclerView = findViewById(R.id.ssdistibutorreccycler);
        distributorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Placeholder adapter over an empty list, so the RecyclerView has one before the response
        // arrives.
        distributorAdapter = new DistributerListAdapter(this, distributorList);
        distributorRecyclerView.setAdapter(distributorAdapter);

        SearchView searchView = findViewById(R.id.searchDistributor);
        // Expanding the view and then clearing focus leaves the text field open without it holding
        // focus at launch.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();

        // Tapping the text field expands the search view again if it has collapsed.
        TextView searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setOnClickListener(v -> searchView.setIconified(false));

        // The listener reads distributorAdapter at each call, so once the response swaps in a new
        // adapter, filtering applies to that one. Returning true marks the query as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                distributorAdapter.getFilter().filter(query); // filter adapter
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                distributorAdapter.getFilter().filter(newText); // filter adapter
                return true;
            }
        });


        // Load SharedPref data
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // A missing user id reads as 0 and is sent as "0".
        int uid = sp.getInt("user_id", 0); // int
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
            userID = String.valueOf(uid);
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        // Fetch data from API
        fetchDistributors();
    }



    private void fetchDistributors() {
        Retrofit apiClient = ApiClient.getClient(SSDistributorActivity.this);
        ApiService apiService = apiClient.create(ApiService.class);

        // The role is fixed as "super_stockist" for this screen.
        Call<SPMyDistributerResponse> call = apiService.getMyDistributors(bearerToken, "super_stockist", userID);
        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call, Response<SPMyDistributerResponse> response) {
                // An unsuccessful response, a missing body or null data shows "No distributor
                // found"; an empty data list shows an empty list instead.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // A new adapter is built over the returned list rather than filling
                    // distributorList, so the first adapter and its list are dropped.
                    distributorAdapter =new DistributerListAdapter(SSDistributorActivity.this,response.body().getData());
                    distributorRecyclerView.setAdapter(distributorAdapter);
                } else {
                    Toast.makeText(SSDistributorActivity.this, "No distributor found", Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are only logged, so the user sees the empty list.
            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                Log.e("API_ERROR", "Error: " + t.getMessage());
            }
        });
    }
}
