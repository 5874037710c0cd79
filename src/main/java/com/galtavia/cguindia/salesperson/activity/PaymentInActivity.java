/*
 * Collects a payment entry against a chosen retailer or distributor and uploads it as a multipart
 * request with an optional proof image. onCreate reads the token, user id and role from shared
 * preferences, wires up the form, and loads one or both party lists from the server depending on
 * the role. Picking a name from a dropdown sets selectedUserId and selectedUserType, which the
 * Save handler requires. The amount field, the discount field and the unit spinner all feed
 * computeAndShowTotal, which keeps the displayed net total current, while Save works out the
 * discount again on its own before sending; a successful upload closes the screen.
 */
package com.galtavia.cguindia.salesperson.activity;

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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentInActivity extends AppCompatActivity {

    private TextInputEditText etPaymentAmount, etDiscount, etInstructions;
    private ChipGroup chipGroupPaymentMode;
    private ImageView ivPaymentProof, btnRemoveImage;
    private TextView tvTotalAmount;
    private MaterialButton btnSave;

    private AutoCompleteTextView actvRetailer;
    private AutoCompleteTextView actvDistributor;

    private TextInputLayout tilRetailer, tilDistributor;

    private Spinner spinnerDiscountUnit;

    private static final String TAG = "PaymentInActivity";
    private static final String SAMPLE_FILE_PATH = "/mnt/data/2740434a-6be0-4fb4-a1b8-eb5a5d166798.png";

    // Discount unit: false = Rupees, true = Percent
    private boolean discountIsPercent = false;

    private ActivityResultLauncher<String> pickImageLauncher;
    private final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

    private Uri selectedImageUri = null; // store selected file URI
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private String bearerToken = "";
    /**
     * Each list is kept in the same order as the name list given to its dropdown, and each
     * successful load replaces its contents.
     */
    List<SPMyDistributerListNewModel> retailerList = new ArrayList<>();
    List<SPMyDistributerListNewModel> distributorList = new ArrayList<>();

    private String selectedUserType = "";
    /**
     * Null until a dropdown pick, which Save checks before anything else.
     */
    private String selectedUserId;
    /**
     * The logged-in user's own id from preferences; it is sent with both list requests.
     */
    private String finalUserId = "";
    private String roleUserType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_in);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", null);
        // With no stored id this is 0, and finalUserId becomes "0".
        int userId = sp.getInt("user_id", 0);
        String role = sp.getString("user_role", "");

        // Without a token the screen still opens and bearerToken stays empty, so later requests go
        // out with an empty header.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }

        finalUserId = String.valueOf(userId);
        roleUserType = role;

        initViews();

        // Setup Spinner Options
        setupDiscountUnitSpinner();

        setupImagePicker();
        setupTextWatchers();
        setupChipGroup();
        setupButtons();

        // With both fields empty this shows a total of zero right away.
        computeAndShowTotal();

        // A distributor only picks retailers; any other role sees only the distributor field, yet
        // both lists are still requested.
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
            // Distributor click
            actvDistributor.setOnItemClickListener((parent, view, position, id) -> {

                // This listener indexes the list directly by dropdown position; once a load
                // succeeds it is replaced by the name-lookup version.
                SPMyDistributerListNewModel model = distributorList.get(position);

                selectedUserId = String.valueOf(model.getId());
                selectedUserType = "distributor";

            });

            // Retailer click
            actvRetailer.setOnItemClickListener((parent, view, position, id) -> {

                SPMyDistributerListNewModel model = retailerList.get(position);

                selectedUserId = String.valueOf(model.getId());
                selectedUserType = "retailer";

            });

    }

    private void initViews() {
        etPaymentAmount = findViewById(R.id.etPaymentAmount);
        etDiscount = findViewById(R.id.etDiscount);
        etInstructions = findViewById(R.id.etInstructions);

        chipGroupPaymentMode = findViewById(R.id.chipGroupPaymentMode);
        ivPaymentProof = findViewById(R.id.ivPaymentProof);
        btnRemoveImage = findViewById(R.id.btnRemoveImage);

        tvTotalAmount = findViewById(R.id.sppaymenttvTotalAmount);
        btnSave = findViewById(R.id.btnSave);

        actvRetailer = findViewById(R.id.actvRetailer);

        actvDistributor = findViewById(R.id.actvDistributor);

        tilRetailer = findViewById(R.id.tilRetailer);
        tilDistributor = findViewById(R.id.tilDistributor);

        btnRemoveImage.setVisibility(View.GONE);


        spinnerDiscountUnit = findViewById(R.id.spinnerDiscountUnit);
    }

    // --------------------------------------------------------------------
    // Setup unit spinner
    // --------------------------------------------------------------------
    private void setupDiscountUnitSpinner() {

        // Create string array
        String[] units = new String[]{"₹ Rupees", "% Percentage"};

        // Default Android simple spinner item layout
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                units
        );

        // The closed spinner uses one item layout and the open drop-down list uses another.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerDiscountUnit.setAdapter(adapter);

        // Default: Rupees
        spinnerDiscountUnit.setSelection(0);
        // Set explicitly so the flag matches the default selection even before the listener runs;
        // the listener can also fire for this initial selection and then gives the same false.
        discountIsPercent = false;

        spinnerDiscountUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 is "% Percentage" because of the units array order, so reordering
                // that array would invert the meaning of the flag.
                discountIsPercent = (position == 1);

                if (discountIsPercent)
                    etDiscount.setHint("Percent");
                else
                    etDiscount.setHint("Discount (₹)");

                // Recomputed so the total follows a unit change without any edit to the text
                // fields.
                computeAndShowTotal();
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
    }


    private void setupImagePicker() {
        // The launcher is registered from onCreate, because a result launcher has to be registered
        // before the activity is started.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        // GetContent hands back null when the picker is dismissed, so a cancel
                        // keeps any earlier picture.
                        if (uri != null) {
                            selectedImageUri = uri;

                            ivPaymentProof.setImageURI(uri);
                            btnRemoveImage.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // The MIME filter limits the picker to images.
        findViewById(R.id.cardUploadImage).setOnClickListener(v -> pickImageLauncher.launch("image/*"));
        btnRemoveImage.setOnClickListener(v -> {
            // Clearing the uri means Save sends no image part.
            selectedImageUri = null;
            ivPaymentProof.setImageResource(R.drawable.adddd);
            btnRemoveImage.setVisibility(View.GONE);
        });
    }

    private void setupTextWatchers() {
        TextWatcher recalcWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Runs after each edit to either field, so the total tracks typing character by
            // character.
            @Override public void afterTextChanged(Editable s) { computeAndShowTotal(); }
        };

        etPaymentAmount.addTextChangedListener(recalcWatcher);
        etDiscount.addTextChangedListener(recalcWatcher);
    }

    private void setupChipGroup() {
        chipGroupPaymentMode.setOnCheckedChangeListener((group, checkedId) -> { });
    }

    private void setupButtons() {

        btnSave.setOnClickListener(v -> {

            // Check user selected
            if (selectedUserId == null || selectedUserId.trim().isEmpty()
                    || selectedUserType == null || selectedUserType.trim().isEmpty()) {

                Toast.makeText(this, "Please select user properly", Toast.LENGTH_SHORT).show();
                return;
            }

            // Get text fields
            String paymentStr = (etPaymentAmount.getText() != null)
                    ? etPaymentAmount.getText().toString().trim()
                    : "";

            String discountStr = (etDiscount.getText() != null)
                    ? etDiscount.getText().toString().trim()
                    : "";

            String instructions = (etInstructions.getText() != null)
                    ? etInstructions.getText().toString().trim()
                    : "";

            double paymentAmount = parseDoubleOrZero(paymentStr);
            double discountInput = parseDoubleOrZero(discountStr);

            // Empty or unparseable text also ends up here, because parseDoubleOrZero turns it into
            // 0.
            if (paymentAmount <= 0) {
                etPaymentAmount.setError("Enter valid amount");
                return;
            }

            // Discount calculation
            double discountValue = discountIsPercent
                    ? paymentAmount * discountInput / 100.0
                    : discountInput;

            // Payment methods check
            int checkedChipId = chipGroupPaymentMode.getCheckedChipId();
            // NO_ID means no chip in the group is checked.
            if (checkedChipId == View.NO_ID) {
                Toast.makeText(this, "Select payment mode", Toast.LENGTH_SHORT).show();
                return;
            }

            Chip chip = findViewById(checkedChipId);
            // The chip's visible label is what the server receives as the payment mode, so
            // changing the label text changes the submitted value.
            String paymentMode = chip.getText().toString();

            if (selectedUserId.isEmpty()) {
                Toast.makeText(this, "Please select user", Toast.LENGTH_SHORT).show();
                return;
            }

            // API calling
            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

            File imageFile = uriToFile(this, selectedImageUri);
            // The proof picture is optional: without one the part stays null and Retrofit leaves it out.
            MultipartBody.Part imagePart = null;
            if (imageFile != null) {
                // The part is named "image" and carries the cached copy's generated name, for
                // example image_<millis>.jpg.
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            }

            // Arguments are positional, so their order must match the paymentIn declaration.
            // Doubles go out through String.valueOf; for example 2000 becomes "2000.0". The unit
            // field records the mode the user chose, while the value sent is already in rupees,
            // e.g. "percent" with "100.0".
            Call<ResponseBody> call = apiService.paymentIn(
                    bearerToken,
                    ApiUtils.toRequestBody(selectedUserId),
                    ApiUtils.toRequestBody(selectedUserType),
                    ApiUtils.toRequestBody(String.valueOf(paymentAmount)),
                    ApiUtils.toRequestBody(discountIsPercent ? "percent" : "rupees"),
                    ApiUtils.toRequestBody(String.valueOf(discountValue)),
                    ApiUtils.toRequestBody(paymentMode),
                    ApiUtils.toRequestBody(instructions),
                    imagePart
            );

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a 2xx status counts as success; the body is not inspected.
                    if (response.isSuccessful()) {
                        Toast.makeText(PaymentInActivity.this,
                                "Payment added successfully",
                                Toast.LENGTH_LONG).show();
                        // Closing the screen on success stops the same payment from being saved
                        // twice by a second tap.
                        finish();
                    } else {
                        // On a non-2xx status the form stays filled in, so the user can try again.
                        Toast.makeText(PaymentInActivity.this,
                                "Server error: " + response.code(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures only show the exception message; the form stays as it was.
                    Toast.makeText(PaymentInActivity.this,
                            "Error: " + t.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            });

        });
    }



    /**
     * Works out the net total shown under the form. Example: amount 1000 with 10 in percent mode
     * gives a discount of 100 and shows 900; amount 500 with a 700 rupee discount gives -200,
     * which is clamped to 0.
     */
    private void computeAndShowTotal() {
        String paStr = etPaymentAmount.getText() == null ? "" : etPaymentAmount.getText().toString();
        String discStr = etDiscount.getText() == null ? "" : etDiscount.getText().toString();

        double paymentAmount = parseDoubleOrZero(paStr);
        double discountInput = parseDoubleOrZero(discStr);

        // if discount is percentage, convert to absolute: paymentAmount * discountInput / 100
        double discountValue;
        if (discountIsPercent) {
            discountValue = paymentAmount * discountInput / 100.0;
        } else {
            discountValue = discountInput; // rupees entered directly
        }

        double total = paymentAmount - discountValue;
        // The displayed total never goes below zero, but Save sends the raw amount and discount
        // without this clamp.
        if (total < 0) total = 0;

        // Formatted as Indian-locale currency with the rupee sign.
        tvTotalAmount.setText(currencyFormatter.format(total));
    }

    /**
     * Never throws on bad input: null, blank or unparseable text all give 0, and surrounding
     * spaces are trimmed first, so " 12.5 " gives 12.5 and "12abc" gives 0.
     */
    private double parseDoubleOrZero(String text) {
        if (text == null) return 0;
        text = text.trim();
        if (text.isEmpty()) return 0;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Copies the content behind the uri into a new file in the app cache so it can be sent as a
     * file upload. The name always ends in .jpg, whatever the source type, and carries the current
     * time in milliseconds to keep names apart.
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

            // read returns -1 at end of stream; each pass writes only the bytes actually read, up
            // to 1024.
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
     * Hides the soft keyboard for the focused view's window and then clears that focus; it does
     * nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        view.clearFocus();
    }
    /**
     * Requests the retailer list for this user and role. On a 2xx response with a body whose
     * status is true, it replaces retailerList, gives the dropdown a matching list of names and
     * installs the click handler. A failure, or a status of false, changes nothing.
     */
    private void loadRetailerDropdown() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.myRetailer(bearerToken, roleUserType, finalUserId)
                .enqueue(new Callback<SPMyDistributerResponse>() {
                    @Override
                    public void onResponse(Call<SPMyDistributerResponse> call,
                                           Response<SPMyDistributerResponse> response) {

                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()) {

                            retailerList.clear();
                            retailerList.addAll(response.body().getData());

                            // Built in the same order as retailerList, so a name's index here is
                            // also that entry's index there.
                            List<String> titleList = new ArrayList<>();
                            for (SPMyDistributerListNewModel retailer : retailerList) {
                                titleList.add(retailer.getName());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                    PaymentInActivity.this,
                                    android.R.layout.simple_dropdown_item_1line,
                                    titleList
                            );


                            actvRetailer.setAdapter(adapter);
                            // Replaces the listener set in onCreate. The position indexes the
                            // filtered dropdown, so the picked name is looked up in titleList,
                            // which is built from retailerList in the same order.
                            actvRetailer.setOnItemClickListener((parent, view, position, id) -> {

                                // If two retailers share a name, indexOf returns the first one, so
                                // either pick resolves to the earlier entry.
                                SPMyDistributerListNewModel model =
                                        retailerList.get(titleList.indexOf(parent.getItemAtPosition(position)));

                                selectedUserId = String.valueOf(model.getId());
                                selectedUserType = "retailer";

                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) { }
                });
    }
    /**
     * Same flow as loadRetailerDropdown, but for the distributor endpoint, list and dropdown.
     */
    private void loadDistributorDropdown() {

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        apiService.getMyDistributors(bearerToken, roleUserType, finalUserId)
                .enqueue(new Callback<SPMyDistributerResponse>() {
                    @Override
                    public void onResponse(Call<SPMyDistributerResponse> call,
                                           Response<SPMyDistributerResponse> response) {

                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()) {

                            distributorList.clear();
                            distributorList.addAll(response.body().getData());

                            List<String> titleList = new ArrayList<>();
                            for (SPMyDistributerListNewModel distributor : distributorList) {
                                titleList.add(distributor.getName());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                    PaymentInActivity.this,
                                    android.R.layout.simple_dropdown_item_1line,
                                    titleList
                            );

                            actvDistributor.setAdapter(adapter);
                            // Replaces the listener set in onCreate. The picked name is looked up
                            // in titleList, which mirrors distributorList in order.
                            actvDistributor.setOnItemClickListener((parent, view, position, id) -> {

                                // If two distributors share a name, indexOf returns the first, so
                                // the earlier entry is the one selected.
                                SPMyDistributerListNewModel model =
                                        distributorList.get(titleList.indexOf(parent.getItemAtPosition(position)));

                                selectedUserId = String.valueOf(model.getId());
                                selectedUserType = "distributor";

                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) { }
                });
    }
}
