/*
 * Records a salesperson expense: the user enters from, to and purpose text and TA and DA amounts,
 * the total field follows TA plus DA as either changes, and one gallery image may be attached.
 * Submit runs validateInputs, then a Yes/No dialog, then submitExpense, which sends every field as
 * a multipart text part, with the optional image and the stored bearer token, to addExpense. The
 * form fields, the picked image URI and the token are the state these steps share, and an accepted
 * reply returns RESULT_OK and closes the screen.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.FileUtils;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPAddExpenseActivity extends AppCompatActivity {

    private MaterialToolbar toolbar;
    private TextInputEditText etExpenseFrom, etExpenseTo, etPurpose;
    private TextInputEditText etTAAmount, etDAAmount, etExpenseAmount;

    private TextInputLayout tilExpenseFrom, tilExpenseTo, tilPurpose;
    private TextInputLayout tilTAAmount, tilDAAmount, tilExpenseAmount;
    private ImageView ivUploadedImage;
    private TextView tvNoImage;

    private MaterialButton btnUploadImage, btnSubmit;

    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Set only by a successful pick and never cleared, so a later cancelled pick keeps the earlier
     * image; null means no image part is sent.
     */
    private Uri selectedImageUri;
    /**
     * Authorization header value, built once in onCreate and passed unchanged to every addExpense
     * call.
     */
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spadd_expense);


        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        // A missing token only shows a warning; the screen still loads and the header value is
        // built on the next line regardless.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        bearerToken = "Bearer " + token;

        // initViews must run first, because the three setup calls below read the view fields it
        // fills.
        initViews();
        setupImagePicker();
        setupClickListeners();

        setupAmountWatcher();

    }

    private void initViews() {
        toolbar = findViewById(R.id.spaddtoolbar);

        etExpenseFrom = findViewById(R.id.etExpenseFrom);
        etExpenseTo = findViewById(R.id.etExpenseTo);
        etPurpose = findViewById(R.id.etPurpose);
        etTAAmount = findViewById(R.id.etTAAmount);
        etDAAmount = findViewById(R.id.etDAAmount);
        etExpenseAmount = findViewById(R.id.etExpenseAmount);

        tilExpenseFrom = findViewById(R.id.tilExpenseFrom);
        tilExpenseTo = findViewById(R.id.tilExpenseTo);
        tilPurpose = findViewById(R.id.tilPurpose);
        tilTAAmount = findViewById(R.id.tilTAAmount);
        tilDAAmount = findViewById(R.id.tilDAAmount);
        tilExpenseAmount = findViewById(R.id.tilExpenseAmount);

        ivUploadedImage = findViewById(R.id.ivUploadedImage);
        tvNoImage = findViewById(R.id.tvNoImage);

        btnUploadImage = findViewById(R.id.btnUploadImage);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    private void setupImagePicker() {
        // Registration has to happen during onCreate, because the Activity Result API throws if a
        // launcher is registered after the activity has started.
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled pick, or one returning no data, leaves the earlier image and
                    // preview as they were.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        selectedImageUri = result.getData().getData();
                        ivUploadedImage.setImageURI(selectedImageUri);
                        ivUploadedImage.setAlpha(1f);
                        tvNoImage.setVisibility(View.GONE);
                    }
                }
        );
    }

    private void setupClickListeners() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        btnUploadImage.setOnClickListener(v -> {
            // ACTION_PICK over the external image collection returns a content URI in the result
            // data, which the callback above reads.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            imagePickerLauncher.launch(intent);
        });

        // This tap sends nothing itself: it only opens the dialog when the text checks pass, and
        // the request goes out from the dialog's Yes button.
        btnSubmit.setOnClickListener(v -> {
            if (validateInputs()) {
                showConfirmationDialog();
            }
        });

    }

    /**
     * Clears old error marks, then checks from, to and purpose in that order and stops at the
     * first empty one, so at most one field shows an error. For example, from filled and to blank
     * marks only tilExpenseTo and returns false. TA, DA and the total are not checked, so they may
     * be sent empty.
     */
    private boolean validateInputs() {

        tilExpenseFrom.setError(null);
        tilExpenseTo.setError(null);
        tilPurpose.setError(null);

        String from = etExpenseFrom.getText().toString().trim();
        String to = etExpenseTo.getText().toString().trim();
        String purpose = etPurpose.getText().toString().trim();

        if (TextUtils.isEmpty(from)) {
            tilExpenseFrom.setError("This field is required");
            return false;
        }

        if (TextUtils.isEmpty(to)) {
            tilExpenseTo.setError("This field is required");
            return false;
        }

        if (TextUtils.isEmpty(purpose)) {
            tilPurpose.setError("This field is required");
            return false;
        }

        return true;
    }
    /**
     * Only Yes calls submitExpense; No closes the dialog and leaves the form as it is.
     */
    private void showConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm Submission")
                .setMessage("Are you sure you want to submit this expense?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    submitExpense();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .setIcon(R.drawable.warning)
                .show();
    }

    /**
     * Reads every field again and wraps each one as a text/plain body. It then attaches the
     * optional image and enqueues addExpense; the outcome arrives in the callback below, not as a
     * return value.
     */
    private void submitExpense() {


        try {
            // Get form values
            String from = etExpenseFrom.getText().toString().trim();

            String to = etExpenseTo.getText().toString().trim();

            String taStr = etTAAmount.getText().toString().trim();

            String daStr = etDAAmount.getText().toString().trim();

            // The total is sent as its field shows it, for example "155.5", which calculateTotal
            // kept equal to TA plus DA.
            String totalValue = etExpenseAmount.getText().toString().trim();
            String remarks = etPurpose.getText().toString().trim();

            // Convert to RequestBody
            RequestBody reqFrom = RequestBody.create(MediaType.parse("text/plain"), from);
            RequestBody reqTo = RequestBody.create(MediaType.parse("text/plain"), to);
            RequestBody reqTaAmount = RequestBody.create(MediaType.parse("text/plain"), taStr);
            RequestBody reqDaAmount = RequestBody.create(MediaType.parse("text/plain"), daStr);
            RequestBody reqTotalValue = RequestBody.create(MediaType.parse("text/plain"), totalValue);
            RequestBody reqRemarks = RequestBody.create(MediaType.parse("text/plain"), remarks);

            // Image handling
            MultipartBody.Part imagePart = null;
            // The picked content URI is first copied into a File through FileUtils, so it can be
            // sent as the "expense_image" part; without a pick the part stays null.
            if (selectedImageUri != null) {
                String fileName = FileUtils.getFileName(this, selectedImageUri);
                File imageFile = FileUtils.copyUriToFile(this, selectedImageUri, fileName);

                RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                imagePart = MultipartBody.Part.createFormData("expense_image", imageFile.getName(), reqFile);
            }

            // API call
            ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

            Call<DistributorResponseModel> call = apiService.addExpense(
                    bearerToken,
                    reqFrom,
                    reqTo,
                    reqTaAmount,
                    reqDaAmount,
                    reqTotalValue,
                    reqRemarks,
                    imagePart
            );

            // Retrofit on Android delivers these callbacks on the main thread, so showing toasts
            // and finishing the activity here is allowed.
            call.enqueue(new Callback<DistributorResponseModel>() {
                @Override
                public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                    // Only a 2xx reply with a parsed body that accepts the expense counts as
                    // success. On success RESULT_OK is returned to the caller and the screen
                    // closes. A refusal shows its message and, as any other reply, leaves the form
                    // filled in so the user can retry.
                    if (response.isSuccessful() && response.body() != null) {
                        Toast.makeText(SPAddExpenseActivity.this,
                                response.body().getMsg(),
                                Toast.LENGTH_LONG).show();
                        if (!response.body().isStatus()) return;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(SPAddExpenseActivity.this, "Failed to submit expense", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                    // A transport failure shows the exception message and keeps the form filled
                    // for another try.
                    Toast.makeText(SPAddExpenseActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            // Anything thrown while building the request, such as during the image copy, lands
            // here. Nothing is sent and only a generic message is shown.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * One watcher is shared by TA and DA, so a change in either recalculates. The total field has
     * no watcher, so writing it in calculateTotal does not trigger another recalculation.
     */
    private void setupAmountWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        etTAAmount.addTextChangedListener(watcher);
        etDAAmount.addTextChangedListener(watcher);
    }

    /**
     * Recomputes from both fields on every change rather than adjusting by the edit, so the total
     * always matches what the two fields currently show.
     */
    private void calculateTotal() {
        String taStr = etTAAmount.getText().toString().trim();
        String daStr = etDAAmount.getText().toString().trim();

        // An empty amount counts as 0, and so does one not yet a number, such as a lone "." or
        // "-" while typing. For example, TA "120" and DA "35.5" give "155.5", and TA "100" with
        // DA empty gives "100.0", because String.valueOf(double) always prints a decimal part.
        double ta = 0, da = 0;
        try { ta = TextUtils.isEmpty(taStr) ? 0 : Double.parseDouble(taStr); } catch (NumberFormatException ignored) { }
        try { da = TextUtils.isEmpty(daStr) ? 0 : Double.parseDouble(daStr); } catch (NumberFormatException ignored) { }

        // Plain double addition, so TA "0.1" and DA "0.2" show "0.30000000000000004".
        double total = ta + da;
        etExpenseAmount.setText(String.valueOf(total));
    }
}
