/*
 * Screen listing the retailer's distributor, with live search. onCreate sets up the RecyclerView
 * around one list that the adapter holds and reads the token, role and user id from "cgu_prefs".
 * It then configures an always-expanded SearchView whose text drives the adapter's filter, and
 * fetches the data. fetchDistributors calls getMyRetailerDistributors and pushes the result into
 * the adapter through updateList.
 */
package com.galtavia.cguindia.retailer.activity;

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
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.retailer.adapter.retailerDistributerListAdapter;
import com.galtavia.cguindia.retailer.model.retailerDistributerListModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerDistributorListActivity extends AppCompatActivity {

    private RecyclerView distributorRecyclerView;
    private retailerDistributerListAdapter distributorAdapter;
    private List<SPMyDistributerListNewModel> distributorList;
    private String bearerToken="";
    private String userID="";
    private String userRole="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        distributorRecyclerView = findViewById(R.id.ssdistibutorreccycler);
        distributorRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        distributorList = new ArrayList<>();
        // The adapter holds this same list instance; updateList clears and refills it rather than
        // replacing it.
        distributorAdapter = new retailerDistributerListAdapter(this, distributorList);
        distributorRecyclerView.setAdapter(distributorAdapter);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        String role = sp.getString("user_role", null);
        // A missing user_id reads as 0, so userID becomes "0".
        int uid = sp.getInt("user_id", 0);

        // Role and id are taken only when a token exists; otherwise all three stay "", and the
        // fetch below still runs with those empty values.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
            userID = String.valueOf(uid);
            userRole = role;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        SearchView searchView = findViewById(R.id.searchDistributor);
        // These two calls keep the field expanded, and clearFocus stops it from taking focus when
        // the screen opens.
        searchView.setIconified(false);  // Open by default
        searchView.setIconifiedByDefault(false); // Keep it open
        searchView.clearFocus();

        // search_src_text is the AppCompat id of the text field inside the SearchView.
        int searchEditId = androidx.appcompat.R.id.search_src_text;

        TextView searchEditText = searchView.findViewById(searchEditId);


        searchEditText.setOnClickListener(v -> {
            searchView.setIconified(false); // Expand when clicked
        });

        // Both a submit and every text change go to the adapter's filter, so results narrow as the
        // user types; returning true marks the event handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                distributorAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                distributorAdapter.getFilter().filter(newText);
                return true;
            }

        });

        fetchDistributors();
    }

    private void fetchDistributors() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
        Call<retailerDistributerListModel> call = apiService.getMyRetailerDistributors(bearerToken, userRole, userID);
        call.enqueue(new Callback<retailerDistributerListModel>() {
            @Override
            public void onResponse(Call<retailerDistributerListModel> call, Response<retailerDistributerListModel> response) {
                // A non-2xx status, an empty body or null data each end in the "No distributor
                // found" toast.
                if (response.isSuccessful() && response.body() != null && response.body().getData() !=null) {
                    // getData yields a single model, so the list holds at most one entry. updateList
                    // also refills the adapter's copy that the search filters from.
                    distributorAdapter.updateList(java.util.Collections.singletonList(response.body().getData()));
                    distributorRecyclerView.setAdapter(distributorAdapter);
                } else {
                    Toast.makeText(RetailerDistributorListActivity.this, "No distributor found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<retailerDistributerListModel> call, Throwable t) {
                // Network failures are only logged; the list keeps its current rows, which are
                // none on the first load.
                Log.e("API_ERROR", "Error: " + t.getMessage());
            }
        });
    }
}
