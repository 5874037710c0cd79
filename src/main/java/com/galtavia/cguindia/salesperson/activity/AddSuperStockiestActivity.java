/*
 * Runs a two-step form for adding a super stockist: a non-swipeable ViewPager2 shows a business
 * and contact page, then a location and documents page, both taken from
 * AddSuperStockiestPageAdapter. Next checks the first page before advancing, and Submit checks
 * both pages, jumping back to whichever fails, before sending every field and image as one
 * multipart request. The bearer token and user id come from shared preferences in onCreate and are
 * reused by the request. A positive server reply closes the screen; other outcomes leave it open
 * with a toast.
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
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.galtavia.cguindia.salesperson.Adaptor.AddSuperStockiestPageAdapter;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.fragment.BussinessandContactFragment;
import com.galtavia.cguindia.salesperson.fragment.LocationandDocFragment;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSuperStockiestActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private MaterialButton btnPrevious, btnNext, btnSubmit;
    private TextView step1Indicator, step2Indicator;
    private AddSuperStockiestPageAdapter pagerAdapter;
    /**
     * Holds "Bearer <token>" for the Authorization argument, or an empty string when no token was
     * saved.
     */
    private String bearerToken = "";
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_super_stockiest);
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // A missing user_id reads as 0, which then goes to the server as the string "0".
        int user_id = sp.getInt("user_id", 0);
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }

        userId = String.valueOf(user_id);
        // Views must be bound before the pager and listeners are set up, since both methods touch
        // the fields filled here.
        initViews();

        setupViewPager();
        setupClickListeners();
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnSubmit = findViewById(R.id.btnSubmit);

        step1Indicator = findViewById(R.id.step1_indicator);
        step2Indicator = findViewById(R.id.step2_indicator);

        // Toolbar back button
        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());
    }

    private void setupViewPager() {
        pagerAdapter = new AddSuperStockiestPageAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Disable swipe — user can only navigate via Next/Previous buttons
        viewPager.setUserInputEnabled(false);

        // Every page change, whether from a button or from setCurrentItem in the validation code,
        // refreshes the indicators and button visibility here.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateStepperUI(position);
            }
        });
    }

    private void setupClickListeners() {
        btnNext.setOnClickListener(v -> {
            int current = viewPager.getCurrentItem();

            // Step 1 must be valid before moving on
            if (current == 0) {
                BussinessandContactFragment step1 = pagerAdapter.getStep1Fragment();
                if (!step1.validate()) {
                    Toast.makeText(this, "Please fill all required fields", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Bounded by the adapter's page count, so with two pages a press on page 0 moves to
            // page 1 and nothing happens beyond the last page.
            if (current + 1 < pagerAdapter.getItemCount()) {
                viewPager.setCurrentItem(current + 1, true);
                // Also refreshed by the page-change callback; calling it here updates the stepper
                // at once.
                updateStepperUI(current + 1);
            }
        });

        btnPrevious.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() > 0) {
                // Moves back one page without validation; the page-change callback then restores
                // the Next button.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        btnSubmit.setOnClickListener(v -> {
            if (isAllDataValid()) {
                submitDataToApi();
            }
        });
    }

    private boolean isCurrentStepValid() {
        int position = viewPager.getCurrentItem();

        if (position == 0) {
            BussinessandContactFragment step1 = pagerAdapter.getStep1Fragment();
            return step1.validate();
        }

        return true;
    }

    /**
     * Checks step 1 before step 2 and stops at the first failure, switching the pager to that page
     * so the user sees the fields to fix; step 2 errors therefore only show once step 1 passes.
     */
    private boolean isAllDataValid() {

        BussinessandContactFragment step1 = pagerAdapter.getStep1Fragment();
        LocationandDocFragment step2 = pagerAdapter.getStep2Fragment();

        if (!step1.validate()) {
            viewPager.setCurrentItem(0);
            Toast.makeText(this, "Please check Business & Contact details", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!step2.validate()) {
            viewPager.setCurrentItem(1);
            Toast.makeText(this, "Please check Location & Documents", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void submitDataToApi() {

        BussinessandContactFragment step1 = pagerAdapter.getStep1Fragment();
        LocationandDocFragment step2 = pagerAdapter.getStep2Fragment();
        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        // Retrofit binds these arguments by position, so this order must match the
        // addSuperStockiest declaration in ApiService exactly; text fields are wrapped by
        // ApiUtils.toRequestBody and each file URI becomes a named part via toImagePart.
        Call<DistributorResponseModel> call = api.addSuperStockiest(
                bearerToken,
                ApiUtils.toRequestBody(userId),

                // Step 1
                ApiUtils.toRequestBody(step1.getCustomerReason()),
                ApiUtils.toRequestBody(step1.getBusinessName()),
                ApiUtils.toRequestBody(step1.getNature()),
                ApiUtils.toRequestBody(step1.getGst()),
                ApiUtils.toRequestBody(step1.getPan()),
                ApiUtils.toRequestBody(step1.getFssai()),
                ApiUtils.toRequestBody("0"),
                ApiUtils.toRequestBody(step1.getContactPerson()),
                ApiUtils.toRequestBody(step1.getPhone()),
                ApiUtils.toRequestBody(step1.getPassword()),
                ApiUtils.toRequestBody(step1.getDob()),

                // Step 2
                ApiUtils.toRequestBody(step2.getAddress()),
                ApiUtils.toRequestBody(step2.getCountryId()),
                ApiUtils.toRequestBody(step2.getStateId()),
                ApiUtils.toRequestBody(step2.getCityId()),
                ApiUtils.toRequestBody(step2.getLatitude()),
                ApiUtils.toRequestBody(step2.getLongitude()),

                // Images (URI → Multipart)
                ApiUtils.toImagePart("gst_image", step2.getGstUri(), AddSuperStockiestActivity.this),
                ApiUtils.toImagePart("pan_image", step2.getPanUri(), AddSuperStockiestActivity.this),
                ApiUtils.toImagePart("fssai_image", step2.getFssaiUri(), AddSuperStockiestActivity.this),
                ApiUtils.toImagePart("business_image", step2.getBusiness_image(), AddSuperStockiestActivity.this),
                ApiUtils.toImagePart("document_file", step2.getDocumentUri(), AddSuperStockiestActivity.this),
                ApiUtils.toImagePart("aggreement_file", step2.getAgreementUri(), AddSuperStockiestActivity.this)
        );
        // Logs only whether a GST number was entered, not the number itself.
        Log.d("GST_DEBUG", "GST = " + (step1.getGst().isEmpty() ? "<empty>" : "<present>"));
        call.enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {

                // A 2xx reply with a body counts as reached; its status flag then decides whether
                // the screen closes.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isStatus()) {
                        Toast.makeText(AddSuperStockiestActivity.this,
                                response.body().getMsg(),
                                Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // The server's message is shown and the form stays open so the user can
                        // correct it and submit again.
                        Toast.makeText(AddSuperStockiestActivity.this,
                                response.body().getMsg(),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Non-2xx replies or an empty body show only the HTTP code.
                    Toast.makeText(AddSuperStockiestActivity.this,
                            "Server error: " + response.code(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                // Reached on network errors or when the reply cannot be parsed; the throwable's
                // message is shown as is.
                Toast.makeText(AddSuperStockiestActivity.this,
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Step 1's indicator is always active since position is never negative; step 2 lights up from
     * position 1. Page 0 shows only Next, and any later page shows Previous and Submit, so Submit
     * is reachable only from the last page of this two-page form.
     */
    private void updateStepperUI(int position) {
        // Update step 1 indicator
        setIndicatorState(step1Indicator, position >= 0);

        // Update step 2 indicator
        setIndicatorState(step2Indicator, position >= 1);

        // Update navigation based on position
        if (position == 0) {
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnPrevious.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Active steps get the active drawable with white text, inactive ones the inactive drawable
     * with the platform's dark gray text.
     */
    private void setIndicatorState(TextView indicator, boolean active) {
        indicator.setBackgroundResource(active ? R.drawable.stepper_indicator_active : R.drawable.stepper_indicator_inactive);

        // Update text color
        indicator.setTextColor(ContextCompat.getColor(this, active ? R.color.white : android.R.color.darker_gray));
    }
}
