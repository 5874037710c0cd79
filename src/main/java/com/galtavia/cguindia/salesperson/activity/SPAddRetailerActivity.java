/*
 * Runs a three-page form in which a salesperson registers a retailer, then posts it to the server.
 * The session token and user id are read from shared preferences before the views, pager and
 * buttons are set up. Previous and Next move the ViewPager2 one page at a time, and its
 * page-change callback repaints the step indicators and buttons. On the last page, Submit takes
 * the three step fragments from the adapter and validates them in order. It then builds text and
 * image multipart parts and sends them with one asynchronous Retrofit call, closing the screen
 * only when the server accepts the retailer.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.galtavia.cguindia.salesperson.Adaptor.SPAddRetailerAdapter;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.fragment.BusinessStep3Fragment;
import com.galtavia.cguindia.salesperson.fragment.Step1PersonalFragment;
import com.galtavia.cguindia.salesperson.fragment.Step2LocationFragment;
import com.google.android.material.button.MaterialButton;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPAddRetailerActivity extends AppCompatActivity {

    private static final String TAG = "API_DEBUG";

    private ViewPager2 viewPager;
    private SPAddRetailerAdapter pagerAdapter;
    private MaterialButton btnPrevious, btnNext, btnSubmit;
    private TextView step1Indicator, step2Indicator, step3Indicator;
    String dob = "";            // Date of Birth
    String maritalStatus = "";  // Marital Status

    String countryId = "";
    String stateId = "";
    String cityId = "";
    String areaId = "";
    String address = "";
    String odAmount = "";
    String aadharNumber = "";
    String licenseNumber = "";
    String qualification = "";
    String personalDocument = "";

    Uri aadharUri;
    Uri panUri;
    Uri voterUri;
    Uri licenseUri;
    Uri documentUri;
    Uri shopImageUri;
    /**
     * Both are filled by getLoginData before any view exists; salesId is the stored int as text,
     * so a missing user_id becomes "0", which submitRetailer checks for.
     */
    String bearerToken = "";
    String salesId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spadd_retailer);
        findViewById(R.id.sparrtoolbar).setOnClickListener(view->onBackPressed());
        // Get login data FIRST
        getLoginData();

        // Initialize views AFTER loading token
        initViews();
        setupViewPager();
        setupClickListeners();
        // updateStepperUI reads pagerAdapter.getItemCount, so it must run after setupViewPager;
        // position 0 marks only step 1 active and hides Previous.
        updateStepperUI(0);
    }
    /**
     * The preferences hold the token as a raw string, and the header value is built by prefixing
     * "Bearer ". A missing user_id falls back to 0, which is treated the same as a missing token.
     * The activity stays open either way and only shows a toast.
     */
    private void getLoginData() {

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);

        String token = sp.getString("auth_token", "");
        bearerToken = "Bearer " + token;
        int spIdInt = sp.getInt("user_id", 0);
        salesId = String.valueOf(spIdInt);

        // Debug logs
        Log.d("TOKEN_DEBUG", "Raw Token From SP: " + (token == null || token.isEmpty() ? "<empty>" : "<present>"));
        Log.d("TOKEN_DEBUG", "Sales ID From SP: " + spIdInt);

        if (token == null || token.trim().isEmpty() || (spIdInt == 0)) {

            Toast.makeText(this, "Session Expired! Login Again", Toast.LENGTH_LONG).show();
            Log.e("TOKEN_DEBUG", "TOKEN OR SALES ID MISSING");

        } else {
            bearerToken = "Bearer " + token;
            Log.d("TOKEN_DEBUG", "Final Bearer Token: <present>");
        }
    }


    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Stepper indicators
        step1Indicator = findViewById(R.id.step1_indicator);
        step2Indicator = findViewById(R.id.step2_indicator);
        step3Indicator = findViewById(R.id.step3_indicator);
    }

    private void setupViewPager() {
        pagerAdapter = new SPAddRetailerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // With swiping off, pages change only through the buttons or through the jumps made by
        // submit validation; each change still fires onPageSelected.
        viewPager.setUserInputEnabled(false); // disable swipe

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateStepperUI(position);
            }
        });
    }

    private void setupClickListeners() {
        btnNext.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            // Bounds check so Next on the last page does nothing, and Previous on page 0 likewise
            // below.
            if (currentItem + 1 < pagerAdapter.getItemCount()) {
                viewPager.setCurrentItem(currentItem + 1);
            }
        });

        btnPrevious.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem > 0) {
                viewPager.setCurrentItem(currentItem - 1);
            }
        });

        btnSubmit.setOnClickListener(v -> {
            submitRetailer();
        });
    }

    /**
     * Indicators fill up to the current page. For example, at position 1 steps 1 and 2 are active
     * and step 3 is inactive, with Previous shown. On the last page Next is hidden and Submit
     * shown; with three pages that is position 2.
     */
    private void updateStepperUI(int position) {
        setIndicatorState(step1Indicator, position >= 0);
        setIndicatorState(step2Indicator, position >= 1);
        setIndicatorState(step3Indicator, position >= 2);

        btnPrevious.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        btnNext.setVisibility(position == pagerAdapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
        btnSubmit.setVisibility(position == pagerAdapter.getItemCount() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Active steps get the active drawable with white text; inactive ones get the inactive
     * drawable with the platform's dark gray text.
     */
    private void setIndicatorState(TextView indicator, boolean isActive) {
        indicator.setBackgroundResource(isActive ? R.drawable.stepper_indicator_active : R.drawable.stepper_indicator_inactive);
        indicator.setTextColor(ContextCompat.getColor(this, isActive ? R.color.white : android.R.color.darker_gray));
    }

    /**
     * Builds the multipart request from all three step fragments and posts it once. The screen
     * closes only on a successful response whose body accepts the retailer.
     */
    private void submitRetailer() {

        // ---------------- BASIC VALIDATION ----------------
        if (bearerToken.isEmpty() || salesId.equals("0")) {
            // Reached when no user id was stored, so the request is never built.
            Toast.makeText(this, "Session Expired! Login Again", Toast.LENGTH_LONG).show();
            return;
        }

        // ---------------- FRAGMENT INSTANCES ----------------
        Step1PersonalFragment step1 =
                (Step1PersonalFragment) pagerAdapter.getFragment(0);

        Step2LocationFragment step2 =
                (Step2LocationFragment) pagerAdapter.getFragment(1);

        BusinessStep3Fragment step3 =
                (BusinessStep3Fragment) pagerAdapter.getFragment(2);

        // A step fragment the adapter cannot return stops the submit before any cast result is
        // used.
        if (step1 == null || step2 == null || step3 == null) {
            Toast.makeText(this, "Please complete all steps", Toast.LENGTH_SHORT).show();
            return;
        }

        // ---------------- STEP VALIDATION ----------------
        if (!step1.validateInputs()) {
            // Steps are checked in order and the first failure stops the submit. The pager jumps
            // to that step, which also refreshes the stepper through onPageSelected.
            viewPager.setCurrentItem(0);
            return;
        }

        if (!step2.validateInputs()) {
            viewPager.setCurrentItem(1);
            return;
        }

        if (!step3.validateInputs()) {
            viewPager.setCurrentItem(2);
            return;
        }

        // ---------------- FILE PARTS ----------------

        MultipartBody.Part doc_image = null;

        // One shared empty body stands in for each identity number left blank, so all four number
        // parts are always sent.
        RequestBody empty = ApiUtils.toRequestBody("");

        RequestBody aadhar = !step3.getAadharNumber().isEmpty()
                ? ApiUtils.toRequestBody(step3.getAadharNumber()) : empty;

        RequestBody pan = !step3.getPanNumber().isEmpty()
                ? ApiUtils.toRequestBody(step3.getPanNumber()) : empty;

        RequestBody voter = !step3.getVoterIdNumber().isEmpty()
                ? ApiUtils.toRequestBody(step3.getVoterIdNumber()) : empty;

        RequestBody dl = !step3.getDrivingLicenseNumber().isEmpty()
                ? ApiUtils.toRequestBody(step3.getDrivingLicenseNumber()) : empty;

// ================= IMAGE (CARD PHOTO) =================

        // Only the selected card's image is sent (doc_image, set below); the document file and the
        // shop image go in parts of their own.
        MultipartBody.Part document_file =
                ApiUtils.toImagePart("document_file", step3.getDocumentFileUri(), this);

        MultipartBody.Part shop_image =
                ApiUtils.toImagePart("shop_image", step3.getShopImageUri(), this);
        // Exactly one card image is sent, chosen by an exact match on the primary document label.
        // Any other label leaves doc_image null.
        String primaryDoc = step3.getPrimaryDocument();

        switch (primaryDoc) {

            case "Aadhar Card":

                doc_image = ApiUtils.toImagePart(
                        "aadhar_image",
                        step3.getAadharImageUri(),
                        this);

                break;

            case "PAN Card":

                doc_image = ApiUtils.toImagePart(
                        "pan_image",
                        step3.getPanImageUri(),
                        this);

                break;

            case "Voter ID":

                doc_image = ApiUtils.toImagePart(
                        "voter_id_image",
                        step3.getVoterIdImageUri(),
                        this);

                break;

            case "Driving License":

                doc_image = ApiUtils.toImagePart(
                        "driving_license_image",
                        step3.getDrivingLicenseImageUri(),
                        this);

                break;
        }

        // ---------------- RETROFIT ----------------
        ApiService apiService = ApiClient.getClient(this)
                .create(ApiService.class);
        // -------- DEBUG LOG -------- (personal values are logged only as present or empty)

        Log.d(TAG, "=== Sending Retailer Data ===");

        Log.d(TAG, "Name: " + (step1.getName().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Mobile: " + (step1.getMobile().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Password: ****");
        Log.d(TAG, "DOB: " + (step1.getDob().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Marital Status: " + (step1.getMaritalStatus().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Father Name: " + (step1.getFatherName().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Mother Name: " + (step1.getMotherName().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Family Details: " + (step1.getFamilyDetails().isEmpty() ? "<empty>" : "<present>"));

        Log.d(TAG, "CountryId: " + step2.getCountryId());
        Log.d(TAG, "StateId: " + step2.getStateId());
        Log.d(TAG, "CityId: " + step2.getCityId());
        Log.d(TAG, "AreaId: " + step2.getAreaId());
        Log.d(TAG, "Address: " + (step2.getAddress().isEmpty() ? "<empty>" : "<present>"));

        Log.d(TAG, "OD Amount: 0");
        Log.d(TAG, "Salesperson ID: " + salesId);

        Log.d(TAG, "Aadhar: " + (step3.getAadharNumber().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "PAN: " + (step3.getPanNumber().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Voter Id Number: " + (step3.getVoterIdNumber().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Driving License: " + (step3.getDrivingLicenseNumber().isEmpty() ? "<empty>" : "<present>"));
        Log.d(TAG, "Qualification: " + step3.getQualificationForApi());
        Log.d(TAG, "Primary Document: " + step3.getPrimaryDocument());

        Log.d(TAG, "Aadhar Image URI: " + step3.getAadharImageUri());
        Log.d(TAG, "PAN Image URI: " + step3.getPanImageUri());
        Log.d(TAG, "Voter ID Image URI: " + step3.getVoterIdImageUri());
        Log.d(TAG, "Driving License Image URI: " + step3.getDrivingLicenseImageUri());
        Log.d(TAG, "Document File URI: " + step3.getDocumentFileUri());
        Log.d(TAG, "Shop Image URI: " + step3.getShopImageUri());
        // The arguments are positional and must follow createRetailer's parameter order. The OD
        // amount is always sent as "0", and the salesperson id goes between the area id and the
        // address.
        Call<DistributorResponseModel> call =

                apiService.createRetailer(

                        bearerToken,

                        ApiUtils.toRequestBody(step1.getName()),
                        ApiUtils.toRequestBody(step1.getMobile()),
                        ApiUtils.toRequestBody(step1.getPassword()),

                        ApiUtils.toRequestBody(step1.getMotherName()),
                        ApiUtils.toRequestBody(step1.getFatherName()),

                        ApiUtils.toRequestBody(step1.getDob()),
                        ApiUtils.toRequestBody(step1.getFamilyDetails()),
                        ApiUtils.toRequestBody(step1.getMaritalStatus()),

                        ApiUtils.toRequestBody(step2.getCountryId()),
                        ApiUtils.toRequestBody(step2.getStateId()),
                        ApiUtils.toRequestBody(step2.getCityId()),
                        ApiUtils.toRequestBody(step2.getAreaId()),
                        ApiUtils.toRequestBody(salesId),
                        ApiUtils.toRequestBody(step2.getAddress()),

                        ApiUtils.toRequestBody("0"),

                        aadhar, pan, voter, dl,
                        ApiUtils.toRequestBody(step3.getQualificationForApi()),
                        ApiUtils.toRequestBody(step3.getPrimaryDocument()),
                        // CARD IMAGES

                        document_file,
                        null,
                        null,
                        null,

                        // PRIMARY DOCUMENT IMAGE
                        doc_image,

                       shop_image
                );

        // Runs off the main thread; Retrofit on Android delivers these callbacks back on the main
        // thread, so the toasts and finish are called from there.
        call.enqueue(new Callback<DistributorResponseModel>() {

            @Override
            public void onResponse(Call<DistributorResponseModel> call,
                                   Response<DistributorResponseModel> response) {

                // A refusal (status false), any non-2xx response, or a 2xx response without a body
                // keeps the screen open with its inputs, so the user can submit again.
                if (response.isSuccessful() && response.body() != null) {

                    // The server's message is shown whether it accepted or refused the retailer.
                    Toast.makeText(
                            SPAddRetailerActivity.this,
                            response.body().getMsg(),
                            Toast.LENGTH_LONG).show();

                    // Only an accepting status closes the screen; a refusal keeps every step's
                    // input for another try.
                    if (response.body().isStatus()) finish();

                } else {

                    // Covers non-2xx codes and 2xx replies without a body; either way the HTTP
                    // code is shown.
                    Toast.makeText(
                            SPAddRetailerActivity.this,
                            "Server Error : " + response.code(),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {

                // Called when no response could be obtained or parsed; the form stays filled.
                Toast.makeText(
                        SPAddRetailerActivity.this,
                        "Upload failed : " + t.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }
    // ---------------- Helper Methods ----------------

    private RequestBody toBody(String value) {
        // A null value becomes an empty text/plain body rather than failing.
        return RequestBody.create(
                value == null ? "" : value,
                okhttp3.MediaType.parse("text/plain")
        );
    }

    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {

        if (fileUri == null) {
            // Create an empty form field
            return MultipartBody.Part.createFormData(partName, "");
        }

        File file = new File(fileUri.getPath());  // make sure path is proper
        RequestBody requestFile =
                RequestBody.create(file, MediaType.parse("image/*"));

        return MultipartBody.Part.createFormData(
                partName,
                file.getName(),
                requestFile);
    }
}
