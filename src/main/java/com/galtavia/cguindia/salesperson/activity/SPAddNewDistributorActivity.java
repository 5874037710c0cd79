/*
 * Runs a three-step wizard that registers a new distributor. A ViewPager2 shows contact, location
 * and business fragments, Next advances only after the current fragment's validateInputs passes,
 * and Previous steps back. Each page change repaints the step indicators and swaps the visibility
 * of Previous, Next and Submit. Submit first runs isAllDataValid over all three fragments.
 * submitDistributor then checks again, gathers every field and file from the fragments and sends
 * one multipart createDistributor request with the stored bearer token. An accepted reply closes
 * the screen; otherwise the wizard stays open with its data.
 */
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

public class SPAddNewDistributorActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private MaterialButton  btnPrevious, btnNext;
    private MaterialButton btnSubmit;
    private TextView step1Indicator, step2Indicator, step3Indicator;
    /**
     * Supplies the step pages, and through getFragment the live fragment instances this activity
     * validates and reads; positions 0, 1 and 2 are fetched.
     */
    private SPAddDistributerAdapter pagerAdapter;

    private ApiService apiService;

    /**
     * Empty when no token was stored, otherwise "Bearer " plus the token; sent as it is with
     * createDistributor.
     */
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spadd_new_distributor);

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);
        prefs.getInt("user_id", 0);

        // Without a token the screen still loads after the warning, and the header value stays
        // empty.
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

        // isAllDataValid and submitDistributor read from the fragments at positions 0 to 2, so
        // those pages must still exist when Submit is tapped on the last step. A limit of 3 keeps
        // every page within three positions of the current one.
        viewPager.setOffscreenPageLimit(3); // Keep all fragments alive
        // With swiping off, pages change only through this class's setCurrentItem calls, and this
        // callback keeps the stepper matched to each of them, including the jumps made by
        // validation.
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

        // The toolbar is optional and is treated as a plain View, so a tap anywhere on it goes
        // back, not only on a navigation icon.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setOnClickListener(v -> onBackPressed());
        }
    }

    private void setupClickListeners() {
        btnNext.setOnClickListener(v -> {
            int currentStep = viewPager.getCurrentItem();
            if (pagerAdapter == null) return;

            // The fragment is matched by type so each step runs its own validateInputs; a page of
            // any other type, or a null from getFragment, passes unchecked.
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
            // Ignored on the first page, where Previous is also hidden.
            if (pagerAdapter != null && currentItem > 0) {
                viewPager.setCurrentItem(currentItem - 1);
            }
        });

        // When isAllDataValid fails, it has already jumped to the failed step with its own toast,
        // and this general message shows as well. On success, submitDistributor still repeats the
        // checks before sending.
        btnSubmit.setOnClickListener(v -> {
            if (isAllDataValid()) {
                submitDistributor();
            } else {
                Toast.makeText(this, "Please fill all required fields correctly.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Indicators are cumulative: all three are reset, then each step up to the current one is lit,
     * so position 1 lights steps 1 and 2. Position 0 hides Previous and Submit. Position 1 shows
     * Previous and Next. Any higher position is treated as the last step, hiding Next and showing
     * Submit.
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

    /**
     * Skips a missing indicator view, so a layout without one of the three still works.
     */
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
     * Casts positions 0, 1 and 2 directly to the contact, location and business fragments, so the
     * adapter must keep that order. All three must exist and be attached before any field is read.
     * The steps are then validated in order, and the first failure jumps to its page without
     * sending.
     */
    private void submitDistributor() {
        if (pagerAdapter == null) {
            Toast.makeText(this, "Pager not ready", Toast.LENGTH_SHORT).show();
            return;
        }

        ContactDetailsFragment contactFragment = (ContactDetailsFragment) pagerAdapter.getFragment(0);
        SPLocationFragment locationFragment = (SPLocationFragment) pagerAdapter.getFragment(1);
        BusinessInfoFragment businessFragment = (BusinessInfoFragment) pagerAdapter.getFragment(2);

        if (contactFragment == null || !contactFragment.isAdded() || locationFragment == null || !locationFragment.isAdded() || businessFragment == null || !businessFragment.isAdded()) {
            Toast.makeText(this, "Please complete all steps", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!contactFragment.validateInputs()) {
            viewPager.setCurrentItem(0);
            return;
        }
        if (!locationFragment.validateInputs()) {
            viewPager.setCurrentItem(1);
            return;
        }
        if (!businessFragment.validateInputs()) {
            viewPager.setCurrentItem(2);
            return;
        }

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);

        // Text values go through ApiUtils.toRequestBody, and each file URI goes through
        // ApiUtils.toImagePart under its form field name. The arguments are positional, so their
        // order must match the createDistributor declaration. The stockist id is turned into text
        // with String.valueOf.
        Call<DistributorResponseModel> call = apiService.createDistributor(
                bearerToken,
                ApiUtils.toRequestBody(businessFragment.getCustomerReason()),
                ApiUtils.toRequestBody(businessFragment.getBusinessName()),
                ApiUtils.toRequestBody(businessFragment.getNatureOfBusiness()),
                ApiUtils.toImagePart("business_image", businessFragment.getBusinessImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody(businessFragment.getGstNumber()),
                ApiUtils.toImagePart("gst_image", businessFragment.getGstImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody(businessFragment.getPanNumber()),
                ApiUtils.toImagePart("pan_image", businessFragment.getPanImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody(businessFragment.getFssaiNumber()),
                ApiUtils.toImagePart("fssai_image", businessFragment.getFssaiImageUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toRequestBody("0"),
                ApiUtils.toRequestBody(contactFragment.getName()),
                ApiUtils.toRequestBody(contactFragment.getMobile()),
                ApiUtils.toRequestBody(contactFragment.getPassword()),
                ApiUtils.toRequestBody(contactFragment.getDob()),
                ApiUtils.toRequestBody(locationFragment.getCountryId()),
                ApiUtils.toRequestBody(locationFragment.getStateId()),
                ApiUtils.toRequestBody(locationFragment.getCityId()),
                ApiUtils.toRequestBody(String.valueOf(locationFragment.getSelectedStockistId())),
                ApiUtils.toRequestBody(locationFragment.getAddress()),
                ApiUtils.toRequestBody(locationFragment.getLatitude()),
                ApiUtils.toRequestBody(locationFragment.getLongitude()),
                ApiUtils.toImagePart("document_file", locationFragment.getDocumentFileUri(), SPAddNewDistributorActivity.this),
                ApiUtils.toImagePart("aggreement_file", locationFragment.getAgreementFileUri(), SPAddNewDistributorActivity.this)
        );

        // Submit stays off until the reply, so a second tap cannot send the request again.
        btnSubmit.setEnabled(false);
        // Both callbacks re-enable Submit first, so every outcome allows another attempt.
        call.enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                btnSubmit.setEnabled(true);
                // Success closes the screen. A refusal shows its message, any other reply the HTTP
                // status code, and both keep the wizard open with its data.
                if (response.isSuccessful() && response.body() != null) {
                    // The server message shows whether or not its status accepts the distributor;
                    // only a true status finishes the screen, and no result code is set for the
                    // caller.
                    Toast.makeText(SPAddNewDistributorActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    if (response.body().isStatus()) finish();
                } else {
                    Toast.makeText(SPAddNewDistributorActivity.this, "Server Error : " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                btnSubmit.setEnabled(true);
                // Network errors and unreadable replies land here with the exception message; the
                // fragments keep what was entered.
                Toast.makeText(SPAddNewDistributorActivity.this, "Upload failed : " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Takes the three pages by position and keeps each one only if it has the expected type, so a
     * missing or wrong page counts as invalid instead of throwing. All three checks run before any
     * decision, then the first failing step in order 1, 2, 3 is shown with its toast. For example,
     * step 1 valid with steps 2 and 3 invalid moves to page 1 and reports Step 2.
     */
    private boolean isAllDataValid() {
        ContactDetailsFragment step1 = null;
        SPLocationFragment step2 = null;
        BusinessInfoFragment step3 = null;

        if (pagerAdapter != null) {
            Fragment contactPage = pagerAdapter.getFragment(0);
            if (contactPage instanceof ContactDetailsFragment) step1 = (ContactDetailsFragment) contactPage;

            Fragment locationPage = pagerAdapter.getFragment(1);
            if (locationPage instanceof SPLocationFragment) step2 = (SPLocationFragment) locationPage;

            Fragment businessPage = pagerAdapter.getFragment(2);
            if (businessPage instanceof BusinessInfoFragment) step3 = (BusinessInfoFragment) businessPage;
        }

        // Logs under the VALIDATE_DBG tag which of the three fragments were found.
        Log.d("VALIDATE_DBG", "step1=" + (step1 != null) + " step2=" + (step2 != null) + " step3=" + (step3 != null));

        // Print which values are filled to help debug; the values themselves are personal data and stay out of the log
        if (step1 != null) Log.d("VALIDATE_DBG", "name=" + !step1.getName().isEmpty() + " mobile=" + !step1.getMobile().isEmpty() + " dob=" + !step1.getDob().isEmpty());
        if (step2 != null) Log.d("VALIDATE_DBG", "address=" + !step2.getAddress().isEmpty() + " country=" + step2.getCountryId() + " state=" + step2.getStateId() + " city=" + step2.getCityId() + " location=" + !step2.getLatitude().isEmpty());
        if (step3 != null) Log.d("VALIDATE_DBG", "business=" + !step3.getBusinessName().isEmpty() + " nature='" + step3.getNatureOfBusiness() + "' gst=" + !step3.getGstNumber().isEmpty());

        // A missing fragment short-circuits to false, so no validateInputs call is made on it.
        boolean step1Valid = step1 != null && step1.validateInputs();
        boolean step2Valid = step2 != null && step2.validateInputs();
        boolean step3Valid = step3 != null && step3.validateInputs();

        Log.d("VALIDATE_DBG", "s1=" + step1Valid + " s2=" + step2Valid + " s3=" + step3Valid);

        if (!step1Valid) { viewPager.setCurrentItem(0); Toast.makeText(this, "Step 1 incomplete: check name/mobile/dob", Toast.LENGTH_SHORT).show(); return false; }
        if (!step2Valid) { viewPager.setCurrentItem(1); Toast.makeText(this, "Step 2 incomplete: check address/city/state", Toast.LENGTH_SHORT).show(); return false; }
        if (!step3Valid) { viewPager.setCurrentItem(2); Toast.makeText(this, "Step 3 incomplete: check business details", Toast.LENGTH_SHORT).show(); return false; }

        return true;
    }

}
