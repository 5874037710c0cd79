/*
 * Shows the retailers linked to the logged-in user and filters them from a search box. onCreate
 * finds the views, reads the token, role and numeric user id from preferences, and creates an
 * adapter over an empty list. It starts the request only when a bearer header was built. The
 * response either passes its data to the adapter's updateList and shows the list, or shows the
 * empty message. The search box sends each keystroke and each submit to the adapter's filter. The
 * screen reuses the distributor list layout and sets its own title.
 */
package com.galtavia.cguindia.Distributor.activity;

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

import com.galtavia.cguindia.Distributor.adaptor.disMyRetailerAdapter;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisMyRetailerActivity extends AppCompatActivity {


    private RecyclerView retailersRecyclerView;
    private disMyRetailerAdapter adapter;
    private List<SPMyDistributerListNewModel> list;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    /**
     * Stays empty unless both a token and a nonzero user id are found; onCreate uses that
     * emptiness to decide whether to call the API.
     */
    private String bearerToken = "";
    private String userId = "";
    private String roleUserType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);
        SearchView searchView = findViewById(R.id.searchDistributor);

        // Order matters: initViews finds the RecyclerView that setupRecyclerView configures, and
        // getLoginData must fill bearerToken before the emptiness check below.
        initViews();
        getLoginData();
        setupRecyclerView();

        if (!bearerToken.isEmpty()) {
            callMyRetailerApi();
        }
        searchView.setOnClickListener(v -> {
            searchView.setIconified(false);
            searchView.requestFocus();
        });
        // search_src_text is the inner text field of the AndroidX SearchView; making it focusable
        // and clickable lets a tap on it take input directly.
        int searchEditId = androidx.appcompat.R.id.search_src_text;
        TextView searchText = searchView.findViewById(searchEditId);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.setClickable(true);

        // Submit and every text change run the same filter, so the list narrows as the user types;
        // setupRecyclerView has already created the adapter by this point.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return true;
            }
            @Override public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
    private void initViews() {
        tvTitle = findViewById(R.id.distvtitle);
        progressBar = findViewById(R.id.progressBar_disList);
        tvEmpty = findViewById(R.id.tvEmpty_disList);
        tvTitle.setText("My Retailers");
        retailersRecyclerView = findViewById(R.id.ssdistibutorreccycler);

        findViewById(R.id.back_arrow)
                .setOnClickListener(v -> onBackPressed());
    }
    private void setupRecyclerView() {

        list = new ArrayList<>();
        // The adapter starts on an empty list with null as its third argument; rows arrive later
        // through updateList.
        adapter = new disMyRetailerAdapter(this, list,null);

        retailersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        retailersRecyclerView.setAdapter(adapter);
    }
    private void getLoginData() {
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", "");
        // Defaults to an empty string when absent and is sent to the request as it is.
        roleUserType = sp.getString("user_role","");
        int userIDInt = sp.getInt("user_id", 0);

        if (token.isEmpty()) {
            Toast.makeText(this, "Auth token not found, please login again", Toast.LENGTH_SHORT).show();
            return;
        }

        // An id of 0, which is also the default when the key is absent, counts as invalid and
        // leaves bearerToken empty, so no request is made.
        if (userIDInt == 0) {
            Toast.makeText(this, "Invalid user id", Toast.LENGTH_SHORT).show();
            return;
        }

        bearerToken = "Bearer " + token;
        userId = String.valueOf(userIDInt);
    }
    private void callMyRetailerApi() {

        // Before the request only the spinner is visible; the callbacks then decide whether the
        // list or the empty message replaces it.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        retailersRecyclerView.setVisibility(View.GONE);

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<SPMyDistributerResponse> call =
                apiService.myRetailer(bearerToken, roleUserType,userId);

        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call, Response<SPMyDistributerResponse> response) {

                progressBar.setVisibility(View.GONE);

                // HTTP status is not checked: any parsed body with a non-empty data list is shown,
                // while a null body, null data or an empty list all lead to the empty state and a
                // toast.
                if (response.body() != null &&
                        response.body().getData() != null &&
                        !response.body().getData().isEmpty()) {

                    adapter.updateList(response.body().getData());
                    retailersRecyclerView.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);

                } else {
                    retailersRecyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    Toast.makeText(DisMyRetailerActivity.this, "No retailers found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                // A network or parsing failure shows the empty message plus a toast with the
                // exception's message.
                progressBar.setVisibility(View.GONE);
                retailersRecyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);

                Toast.makeText(DisMyRetailerActivity.this,
                        "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
