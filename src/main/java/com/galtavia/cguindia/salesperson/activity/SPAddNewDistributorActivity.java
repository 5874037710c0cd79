package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Distributor.adaptor.SPAddDistributerAdapter;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.fragment.BusinessInfoFragment;
import com.galtavia.cguindia.salesperson.fragment.ContactDetailsFragment;
import com.galtavia.cguindia.salesperson.fragment.SPLocationFragment;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Three-step distributor sign-up: contact details, location, then business info. Each step is a
 * fragment in a ViewPager2. Submit sends all three steps' data and files in one multipart request.
 */
public class SPAddNewDistributorActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private MaterialButton  btnPrevious, btnNext;
    private MaterialButton btnSubmit;
    private TextView step1Indicator, step2Indicator, step3Indicator;
    private SPAddDistributerAdapter pagerAdapter;

    private ApiService apiService;

    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spadd_new_distributor);

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);
        prefs.getInt("user_id", 0);

        // With no stored token the header is sent as an empty string rather than "Bearer ".
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            bearerToken = "Bearer " + token;
        }

        initViews();
        pagerAdapter = new SPAddDistributerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Disable swipe navigation
        viewPager.setUserInputEnabled(false);

        // Submission reads values from all three fragments. Keeping every page alive keeps them
        // attached and preserves their inputs.
        viewPager.setOffscreenPageLimit(3); // Keep all fragments alive
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateStepperUI(position);
            }
        });

        // Initial UI
        updateStepperUI(0);

        setupClickListeners();

        apiService = ApiClient.getClient(this).create(ApiService.class);
    }


    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnSubmit = findViewById(R.id.btnSubmit);

        step1Indicator = findViewById(R.id.step1_indicator);
        step2Indicator = findViewById(R.id.step2_indicator);
        step3Indicator = findViewById(R.id.step3_indicator);

        // The toolbar may be missing from the layout. When it is present, tapping anywhere on it
        // goes back.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setOnClickListener(v -> onBackPressed());
        }
    }

    private void setupClickListeners() {
        // Validates only the fragment currently shown. A fragment of any other type passes without
        // checks. On the last page this does not advance.
        btnNext.setOnClickListener(v -> {
            int currentStep = viewPager.getCurrentItem();
            if (pagerAdapter == null) return;

            Fragment currentFragment = pagerAdapter.getFragment(currentStep);

            if (currentFragment instanceof ContactDetailsFragment) {
                if (!((ContactDetailsFragment) currentFragment).validateInputs()) return;
            } else if (currentFragment instanceof SPLocationFragment) {
                if (!((SPLocationFragment) currentFragment).validateInputs()) return;
            } else if (currentFragment instanceof BusinessInfoFragment) {
                if (!((BusinessInfoFragment) currentFragment).validateInputs()) return;
            }

            // If valid, go next
            if (currentStep < pagerAdapter.getItemCount() - 1) {
                viewPager.setCurrentItem(currentStep + 1);
            }
        });

        btnPrevious.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            if (pagerAdapter != null && currentItem > 0) {
                viewPager.setCurrentItem(currentItem - 1);
            }
        });

        // isAllDataValid checks every step. submitDistributor then checks again before sending.
        btnSubmit.setOnClickListener(v -> {
            if (isAllDataValid()) {
                submitDistributor();
            } else {
                Toast.makeText(this, "Please fill all required fields correctly.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Indicators fill up cumulatively. For example, position 1 marks steps 1 and 2 active and
     * shows Previous and Next. Any position from 2 up is treated as the final step and shows
     * Submit instead of Next.
     */
    private void updateStepperUI(int currentStep) {
        // default: all inactive
        setIndicatorState(step1Indicator, false);
        setIndicatorState(step2Indicator, false);
        setIndicatorState(step3Indicator, false);

        if (currentStep == 0) {
            setIndicatorState(step1Indicator, true);
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
        } else if (currentStep == 1) {
            setIndicatorState(step1Indicator, true);
            setIndicatorState(step2Indicator, true);
            btnPrevious.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
        } else { // step 3
            setIndicatorState(step1Indicator, true);
            setIndicatorState(step2Indicator, true);
            setIndicatorState(step3Indicator, true);
            btnPrevious.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    private void setIndicatorState(TextView indicator, boolean isActive) {
        if (indicator == null) return;
        if (isActive) {
            indicator.setBackgroundResource(R.drawable.stepper_indicator_active);
            indicator.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            indicator.setBackgroundResource(R.drawable.stepper_indicator_inactive);
            indicator.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        }
    }

    /**
     * Relies on the pages being in the order contact, location, business. The casts below throw if
     * the adapter returns a different type at a position.
     */
    private void submitDistributor() {
        if (pagerAdapter == null) {
            Toast.makeText(this, "Pager not ready", Toast.LENGTH_SHORT).show();
            return;
        }

        ContactDetailsFragment frag1 = (ContactDetailsFragment) pagerAdapter.getFragment(0);
        SPLocationFragment frag2 = (SPLocationFragment) pagerAdapter.getFragment(1);
        BusinessInfoFragment frag3 = (BusinessInfoFragment) pagerAdapter.getFragment(2);

        // A fragment may not be created or attached yet. Submission stops until all three are.
        if (frag1 == null || !frag1.isAdded() || frag2 == null || !frag2.isAdded() || frag3 == null || !frag3.isAdded()) {
            Toast.makeText(this, "Please complete all steps", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validates in step order and jumps to the first page that fails, so the user sees that
        // page's errors.
        if (!frag1.validateInputs()) {
            viewPager.setCurrentItem(0);
            return;
        }
        if (!frag2.validateInputs()) {
            viewPager.setCurrentItem(1);
            return;
        }
        if (!frag3.validateInputs()) {
            viewPager.setCurrentItem(2);
            return;
        }

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        // Arguments are positional and must match the parameter order of createDistributor. The
        // part names given to toImagePart are the multipart field names the server receives, sent
        // exactly as written.
        Call<DistributorResponseModel> call = apiService.createDistributor(
                bearerToken,
                ApiUtils.toRequestBody(frag3.getCustomerReason()),
                ApiUtils.toRequestBody(frag3.getBusinessName()),
                ApiUtils.toRequestBody(frag3.getNatureOfBusiness()),
                ApiUtils.toImagePart("business_image", frag3.getBusinessImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody(frag3.getGstNumber()),
                ApiUtils.toImagePart("gst_image", frag3.getGstImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody(frag3.getPanNumber()),
                ApiUtils.toImagePart("pan_image", frag3.getPanImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody(frag3.getFssaiNumber()),
                ApiUtils.toImagePart("fssai_image", frag3.getFssaiImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody("0"),
                ApiUtils.toRequestBody(frag1.getName()),
                ApiUtils.toRequestBody(frag1.getMobile()),
                ApiUtils.toRequestBody(frag1.getPassword()),
                ApiUtils.toRequestBody(frag1.getDob()),
                ApiUtils.toRequestBody(frag2.getCountryId()),
                ApiUtils.toRequestBody(frag2.getStateId()),
                ApiUtils.toRequestBody(frag2.getCityId()),
                ApiUtils.toRequestBody(String.valueOf(frag2.getSelectedStockistId())),
                ApiUtils.toRequestBody(frag2.getAddress()),
                ApiUtils.toRequestBody(frag2.getLatitude()),
                ApiUtils.toRequestBody(frag2.getLongitude()),
                ApiUtils.toImagePart("document_file", frag2.getDocumentFileUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toImagePart("aggreement_file", frag2.getAgreementFileUri(), SPAddNewDistributorActivity.this)
        );

        // Submit stays off until the reply, so a second tap cannot send the request again.
        btnSubmit.setEnabled(false);
        call.enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                btnSubmit.setEnabled(true);
                // Success closes the screen. A refusal shows its message, any other reply the HTTP
                // status code, and both keep the wizard open with its data.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(SPAddNewDistributorActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    if (response.body().isStatus()) finish();
                } else {
                    Toast.makeText(SPAddNewDistributorActivity.this, "Server Error : " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                btnSubmit.setEnabled(true);
                Toast.makeText(SPAddNewDistributorActivity.this, "Upload failed : " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uses instanceof checks, so a missing or wrongly typed page makes that step invalid instead
     * of crashing. All three validateInputs calls run before any result is acted on, so every page
     * can show its own errors. The first failing step is then brought into view.
     */
    private boolean isAllDataValid() {
        ContactDetailsFragment step1 = null;
        SPLocationFragment step2 = null;
        BusinessInfoFragment step3 = null;

        if (pagerAdapter != null) {
            Fragment f0 = pagerAdapter.getFragment(0);
            if (f0 instanceof ContactDetailsFragment) step1 = (ContactDetailsFragment) f0;

            Fragment f1 = pagerAdapter.getFragment(1);
            if (f1 instanceof SPLocationFragment) step2 = (SPLocationFragment) f1;

            Fragment f2 = pagerAdapter.getFragment(2);
            if (f2 instanceof BusinessInfoFragment) step3 = (BusinessInfoFragment) f2;
        }

        Log.d("VALIDATE_DBG", "step1=" + (step1 != null) + " step2=" + (step2 != null) + " step3=" + (step3 != null));

        // Print which values are filled to help debug; the values themselves are personal data and stay out of the log
        if (step1 != null) Log.d("VALIDATE_DBG", "name=" + !step1.getName().isEmpty() + " mobile=" + !step1.getMobile().isEmpty() + " dob=" + !step1.getDob().isEmpty());
        if (step2 != null) Log.d("VALIDATE_DBG", "address=" + !step2.getAddress().isEmpty() + " country=" + step2.getCountryId() + " state=" + step2.getStateId() + " city=" + step2.getCityId() + " location=" + !step2.getLatitude().isEmpty());
        if (step3 != null) Log.d("VALIDATE_DBG", "business=" + !step3.getBusinessName().isEmpty() + " nature='" + step3.getNatureOfBusiness() + "' gst=" + !step3.getGstNumber().isEmpty());

        boolean v1 = step1 != null && step1.validateInputs();
        boolean v2 = step2 != null && step2.validateInputs();
        boolean v3 = step3 != null && step3.validateInputs();

        Log.d("VALIDATE_DBG", "s1=" + v1 + " s2=" + v2 + " s3=" + v3);

        if (!v1) { viewPager.setCurrentItem(0); Toast.makeText(this, "Step 1 incomplete: check name/mobile/dob", Toast.LENGTH_SHORT).show(); return false; }
        if (!v2) { viewPager.setCurrentItem(1); Toast.makeText(this, "Step 2 incomplete: check address/city/state", Toast.LENGTH_SHORT).show(); return false; }
        if (!v3) { viewPager.setCurrentItem(2); Toast.makeText(this, "Step 3 incomplete: check business details", Toast.LENGTH_SHORT).show(); return false; }

        return true;
    }

}
