/*
 * Screen where a retailer files a complaint. onCreate loads the token and user name from
 * "cgu_prefs", binds the views, fills the type dropdown and wires the buttons. The submit listener
 * validates the form, builds a JSON body and posts it with addComplain. initViews must run before
 * the other setup calls and the name display, since they all use the view fields it assigns. A
 * successful post closes the screen; any other outcome shows a toast and keeps the form.
 */
package com.galtavia.cguindia.retailer.activity;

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

public class RetailerComplaintActivity extends AppCompatActivity {

    // Views
    private TextInputLayout menuComplaintType, layoutQuery;
    private AutoCompleteTextView autoCompleteComplaintType;
    private TextInputEditText etQuery;
    private MaterialButton btnSubmit;
    private ImageView backArrow;
    private TextView tvUserName;
    private String  UserName = "";
    private String bearerToken = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        String name = sp.getString("user_name", null);

        // A missing token only shows a toast; the screen still opens, and the header is built from
        // whatever was read.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }
        bearerToken = "Bearer " + token;
        UserName = name;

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
        // These labels are also the source of the complain_type value sent on submit.
        String[] complaintTypes = {"Order Issue", "Payment Issue", "App Bug", "Delivery Problem", "Other"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_dropdown_item_1line, complaintTypes);
        autoCompleteComplaintType.setAdapter(adapter);
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(v -> onBackPressed());

        btnSubmit.setOnClickListener(v -> {
            String complaintType = autoCompleteComplaintType.getText().toString();
            String query = etQuery.getText().toString();


            // Errors from an earlier attempt are cleared first, so only the field that fails this
            // time is marked.
            menuComplaintType.setError(null);
            layoutQuery.setError(null);

            // Checks stop at the first empty field: the type is checked before the query, so with
            // both empty only the type shows an error.
            if (TextUtils.isEmpty(complaintType)) {
                menuComplaintType.setError("Please select a complaint type");
                return;
            }
            if (TextUtils.isEmpty(query)) {
                layoutQuery.setError("Please enter your query");
                return;
            }

            JsonObject jsonBody = new JsonObject();
            // Case is lowered and spaces become underscores, e.g. "Delivery Problem" becomes
            // "delivery_problem"; the subject is always the fixed text "Demo".
            jsonBody.addProperty("complain_type", complaintType.toLowerCase().replace(" ", "_"));
            jsonBody.addProperty("subject", "Demo");
            jsonBody.addProperty("complain_message", query);

            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
            Call<DistributorResponseModel> call = apiService.addComplain(bearerToken, jsonBody);

            call.enqueue(new Callback<DistributorResponseModel>() {
                @Override
                public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                    // The response body is not read; any 2xx status counts as success and finishes
                    // the activity.
                    if (response.isSuccessful()) {
                        Toast.makeText(RetailerComplaintActivity.this, "Complaint submitted successfully!", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (response.code() == 401) {
                        Toast.makeText(RetailerComplaintActivity.this, "Unauthorized! Please login again.", Toast.LENGTH_LONG).show();
                    } else {
                        // For other codes, the toast shows the HTTP status message, not the body.
                        Toast.makeText(RetailerComplaintActivity.this, "Failed: " + response.message(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                    // A network or conversion failure shows the exception message and leaves the
                    // form filled.
                    Toast.makeText(RetailerComplaintActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}
