/*
 * Loads the sales persons under the logged-in user and shows them in a list. onCreate binds the
 * views and hands the list to the adapter, and then loadData reads the token, role and id from
 * cgu_prefs and enqueues one request. The callback refills the same list that was passed to the
 * adapter and calls notifyDataSetChanged to redraw.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPMySalesPersonAdapter;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.galtavia.cguindia.salesperson.Model.SPMySalePersonResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPMySalesPersonActivity extends AppCompatActivity {

    ProgressBar progressBar;
    TextView emptyText;
    RecyclerView recyclerView;
    List<MySalesPersonData> list;
    SPMySalesPersonAdapter adapter ;

    String bearerToken;
    String usertype,UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_my_sales_person);

        recyclerView = findViewById(R.id.salesPersonRecyclerView);
        progressBar = findViewById(R.id.progressBar_sale);
        emptyText=findViewById(R.id.emptyText_sale);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        list = new ArrayList<>();
        adapter = new SPMySalesPersonAdapter(this, list);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, because the callback writes into list and refreshes
        // adapter.
        loadData();
    }

    private void loadData() {

        // The spinner shows before the token check; with no token the activity finishes instead of
        // hiding it.
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", "");
        String userType = sp.getString("user_role", "");
        // A missing id reads as 0 and is sent as "0".
        int userId = sp.getInt("user_id", 0);

        // With no stored token the screen closes at once and returns to the previous one.
        if (token.isEmpty()) {
            Toast.makeText(this, "Please login again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        bearerToken = "Bearer " + token;
        usertype=userType;
        UserID=String.valueOf(userId);

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        // Role and id come straight from cgu_prefs; this screen reads no intent extras.
        Call<SPMySalePersonResponse> call = api.getMySalesPerson(bearerToken, userType, UserID);

        call.enqueue(new Callback<SPMySalePersonResponse>() {
            @Override
            public void onResponse(Call<SPMySalePersonResponse> call,
                                   Response<SPMySalePersonResponse> response) {

                progressBar.setVisibility(View.GONE);

                // Rows show only when HTTP succeeded, the body parsed and status is true;
                // otherwise the empty text replaces the list.
                if (response.isSuccessful() && response.body() != null && response.body().status) {

                    // Clear before addAll so that a reload replaces rows instead of appending
                    // them.
                    list.clear();
                    list.addAll(response.body().data);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);

                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SPMySalePersonResponse> call, Throwable t) {
                // On failure only the spinner is hidden; the list and the empty text keep their
                // earlier visibility.
                progressBar.setVisibility(View.GONE);
                Log.d("Error", t.getMessage());
                Toast.makeText(SPMySalesPersonActivity.this,
                        "Failed: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
