/*
 * Collects a complaint type and a free-text query and validates them on the device. Submitting
 * clears earlier errors, checks the type and then the query, and on success only shows a toast
 * repeating both values; nothing is sent or stored.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DissComplaintActivity extends AppCompatActivity {

    private AutoCompleteTextView autoCompleteComplaintType;
    private TextInputEditText etQuery;
    private MaterialButton btnSubmit;
    private TextView tvUserName;
    private ImageView backArrow;
    private TextInputLayout menuComplaintType, layoutQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        initViews();
        setupComplaintTypeDropdown();
        setupClickListeners();

        // Set company name
        tvUserName.setText("SAMPLE TRADERS PVT LTD");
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
        String[] complaintTypes = {
                "Order Issue",
                "Payment Issue",
                "App Bug",
                "Delivery Problem",
                "Other"
        };

        // The dropdown offers five fixed types, but the field is an AutoCompleteTextView, so typed
        // text outside this list is also accepted as the type.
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

            // Errors are cleared on every tap, so a message from an earlier attempt disappears
            // once its field is filled.
            menuComplaintType.setError(null);
            layoutQuery.setError(null);

            // Checks stop at the first empty field, so at most one error shows at a time;
            // TextUtils.isEmpty does not trim, so a query of only spaces passes.
            if (TextUtils.isEmpty(complaintType)) {
                menuComplaintType.setError("Please select a complaint type");
                return;
            }

            if (TextUtils.isEmpty(query)) {
                layoutQuery.setError("Please enter your query");
                return;
            }

            // For example, type "App Bug" with query "Crash" gives a three-line toast: the
            // heading, "Type: App Bug" and "Query: Crash".
            String successMessage = "Complaint Submitted!\nType: " + complaintType + "\nQuery: " + query;
            Toast.makeText(this, successMessage, Toast.LENGTH_LONG).show();
        });
    }
}
