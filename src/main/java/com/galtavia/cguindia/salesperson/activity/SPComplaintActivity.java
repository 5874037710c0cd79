/*
 * Lets a salesperson file a complaint. It reads the saved auth token and user name from the
 * cgu_prefs preferences and fills a fixed complaint-type dropdown. On submit it checks both
 * fields, then posts a JSON body through Retrofit. The Authorization value is built once in
 * onCreate and reused by the submit listener, so the token and views must be ready before
 * setupClickListeners wires the button. A successful response closes the screen; a 401, any other
 * HTTP error or a network failure only shows a toast and leaves the form as it was.
 */
package com.galtavia.cguindia.salesperson.activity;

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

public class SPComplaintActivity extends AppCompatActivity {

    private ImageView backArrow;
    private TextView tvUserName;
    private AutoCompleteTextView autoCompleteComplaintType;
    private TextInputEditText etQuery;
    private MaterialButton btnSubmit;
    private TextInputLayout menuComplaintType, layoutQuery;

    /**
     * Holds the full header value, the prefix "Bearer " followed by the stored token, which is
     * passed as is to addComplain on each submit.
     */
    private String bearerToken = "";
    private String UserName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        // Load token and user info
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        String Name = sp.getString("user_name", null);

        // A missing token only raises a toast: the screen still opens and the header below is
        // built anyway.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }
        bearerToken = "Bearer " + token;
        UserName = Name;

        initViews();

        setupComplaintTypeDropdown();

        setupClickListeners();
        // When no name was saved, the name view keeps whatever text the layout gives it.
        if(UserName != null && !UserName.isEmpty()){
            tvUserName.setText(UserName);
        }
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
        // These labels are what the user sees, and the submitted complain_type is derived from the
        // chosen text, so renaming a label changes the value the server receives.
        String[] complaintTypes = {"Order Issue", "Payment Issue", "App Bug", "Delivery Problem", "Other"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, complaintTypes);
        autoCompleteComplaintType.setAdapter(adapter);
    }

    private void setupClickListeners() {
        // Back button
        backArrow.setOnClickListener(v -> onBackPressed());

        // Submit button
        btnSubmit.setOnClickListener(v -> {
            String complaintType = autoCompleteComplaintType.getText().toString();
            String query = etQuery.getText().toString();

            // Validation
            menuComplaintType.setError(null);
            layoutQuery.setError(null);

            // Checks run in order and stop at the first empty field, so at most one error shows at
            // a time. Only emptiness is tested, not whether the text matches one of the listed
            // types.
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
            // Lowercases the text and replaces every space with an underscore. For example,
            // "Delivery Problem" becomes "delivery_problem" and "App Bug" becomes "app_bug".
            jsonBody.addProperty("complain_type", complaintType.toLowerCase().replace(" ", "_"));
            // The subject is always the fixed text "Demo"; the user has no field for it.
            jsonBody.addProperty("subject", "Demo");
            jsonBody.addProperty("complain_message", query);

            // API Call
            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
            Call<DistributorResponseModel> call =
                    apiService.addComplain(bearerToken, jsonBody);

            // Retrofit runs the request in the background and delivers these callbacks on the main
            // thread, so the toasts and finish() can touch the UI directly.
            call.enqueue(new Callback<DistributorResponseModel>() {
                @Override
                public void onResponse(Call<DistributorResponseModel> call,
                                       Response<DistributorResponseModel> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(SPComplaintActivity.this,
                                "Complaint submitted successfully!",
                                Toast.LENGTH_LONG).show();
                        finish(); // close activity
                    } else {
                        // A 401 gets its own message asking the user to log in again; other status
                        // codes show the HTTP reason phrase from response.message().
                        if (response.code() == 401) {
                            Toast.makeText(SPComplaintActivity.this,
                                    "Unauthorized! Please login again.",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SPComplaintActivity.this,
                                    "Failed: " + response.message(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // Reached on network or conversion errors rather than HTTP error codes. The form
                // keeps its input, so the user can tap Submit again.
                @Override
                public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                    Toast.makeText(SPComplaintActivity.this,
                            "Error: " + t.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}
