/*
 * Shows the sales persons under the logged-in user. onCreate finds the list, spinner and empty
 * text, sets the toolbar back action, binds an adapter over an empty list, and then loads data.
 * Loading reads the token, role and user id from preferences and closes the screen if the token is
 * missing. Otherwise it sends an async request whose result either replaces the list contents or
 * shows the empty or failure text.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.adaptor.DisMySalesPersonAdapter;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.galtavia.cguindia.salesperson.Model.SPMySalePersonResponse;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DisMySalesPersonActivity extends AppCompatActivity {

    private RecyclerView salesPersonRecyclerView;
    private DisMySalesPersonAdapter adapter;
    private List<MySalesPersonData> salesPersonList;
    /**
     * Filled in loadSalesPersonFromApi just before the request; they hold the header, role and id
     * that are sent.
     */
    String usertype,bearerToken,UserID;
    private ProgressBar progressBar;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_my_sales_person);

        initViews();
        setupToolbar();
        setupRecyclerView();
        loadSalesPersonFromApi();
    }

    private void initViews() {
        salesPersonRecyclerView = findViewById(R.id.salesPersonRecyclerView);
        progressBar = findViewById(R.id.progressBar_sale);
        emptyText = findViewById(R.id.emptyText_sale);
    }
    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupRecyclerView() {
        salesPersonRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list instance, so the response handler clears and refills it
        // instead of assigning a new list.
        salesPersonList = new ArrayList<>();
        adapter = new DisMySalesPersonAdapter(this, salesPersonList);
        salesPersonRecyclerView.setAdapter(adapter);
    }

    private void loadSalesPersonFromApi() {

        // The spinner is shown before the token check; on the early return below, finish() closes
        // the screen along with it.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        salesPersonRecyclerView.setVisibility(View.GONE);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", "");
        String userType = sp.getString("user_role", "");
        // A missing id defaults to 0 and is not rejected here, so it is sent as "0".
        int userId = sp.getInt("user_id", 0);

        if (token.isEmpty()) {
            Toast.makeText(this, "Please login again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

         bearerToken = "Bearer " + token;
         usertype = userType;
         UserID = String.valueOf(userId);

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        // The role comes from the local userType, which holds the same value as the usertype
        // field.
        Call<SPMySalePersonResponse> call =
                api.getMySalesPerson(bearerToken, userType,UserID);

        call.enqueue(new Callback<SPMySalePersonResponse>() {
            @Override
            public void onResponse(Call<SPMySalePersonResponse> call,
                                   Response<SPMySalePersonResponse> response) {

                progressBar.setVisibility(View.GONE);

                // The list is shown only when the request succeeded, the body exists, its status
                // flag is true and data is non-empty; any other outcome shows the empty text with
                // its layout text.
                if (response.isSuccessful() &&
                        response.body() != null &&
                        response.body().status &&
                        response.body().data != null &&
                        !response.body().data.isEmpty()) {

                    // Clearing first makes a repeat load replace the rows instead of appending to
                    // them.
                    salesPersonList.clear();
                    salesPersonList.addAll(response.body().data);

                    adapter.notifyDataSetChanged();
                    salesPersonRecyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);

                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    salesPersonRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SPMySalePersonResponse> call, Throwable t) {
                // The RecyclerView was already hidden when loading started, so only the empty text
                // needs to appear, and its text is replaced with the failure message.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Failed: " + t.getMessage());
            }
        });
    }

}
