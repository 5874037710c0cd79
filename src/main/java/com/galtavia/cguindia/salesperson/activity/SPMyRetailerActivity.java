/*
 * Lists the retailers for a sales person on the shared distributor layout, retitled My Retailers.
 * onCreate runs initViews, getLoginData and setupRecyclerView in that order: the adapter needs the
 * bound RecyclerView, and the fallback id needs userId. callMyRetailerApi starts only when
 * getLoginData produced a bearer token, and its callback toggles the list, spinner and empty
 * message. The SearchView passes every query change to the adapter's filter, so search works only
 * on rows already loaded.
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

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPMyRetailerAdapter;
import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPMyRetailerActivity extends AppCompatActivity {

    private RecyclerView retailersRecyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty, tvTitle;

    /**
     * Created in setupRecyclerView and shared with the adapter; it is cleared before each
     * status-true response is applied.
     */
    private List<SPMyDistributerListNewModel> list;
    private SPMyRetailerAdapter adapter;

    private String bearerToken = "";
    private String userId = "";
    /**
     * Role string read from cgu_prefs and sent as the request's type argument.
     */
    private String roleUserType = "";
    String salesPersonId="";
    String finalUserId ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);

        // Looked up before the other views; its listeners are attached only after the fetch has
        // been started.
        SearchView searchView = findViewById(R.id.searchDistributor);
        initViews();


        // Must run before the finalUserId choice below, because the fallback is the userId it
        // sets.
        getLoginData();
        setupRecyclerView();

        if (getIntent() != null) {
            salesPersonId = getIntent().getStringExtra("SALESPERSON_ID");
        }
        // Example: extra "17" sends "17"; with no extra and stored id 42, "42" is sent. If
        // getLoginData returned early, the fallback is an empty string.
        if (salesPersonId != null && !salesPersonId.isEmpty()) {
            finalUserId = salesPersonId;
        } else {
            finalUserId = userId;
        }
        // bearerToken stays empty when the token is missing or the id is 0, so no request is made
        // and the views keep their layout defaults.
        if (!bearerToken.isEmpty()) {
            callMyRetailerApi();
        }

        searchView.setOnClickListener(v -> {
            searchView.setIconified(false); // forces open
            searchView.requestFocus();
        });

        // Make the inner query field respond to touch, so tapping the text area also focuses the
        // search.
        TextView searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.setClickable(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // false lets SearchView keep its default submit handling after the filter has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    private void initViews() {
        tvTitle = findViewById(R.id.distvtitle);
        progressBar = findViewById(R.id.progressBar_disList);
        tvEmpty = findViewById(R.id.tvEmpty_disList);

        // The layout is shared with the distributor screen, so the title is replaced here.
        tvTitle.setText("My Retailers");

        retailersRecyclerView = findViewById(R.id.ssdistibutorreccycler);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
    }

    private void getLoginData() {

        SharedPreferences sp = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", "");
        roleUserType = sp.getString("user_role", "");
        int userIDInt = sp.getInt("user_id", 0);

        // Each early return leaves bearerToken and userId at "", which onCreate treats as not
        // logged in.
        if (token.isEmpty()) {
            Toast.makeText(this, "Auth token not found, please login again", Toast.LENGTH_SHORT).show();
            return;
        }

        if (userIDInt == 0) {
            Toast.makeText(this, "Invalid user id", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both fields are set together, and only after the token and a nonzero id pass.
        bearerToken = "Bearer " + token;
        userId = String.valueOf(userIDInt);
    }

    private void setupRecyclerView() {
        list = new ArrayList<>();
        adapter = new SPMyRetailerAdapter(this, list, new SPMyRetailerAdapter.OnRetailerClick() {
            @Override
            public void onSelect(SPMyDistributerListNewModel model) {

            }
        });

        retailersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        retailersRecyclerView.setAdapter(adapter);
    }

    private void callMyRetailerApi() {

        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        retailersRecyclerView.setVisibility(View.GONE);

        // A new ApiService is created for each call through ApiClient.
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<SPMyDistributerResponse> call = apiService.myRetailer(bearerToken,roleUserType, finalUserId);

        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call, Response<SPMyDistributerResponse> response) {

                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null) {

                    // When status is false, the server's msg is toasted, and the list and the
                    // empty text both stay hidden, as set before the call.
                    if (response.body().isStatus()) {

                        // Drop the activity's rows before the new data goes to the adapter through
                        // updateList.
                        list.clear();

                        // Status true with no rows shows the empty message plus a No retailers
                        // found toast.
                        if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                            adapter.updateList(response.body().getData());
                            retailersRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                        } else {
                            retailersRecyclerView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(SPMyRetailerActivity.this, "No retailers found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(SPMyRetailerActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // On a non-2xx code or an empty body only the HTTP code is reported, and the
                    // result views stay hidden.
                    Toast.makeText(SPMyRetailerActivity.this, "Server Error : " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                // A transport failure hides the spinner and the list and shows the empty message
                // with the error text.
                progressBar.setVisibility(View.GONE);
                retailersRecyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                Toast.makeText(SPMyRetailerActivity.this, "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
