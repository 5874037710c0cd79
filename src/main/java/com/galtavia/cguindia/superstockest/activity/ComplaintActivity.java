/*
 * Collects a complaint type and a free-text query and posts them as a JSON body to the complaint
 * endpoint. onCreate reads the token and user name from "cgu_prefs", then finds the views before
 * it attaches the dropdown and click handlers, since both use the view fields. Validation, request
 * building and response handling all happen inside the submit button's click handler. The activity
 * closes itself on success or on a 401 response.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintActivity extends AppCompatActivity {

    private ImageView backArrow;
    private TextView tvUserName;
    private AutoCompleteTextView autoCompleteComplaintType;
    private TextInputEditText etQuery;
    private MaterialButton btnSubmit;
    private TextInputLayout menuComplaintType, layoutQuery;

    private String bearerToken = "";

    /**
     * Read from "user_name" and null when the name is not stored; setText with null leaves the
     * name label empty.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        // Load saved user info including token
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        name = sp.getString("user_name", null);
        sp.getString("user_mobile", null);

        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            // Keeps the header empty rather than "Bearer ", but the complaint request is still
            // sent with this value.
            bearerToken = "";
        }

        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "Login required", Toast.LENGTH_SHORT).show();
        }

        initViews();
        setupComplaintTypeDropdown();
        setupClickListeners();

        // Must run after initViews, because tvUserName is still null before then.
        tvUserName.setText(name);
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        tvUserName = findViewById(R.id.tvUserName_superist);
        autoCompleteComplaintType = findViewById(R.id.autoCompleteComplaintType);
        etQuery = findViewById(R.id.etQuery);
        btnSubmit = findViewById(R.id.btnSubmit);
        menuComplaintType = findViewById(R.id.menuComplaintType);
        layoutQuery = findViewById(R.id.layoutQuery);
    }

    private void setupComplaintTypeDropdown() {
        // These are display labels only. The submit handler turns the chosen label into the
        // request key, so renaming a label changes the value sent to the server.
        String[] complaintTypes = {
                "Order Issue",
                "Payment Issue",
                "App Bug",
                "Delivery Problem",
                "Other"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                complaintTypes
        );
        autoCompleteComplaintType.setAdapter(adapter);
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(v -> onBackPressed());

        btnSubmit.setOnClickListener(v -> {
            String complaintType = autoCompleteComplaintType.getText().toString();
            String query = etQuery.getText().toString();

            // Clear previous errors
            menuComplaintType.setError(null);
            layoutQuery.setError(null);

            // The fields are checked in order and the handler stops at the first empty one, so
            // only one error shows at a time. Whitespace-only text does not count as empty and
            // passes.
            if (TextUtils.isEmpty(complaintType)) {
                menuComplaintType.setError("Please select a complaint type");
                return;
            }
            if (TextUtils.isEmpty(query)) {
                layoutQuery.setError("Please enter your query");
                return;
            }

            // Prepare request body as JSON
            JsonObject jsonBody = new JsonObject();
            // Only spaces are replaced, so "Delivery Problem" becomes "delivery_problem"; any
            // other text the field holds goes through the same conversion.
            jsonBody.addProperty("complain_type", complaintType.toLowerCase().replace(" ", "_")); // e.g. order_issue
            jsonBody.addProperty("subject", "Demo");
            jsonBody.addProperty("complain_message", query);

            // Get ApiService instance
            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

            Call<DistributorResponseModel> call = apiService.addComplain(bearerToken, jsonBody);

            call.enqueue(new Callback<DistributorResponseModel>() {
                @Override
                public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                    // Any 2xx code counts as success; the body's status flag and message are not
                    // read.
                    if (response.isSuccessful()) {
                        Toast.makeText(ComplaintActivity.this, "Complaint submitted successfully!", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (response.code() == 401) {
                        // token expired / invalid
                        finish();
                    } else {
                        // response.message() is the HTTP status text, not a field from the
                        // server's body.
                        Toast.makeText(ComplaintActivity.this, "Failed: " + response.message(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                    // Covers network and parsing failures; the screen stays open so the user can
                    // submit again.
                    Toast.makeText(ComplaintActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}
