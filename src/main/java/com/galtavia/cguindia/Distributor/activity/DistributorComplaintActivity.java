/*
 * Lets a logged-in user file a complaint. It reads the saved auth token and user name, then builds
 * the screen and fills a fixed dropdown of complaint types. On submit it checks both fields before
 * posting them as JSON through the shared Retrofit ApiService. The bearer token set in onCreate is
 * the state the submit handler reuses, so the setup runs only after the token check passes.
 */
package com.galtavia.cguindia.Distributor.activity;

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

public class DistributorComplaintActivity extends AppCompatActivity {
    private ImageView backArrow;
    private TextView tvUserName;
    private AutoCompleteTextView autoCompleteComplaintType;
    private TextInputEditText etQuery;
    private MaterialButton btnSubmit;
    private TextInputLayout menuComplaintType, layoutQuery;
    /**
     * Assigned from preferences in onCreate, where a missing user_name key yields null rather than
     * this empty default.
     */
    private String UserName = "";
    private String bearerToken = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        // Token and name come from the app's private preferences file; the null default lets a
        // missing key be detected below.
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        String Name = sp.getString("user_name", null);

        // Without a token the screen cannot call the API, so it closes before any view lookup; the
        // early return keeps the setup below from running on a finishing activity.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Stored with the Bearer prefix so it can be passed directly as the authorization argument
        // of addComplain.
        bearerToken = "Bearer " + token;
        UserName = Name;

        // Order matters: views must be looked up before the dropdown and listeners use them.
        initViews();
        setupComplaintTypeDropdown();
        setupClickListeners();

        tvUserName.setText(UserName);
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
        // These labels are also the source of the complain_type sent to the server; see the
        // conversion in the submit handler.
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

            // Clearing both errors first means a message from an earlier failed attempt disappears
            // once that field is filled.
            menuComplaintType.setError(null);
            layoutQuery.setError(null);

            // Checks run in order and return at the first empty field, so at most one error shows
            // per tap and no request is sent.
            if (TextUtils.isEmpty(complaintType)) {
                menuComplaintType.setError("Please select a complaint type");
                return;
            }

            if (TextUtils.isEmpty(query)) {
                layoutQuery.setError("Please enter your query");
                return;
            }

            // Prepare JSON body
            JsonObject jsonBody = new JsonObject();
            // Lowercases the label and turns each space into an underscore, e.g. Delivery Problem
            // becomes delivery_problem and Other becomes other.
            jsonBody.addProperty("complain_type", complaintType.toLowerCase().replace(" ", "_"));
            // The subject is a fixed value, not taken from any input.
            jsonBody.addProperty("subject", "Demo");
            jsonBody.addProperty("complain_message", query);

            // Call API
            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
            // enqueue runs the request asynchronously, and Retrofit on Android delivers the
            // callbacks on the main thread, so the toasts and finish run there.
            Call<DistributorResponseModel> call = apiService.addComplain(bearerToken, jsonBody);

            call.enqueue(new Callback<DistributorResponseModel>() {
                @Override
                public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(DistributorComplaintActivity.this,
                                "Complaint submitted successfully!", Toast.LENGTH_LONG).show();
                        finish(); // close activity after success
                    } else if (response.code() == 401) {
                        Toast.makeText(DistributorComplaintActivity.this,
                                "Unauthorized! Please login again.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DistributorComplaintActivity.this,
                                "Failed: " + response.message(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                    Toast.makeText(DistributorComplaintActivity.this,
                            "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }

}
