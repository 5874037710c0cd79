/*
 * Records an outgoing payment to a chosen distributor or retailer. onCreate reads the auth token,
 * user id and role from shared preferences, binds the views, wires the discount spinner and text
 * watchers, and then loads one or both pick lists from the server depending on the role. Picking a
 * name from a list sets selectedUserId and selectedUserType. The amount fields and the discount
 * unit drive a live total, and the Save button sends the payment fields to paymentOut and closes
 * the screen once the server accepts it. initViews must run before the other setup calls, because
 * each of them uses the view fields it fills.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentOutActivity extends AppCompatActivity {

    private TextInputEditText etPaymentAmount, etDiscount, etInstructions;
    private Spinner spinnerDiscountUnit;
    private TextView tvTotalAmount;
    private MaterialButton btnSave;

    /**
     * Mirrors the spinner: true only while position 1, "% Percentage", is selected. Both the live
     * total and the save handler read it to decide how to interpret the discount field.
     */
    private boolean discountIsPercent = false;
    /**
     * Formats the live total as Indian rupees in the English-India locale.
     */
    private final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    private Uri selectedImageUri = null;
    private String bearerToken = "";
    /**
     * Filled by loadRetailerDropdown and read by the retailer click listeners to turn a picked
     * name back into a model with an id.
     */
    List<SPMyDistributerListNewModel> retailerList = new ArrayList<>();
    List<SPMyDistributerListNewModel> distributorList = new ArrayList<>();
    /**
     * Stays null until a name is picked. The save handler treats null or blank as "no user
     * chosen".
     */
    private String selectedUserId;
    private String selectedUserType = "";
    private TextInputLayout tilDistributor, tilRetailer;
    private AutoCompleteTextView actvDistributor, actvRetailer;

    private ActivityResultLauncher<String> pickImageLauncher;
    /**
     * Set once in onCreate from the stored user id and sent with both list requests to identify
     * the caller.
     */
    private String finalUserId = "";
    /**
     * The stored role. "distributor" shows only the retailer list, and any other value, including
     * the empty default, shows both lists.
     */
    private String roleUserType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_payment_out);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        SharedPreferences sp = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", null);
        // A missing id defaults to 0, so finalUserId becomes "0" in that case.
        int userId = sp.getInt("user_id", 0);
        String role = sp.getString("user_role", "");

        // With no token the header stays empty, and the later requests are still sent with that
        // empty value.
        if (token != null && !token.isEmpty()) {
             bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }

        finalUserId = String.valueOf(userId);
        roleUserType = role;

        initViews();
        setupDiscountUnitSpinner();
        setupTextWatchers();
        setupButtons();
        // Runs once at startup so the total shows a zero amount before anything is typed.
        computeAndShowTotal();

        // Distributors only pay retailers. Any other role gets the distributor field and, since
        // both loaders run, the retailer list is filled too even though its field is hidden.
        if (roleUserType.equals("distributor")) {
            tilDistributor.setVisibility(View.GONE);
            tilRetailer.setVisibility(View.VISIBLE);
            loadRetailerDropdown();
        } else {
            tilDistributor.setVisibility(View.VISIBLE);
            tilRetailer.setVisibility(View.GONE);
            loadDistributorDropdown();
            loadRetailerDropdown();
        }

        // These listeners are replaced once each list loads, by ones that look the picked name up
        // in the loaded list. The position indexes the backing list, so the names must be added in
        // list order.
        actvDistributor.setOnItemClickListener((parent, view, position, id) -> {
            SPMyDistributerListNewModel model = distributorList.get(position);
            selectedUserId = String.valueOf(model.getId());
            selectedUserType = "distributor";
        });
        actvRetailer.setOnItemClickListener((parent, view, position, id) -> {
            SPMyDistributerListNewModel model = retailerList.get(position);
            selectedUserId = String.valueOf(model.getId());
            selectedUserType = "retailer";
        });

    }

    private void initViews() {
        etPaymentAmount = findViewById(R.id.etPaymentAmount_out_payment);
        etDiscount = findViewById(R.id.etDiscount_out_payment);
        etInstructions = findViewById(R.id.etInstructions_out_payment);
        tvTotalAmount = findViewById(R.id.sppaymenttvTotalAmount_out_payment);
        btnSave = findViewById(R.id.btnSave_out_payment);
        spinnerDiscountUnit = findViewById(R.id.spinnerDiscountUnit_out_payment);
        tilRetailer = findViewById(R.id.tilRetailer_out_payment);
        tilDistributor = findViewById(R.id.tilDistributor_out_payment);
        actvRetailer = findViewById(R.id.actvRetailer_out_payment);
        actvDistributor = findViewById(R.id.actvDistributor_out_payment);

    }

    /**
     * The position of each label matters: onItemSelected treats index 1 as percent, so reordering
     * the array would swap the meaning of the discount.
     */
    private void setupDiscountUnitSpinner() {
        String[] units = {"₹ Rupees", "% Percentage"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, units);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDiscountUnit.setAdapter(adapter);
        spinnerDiscountUnit.setSelection(0);
        discountIsPercent = false;

        spinnerDiscountUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner selection also fires for the initial selection, so the hint and total
                // are refreshed then as well as on each user change.
                discountIsPercent = (position == 1);
                if (discountIsPercent) {
                    etDiscount.setHint("Percent");
                } else {
                    etDiscount.setHint("Discount (₹)");
                }
                computeAndShowTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });
    }

    /**
     * One watcher instance serves both fields. Every edit to either the amount or the discount
     * recomputes the total.
     */
    private void setupTextWatchers() {
        TextWatcher recalcWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                computeAndShowTotal();
            }
        };

        etPaymentAmount.addTextChangedListener(recalcWatcher);
        etDiscount.addTextChangedListener(recalcWatcher);
    }

    private void setupButtons() {
        // Validates the chosen user and the amount, derives the rupee discount, then posts every
        // field as a separate request body.
        btnSave.setOnClickListener(v -> {

            // user validation
            if (selectedUserId == null || selectedUserId.trim().isEmpty()
                    || selectedUserType == null || selectedUserType.trim().isEmpty()) {
                Toast.makeText(this, "Please select user properly", Toast.LENGTH_SHORT).show();
                return;
            }

            String paymentStr = (etPaymentAmount.getText() != null)
                    ? etPaymentAmount.getText().toString().trim()
                    : "";

            String discountStr = (etDiscount.getText() != null)
                    ? etDiscount.getText().toString().trim()
                    : "";

            String instructions = (etInstructions.getText() != null)
                    ? etInstructions.getText().toString().trim()
                    : "";

            // Unparseable text becomes 0, so a non-numeric amount is caught by the <= 0 check
            // below rather than throwing.
            double paymentAmount = parseDoubleOrZero(paymentStr);
            double discountInput = parseDoubleOrZero(discountStr);

            if (paymentAmount <= 0) {
                etPaymentAmount.setError("Enter valid amount");
                return;
            }

            // A percent discount is converted to rupees before sending. For example, 500 at 10
            // gives 500 * 10 / 100.0 = 50.0, sent as "50.0" with unit "percent". A rupee discount
            // is sent as typed, and unlike the displayed total it is not clamped to the amount.
            double discountValue = discountIsPercent
                    ? (paymentAmount * discountInput / 100.0)
                    : discountInput;


            if (selectedUserId.isEmpty()) {
                Toast.makeText(this, "Please select user", Toast.LENGTH_SHORT).show();
                return;
            }

            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

            uriToFile(this, selectedImageUri);

            // The amount is sent via String.valueOf(double), so 500 becomes "500.0".
            Call<ResponseBody> call = apiService.paymentOut(
                    bearerToken,
                    ApiUtils.toRequestBody(selectedUserId),
                    ApiUtils.toRequestBody(selectedUserType),
                    ApiUtils.toRequestBody(String.valueOf(paymentAmount)),
                    ApiUtils.toRequestBody(discountIsPercent ? "percent" : "rupees"),
                    ApiUtils.toRequestBody(String.valueOf(discountValue)),
                    ApiUtils.toRequestBody(instructions)
            );

            // Disabled while the request is in flight so a second tap cannot send the payment
            // twice. It is re-enabled when the payment is refused or fails.
            btnSave.setEnabled(false);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit delivers these callbacks on the main thread on Android, so touching
                    // views and calling finish here is allowed.
                    if (response.isSuccessful()) {
                        Toast.makeText(PaymentOutActivity.this,
                                "Payment added successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        btnSave.setEnabled(true);
                        Toast.makeText(PaymentOutActivity.this,
                                "Server error: " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    btnSave.setEnabled(true);
                    Toast.makeText(PaymentOutActivity.this,
                            "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }




    /**
     * Total = amount minus the discount in rupees, floored at zero. For example, 1000 with 10
     * percent gives 1000 - 100 = 900, and 1000 with a 1200 rupee discount gives -200, which is
     * shown as 0.
     */
    private void computeAndShowTotal() {
        double paymentAmount = parseDoubleOrZero(etPaymentAmount.getText() == null ? "" : etPaymentAmount.getText().toString());
        double discountInput = parseDoubleOrZero(etDiscount.getText() == null ? "" : etDiscount.getText().toString());

        double discountValue = discountIsPercent ? (paymentAmount * discountInput / 100.0) : discountInput;
        double total = paymentAmount - discountValue;
        if (total < 0) total = 0.0;

        tvTotalAmount.setText(currencyFormatter.format(total));
    }

    /**
     * Null, blank or malformed text all give 0.0. For example, " 12.5 " parses to 12.5 and "abc"
     * gives 0.0.
     */
    private double parseDoubleOrZero(String text) {
        if (text == null) return 0.0;
        text = text.trim();
        if (text.isEmpty()) return 0.0;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Copies the content behind the Uri into a new cache file named with the current time in
     * milliseconds, 1 KB at a time. Any exception is printed and swallowed. If opening the input
     * fails, the result is null. If the copy fails after the File is created, the returned file
     * may be empty or partial.
     */
    public static File uriToFile(Context context, Uri uri) {
        File file = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            String fileName = "image_" + System.currentTimeMillis() + ".jpg";
            file = new File(context.getCacheDir(), fileName);

            OutputStream outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Uses the focused view's window token to dismiss the soft keyboard and returns quietly when
     * nothing has focus. Focus is cleared afterwards so the field does not keep the cursor.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /**
     * Fetches the caller's retailers, using role and user id, into retailerList and the retailer
     * dropdown. On a failed call or a false status, the list and the adapter are left as they
     * were.
     */
    private void loadRetailerDropdown() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.myRetailer(bearerToken, roleUserType, finalUserId)
                .enqueue(new Callback<SPMyDistributerResponse>() {
                    @Override
                    public void onResponse(Call<SPMyDistributerResponse> call,
                                           Response<SPMyDistributerResponse> response) {

                        // All three checks are needed: the HTTP success, a non-null body, and the
                        // body's own status flag.
                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                            // Clearing before adding keeps a repeated load from duplicating
                            // entries.
                            retailerList.clear();
                            retailerList.addAll(response.body().getData());

                            List<String> names = new ArrayList<>();
                            for (SPMyDistributerListNewModel retailer : retailerList) {
                                names.add(retailer.getName());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                    PaymentOutActivity.this,
                                    android.R.layout.simple_dropdown_item_1line,
                                    names
                            );

                            actvRetailer.setAdapter(adapter);
                            // The dropdown filters as the user types, so position refers to the
                            // filtered results. The picked text is therefore mapped back through
                            // its first index in names, which lines up with retailerList because
                            // names was built from it in the same order.
                            actvRetailer.setOnItemClickListener((parent, view, position, id) -> {
                                SPMyDistributerListNewModel model =
                                        retailerList.get(names.indexOf(parent.getItemAtPosition(position)));
                                selectedUserId = String.valueOf(model.getId());
                                selectedUserType = "retailer";
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Same flow as loadRetailerDropdown, but for distributors. It fills distributorList and the
     * distributor field, and a pick sets the type to "distributor".
     */
    private void loadDistributorDropdown() {
        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.getMyDistributors(bearerToken, roleUserType, finalUserId)
                .enqueue(new Callback<SPMyDistributerResponse>() {
                    @Override
                    public void onResponse(
                            Call<SPMyDistributerResponse> call,
                            Response<SPMyDistributerResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                            distributorList.clear();
                            distributorList.addAll(response.body().getData());
                            List<String> names = new ArrayList<>();
                            for (SPMyDistributerListNewModel distributor : distributorList) {
                                names.add(distributor.getName());
                            }

                            ArrayAdapter<String> adapter =
                                    new ArrayAdapter<>(
                                            PaymentOutActivity.this,
                                            android.R.layout.simple_dropdown_item_1line,
                                            names
                                    );

                            actvDistributor.setAdapter(adapter);
                            // As with the retailer list, the picked text is resolved through
                            // names.indexOf, because a filtered position does not index
                            // distributorList.
                            actvDistributor.setOnItemClickListener((parent, view, position, id) -> {
                                SPMyDistributerListNewModel model =
                                        distributorList.get(names.indexOf(parent.getItemAtPosition(position)));
                                selectedUserId = String.valueOf(model.getId());
                                selectedUserType = "distributor";
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {

                    }
                });
    }
}
