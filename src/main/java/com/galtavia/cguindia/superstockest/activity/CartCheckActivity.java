/*
 * Lets a user pick a retailer from a searchable, server-fetched list, preview the order amount and
 * place a checkout request for that retailer. onCreate reads the auth data from the "cgu_prefs"
 * preferences and the cart total from the launching intent. It builds the adapter before fetching
 * retailers, because the fetch callback and the search watcher both feed that adapter. Tapping a
 * row stores selectedRetailer, which both buttons require; Check fills the amount card and
 * Checkout sends the request. On success a dialog reads the total back from tvTotal and returns to
 * HomeActivity.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SPMyRetailerAdapter;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartCheckActivity extends AppCompatActivity {

    RecyclerView rvRetailer;
    CardView layoutRetailerDetails, layoutAmountDetails;

    TextView tvName, tvMobile, tvAddress, tvTopAmount;
    TextView tvTotal, tvPaid, tvOD;

    EditText etSelectRetailer;

    Button btnCheck, btnCheckout;

    /**
     * Cart total from the "total_amount" intent extra, or 0 when the extra is missing. It is shown
     * unformatted, so a total of 1500 appears as "1500.0".
     */
    double totalPrice;

    SPMyRetailerAdapter adapter;

    List<SPMyDistributerListNewModel> retailerList = new ArrayList<>();
    /**
     * Set only by the adapter's row click callback. It stays null until a row is tapped, and both
     * button handlers stop with a toast while it is null.
     */
    SPMyDistributerListNewModel selectedRetailer;

    private ApiService apiService;

    /**
     * Holds "Bearer " plus the stored token, or stays empty when no token is stored; every API
     * call in this class sends this value as it is.
     */
    private String bearerToken = "";

    private String userId = "";
    private String roleUserType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_cart_check);

        // Runs first so that bearerToken, roleUserType and userId are set before callMyRetailerApi
        // reads them later in onCreate.
        initAuth();

        initViews();

        // Get total price safely
        totalPrice = getIntent().getDoubleExtra("total_amount", 0);
        tvTopAmount.setText(String.valueOf(totalPrice));

        setupRecyclerView();
        callMyRetailerApi();
        setupClicks();
        setupSearch();
    }

    private void initAuth() {

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", null);
        roleUserType = sp.getString("user_role", "");

        // A missing "user_id" entry reads as 0, so the retailer request then sends "0" as the user
        // id.
        int userIDInt = sp.getInt("user_id", 0);
        userId = String.valueOf(userIDInt);

        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            // Only warns the user; the activity keeps running and later requests go out with the
            // empty bearerToken.
            Toast.makeText(this, "Login required", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {

        rvRetailer = findViewById(R.id.rvRetailer_recycler);

        layoutRetailerDetails = findViewById(R.id.layoutRetailerDetails);
        layoutAmountDetails = findViewById(R.id.layoutAmountDetails);

        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvAddress = findViewById(R.id.tvAddress);

        tvTopAmount = findViewById(R.id.tvTopAmount);

        etSelectRetailer = findViewById(R.id.etSelectRetailer);

        tvTotal = findViewById(R.id.tvTotal);
        tvPaid = findViewById(R.id.tvPaid);
        tvOD = findViewById(R.id.tvOD);

        btnCheck = findViewById(R.id.btnCheck);
        btnCheckout = findViewById(R.id.btnCheckout);
    }

    private void setupSearch() {

        etSelectRetailer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // adapter is assigned in setupRecyclerView, which onCreate calls before this
                // watcher is attached. Each text change passes the whole current text to the
                // adapter's filter.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupRecyclerView() {

        rvRetailer.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with an empty list, and rows arrive later through updateList in the
        // retailer callback. The lambda is the row click handler.
        adapter = new SPMyRetailerAdapter(this, new ArrayList<>(), model -> {

            // Storing the tapped model is what unlocks both buttons. Tapping another row replaces
            // the stored model and rewrites the detail card.
            selectedRetailer = model;

            // Show selected retailer details
            layoutRetailerDetails.setVisibility(View.VISIBLE);

            tvName.setText(model.getName());
            tvMobile.setText(model.getMobile());
            tvAddress.setText(model.getAddress());
        });

        rvRetailer.setAdapter(adapter);
    }

    private void setupClicks() {

        btnCheck.setOnClickListener(v -> {

            if (selectedRetailer == null) {
                Toast.makeText(this, "Please select retailer", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show amount section
            layoutAmountDetails.setVisibility(View.VISIBLE);
            btnCheckout.setVisibility(View.VISIBLE);

            // The amount card assumes nothing has been paid yet: Paid is "0" and OD equals the
            // total. For example, a total of 1500.0 shows 1500.0, 0 and 1500.0.
            tvTotal.setText(String.valueOf(totalPrice));
            tvPaid.setText("0");
            tvOD.setText(String.valueOf(totalPrice));
        });

        btnCheckout.setOnClickListener(v -> {

            if (selectedRetailer == null) {
                Toast.makeText(this, "Please select retailer", Toast.LENGTH_SHORT).show();
                return;
            }

            callCheckoutApi();
        });
    }

    private void callMyRetailerApi() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        Call<SPMyDistributerResponse> call =
                apiService.myRetailer(bearerToken,
                        roleUserType, userId);

        call.enqueue(new Callback<SPMyDistributerResponse>() {

            @Override
            public void onResponse(Call<SPMyDistributerResponse> call,
                                   Response<SPMyDistributerResponse> response) {

                // Needs an HTTP success code, a parsed body and a true status flag in the body.
                // Any other outcome, including an error code, only shows "No retailers found".
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                    List<SPMyDistributerListNewModel> data = response.body().getData();

                    adapter.updateList(data);

                } else {
                    Toast.makeText(CartCheckActivity.this, "No retailers found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                Toast.makeText(CartCheckActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callCheckoutApi() {

        apiService = ApiClient.getClient(this).create(ApiService.class);

        // The button stays disabled while the request runs, so repeated taps cannot send a second
        // checkout; both callbacks enable it again.
        btnCheckout.setEnabled(false);

        // Sends only the token and the selected retailer's id as text; the cart total is not part
        // of this request.
        Call<DistributorResponseModel> call = apiService.getcheckout(
                bearerToken,
                String.valueOf(selectedRetailer.getId())
        );

        call.enqueue(new Callback<DistributorResponseModel>() {

            @Override
            public void onResponse(Call<DistributorResponseModel> call,
                                   Response<DistributorResponseModel> response) {

                btnCheckout.setEnabled(true);

                // A 2xx response whose body has a false status flag shows the server's msg. A
                // non-2xx code or an empty body shows the generic message instead.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().isStatus()) {

                        showSuccessDialog();

                    } else {
                        Toast.makeText(CartCheckActivity.this,
                                response.body().getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(CartCheckActivity.this,
                            "Something went wrong",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {

                btnCheckout.setEnabled(true);

                Toast.makeText(CartCheckActivity.this,
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSuccessDialog() {

        // Uses en-IN currency formatting, so the amount is shown with the rupee sign and two
        // decimals.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        double totalAmount = 0;

        try {
            // Reads the total back from the screen text written by the Check button. If parsing
            // fails, the amount stays 0 and the dialog shows zero.
            totalAmount = Double.parseDouble(tvTotal.getText().toString());
        } catch (Exception e) {
        }

        String amount = formatter.format(totalAmount);

        AlertDialog.Builder builder = new AlertDialog.Builder(CartCheckActivity.this);

        builder.setTitle("Order Confirmed");
        builder.setMessage("Total Amount: " + amount + "\nYour order has been placed successfully.");

        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();

            Intent intent = new Intent(this, HomeActivity.class);

            intent.putExtra("role", "sales_person");
            intent.putExtra("open_tab", R.id.nav_home);

            // CLEAR_TOP together with SINGLE_TOP reuses an existing HomeActivity in the back stack
            // and removes the activities above it. The role and open_tab extras reach that
            // instance through this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            // Closes this screen so that Back does not return to a checkout that has already been
            // placed.
            finish();
        });

        builder.show();
    }
}
