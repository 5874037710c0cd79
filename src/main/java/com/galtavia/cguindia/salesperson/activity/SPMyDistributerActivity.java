/*
 * Shows the distributors linked to a sales person in a searchable vertical list. onCreate reads
 * the auth token and user id from cgu_prefs and decides whose distributors to load. It then wires
 * the adapter and the SearchView, and only after that starts fetchDistributors, which needs
 * apiService, finalUserId and the three views already bound. The Retrofit callback switches
 * between the list, the spinner and the empty message, and typing in the search box only filters
 * rows the adapter already holds.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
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
import com.galtavia.cguindia.salesperson.Adaptor.SPMyDistributerListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPMyDistributerActivity extends AppCompatActivity {

    private RecyclerView distributorRecyclerView;
    private SPMyDistributerListAdapter distributorAdapter;

    /**
     * Backing list given to the adapter when it is built; fetched rows reach the screen through
     * updateList, not by adding here.
     */
    private List<SPMyDistributerListNewModel> distributorList = new ArrayList<>();

    private ApiService apiService;
    private String bearerToken = "";
    private String userID;
    String salesPersonId="";

    /**
     * Id sent with the request: the SALESPERSON_ID extra when present, else the logged-in user's
     * id.
     */
    String finalUserId ="";
    private ProgressBar progressBar;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        SharedPreferences sp = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // A missing id reads as 0, so userID becomes "0" rather than null.
        int userId = sp.getInt("user_id", 0);
        userID = String.valueOf(userId);

        // Without a token the toast warns, but loading still goes ahead with an empty bearerToken.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }

        if (getIntent() != null) {
            salesPersonId = getIntent().getStringExtra("SALESPERSON_ID");
        }
        // Example: extra "17" with stored id 42 sends "17"; no extra, or an empty one, sends "42".
        if (salesPersonId != null && !salesPersonId.isEmpty()) {
            finalUserId = salesPersonId;
        } else {
            finalUserId = userID;
        }

        distributorRecyclerView = findViewById(R.id.ssdistibutorreccycler);
        progressBar = findViewById(R.id.progressBar_disList);
        tvEmpty = findViewById(R.id.tvEmpty_disList);

        distributorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        distributorAdapter = new SPMyDistributerListAdapter(this, distributorList);
        distributorRecyclerView.setAdapter(distributorAdapter);

        // ---------------- SearchView Logic ----------------
        SearchView searchView = findViewById(R.id.searchDistributor);

        searchView.setOnClickListener(v -> {
            searchView.setIconified(false); // expand
            searchView.requestFocus();      // focus
        });

        // Reach the SearchView's inner text field so that taps on the text area, not only on the
        // icon, open input.
        TextView searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.setClickable(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                distributorAdapter.getFilter().filter(query);
                // Returning false keeps SearchView's default submit handling; the filter has
                // already run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                distributorAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // API + Fetch
        apiService = ApiClient.getClient(this).create(ApiService.class);
        // Must come after apiService is created and the views are bound, since fetchDistributors
        // uses both.
        fetchDistributors();
    }

    private void fetchDistributors() {
        // Both result views are hidden while the request is in flight, so only the spinner shows.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        distributorRecyclerView.setVisibility(View.GONE);

        // The role is fixed as sales_person here, while the retailer screen sends the stored role.
        Call<SPMyDistributerResponse> call = apiService
                .getMyDistributors(bearerToken, "sales_person",finalUserId);

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call, Response<SPMyDistributerResponse> response) {
                progressBar.setVisibility(View.GONE);

                // The list shows only when HTTP succeeded, the body parsed, status is true and
                // data has at least one row; any other outcome, including an empty list, shows the
                // empty message.
                if (response.isSuccessful() && response.body() != null
                        && response.body().status && response.body().data != null && !response.body().data.isEmpty()) {
                    distributorRecyclerView.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    distributorAdapter.updateList(response.body().data);
                } else {
                    distributorRecyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                distributorRecyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                // Network or parsing failures show the throwable's message to the user.
                Toast.makeText(SPMyDistributerActivity.this,
                        "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
