/*
 * Runs one retailer visit for a sales person: pick a retailer, tick Visited, check in through the
 * in_visit API, watch a running clock, check out on the device, then send the remark and times
 * through the out_visit API. The check-in is stored in the visit_prefs preferences so that
 * reopening the screen restores it. That store is cleared only after a successful out_visit reply,
 * which also closes the screen. The click handlers, the network callbacks and the timer share the
 * isCheckedIn flag, checkInMillis, checkOutMillis and selectedRetailerId. The steps must run as
 * check-in, check-out, then submit, and the buttons' enabled state, visibility and guards hold
 * that order.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.SPMyDistributerResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPVisitRetailerActivity extends AppCompatActivity {

    TextView tvDate, tvCheckIn, tvCheckOut, tvElapsed, remark_text;
    MaterialButton btnIn, btnOut, btnSubmitVisit;
    EditText etRemark;
    MaterialCheckBox checkboxVisited;
    AutoCompleteTextView autoCompleteRetailer;
    TextInputLayout tilRemark;
    LinearLayout layout_in_text, layout_out_text;
    View view_line;

    /**
     * Wall-clock millis of check-in and check-out, 0 until set; their difference feeds both the
     * live clock and the submitted duration.
     */
    long checkInMillis = 0;
    long checkOutMillis = 0;

    /**
     * Drives the one-second elapsed clock; timerRunnable holds the single repeating task so it can
     * be removed later.
     */
    Handler handler = new Handler();
    Runnable timerRunnable;

    /**
     * True from a successful or restored check-in until Check Out is pressed; the stored
     * is_checked_in flag stays true longer, until the visit is submitted.
     */
    boolean isCheckedIn = false;

    List<SPMyDistributerListNewModel> retailerList = new ArrayList<>();
    /**
     * -1 means no retailer has been picked, and Check In refuses to proceed while it holds.
     */
    int selectedRetailerId = -1;
    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spvisit_retailer);

        // Views must be bound before the later steps touch them; the retailer request is
        // asynchronous, so restoreCheckInState sets a restored id and name before the list
        // arrives.
        initViews();
        setTodayDate();
        loadRetailers();
        restoreCheckInState();

        clickListeners();
    }

    private void initViews() {

        tvDate = findViewById(R.id.tvVisitCurrentDate);
        tvCheckIn = findViewById(R.id.tvVisitCheckInTime);
        tvCheckOut = findViewById(R.id.tvVisitCheckOutTime);
        tvElapsed = findViewById(R.id.tvElapsed);

        btnIn = findViewById(R.id.btnVisitCheckIn);
        btnOut = findViewById(R.id.btnVisitCheckOut);
        btnSubmitVisit = findViewById(R.id.btnSubmitVisit);

        etRemark = findViewById(R.id.etRemark);
        checkboxVisited = findViewById(R.id.checkboxVisited);
        autoCompleteRetailer = findViewById(R.id.autoCompleteRetailer);
        remark_text = findViewById(R.id.remark_text);
        tilRemark = findViewById(R.id.tilRemark);

        layout_in_text = findViewById(R.id.layout_in_text);
        layout_out_text = findViewById(R.id.layout_out_text);
        view_line = findViewById(R.id.view_line);

        // Check Out stays unusable and Submit hidden until a check-in and a check-out have
        // happened.
        btnOut.setEnabled(false);
        btnSubmitVisit.setVisibility(View.GONE);
    }

    private void clickListeners() {

        btnIn.setOnClickListener(v -> {

            // The three checks run in this order, so with no retailer picked the user sees only
            // that message, even if Visited is unticked.
            if (selectedRetailerId == -1) {
                toast("Select retailer first");
                return;
            }

            if (!checkboxVisited.isChecked()) {
                toast("Please mark Visited");
                return;
            }

            if (isCheckedIn) {
                toast("Already Checked In");
                return;
            }

            // The screen only switches to checked-in after the server accepts the request.
            callInVisitAPI();
        });

        btnOut.setOnClickListener(v -> {
            if (!isCheckedIn) {
                toast("Please Check In First");
                return;
            }

            // Stopping the clock freezes tvElapsed, which is then overwritten with the exact
            // duration from getDuration.
            stopTimer();

            checkOutMillis = System.currentTimeMillis();
            tvCheckOut.setText(getCurrentTime());
            tvElapsed.setText(getDuration());

            layout_out_text.setVisibility(View.VISIBLE);
            remark_text.setVisibility(View.VISIBLE);
            tilRemark.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            btnSubmitVisit.setVisibility(View.VISIBLE);
            btnOut.setEnabled(false);

            // This clears the flag in memory but not in visit_prefs, so if the screen is recreated
            // before submitting, restoreCheckInState brings back the checked-in state and the
            // clock resumes from the original check-in.
            isCheckedIn = false;
        });

        btnSubmitVisit.setOnClickListener(v -> {
            // Submit is only visible after check-out, so checkOutMillis and tvCheckOut are already
            // set when this runs; an empty remark stops the request.
            if (TextUtils.isEmpty(etRemark.getText().toString())) {
                toast("Please enter remark");
                return;
            }
            callOutVisitAPI();
        });
    }

    private void callInVisitAPI() {

        // The saved token is sent as a Bearer header value.
        String bearertoken = "Bearer " + getSharedPreferences("cgu_prefs", MODE_PRIVATE).getString("auth_token", "");

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        // Sends the retailer id, the date shown in tvDate as yyyy-MM-dd, and the HH:mm:ss time
        // taken when the request is built.
        Call<ResponseBody> call = api.visitInRetailer(
                bearertoken,
                "in_visit",
                selectedRetailerId,
                tvDate.getText().toString(),
                getCurrentTime()
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx reply or a missing body does nothing: there is no toast and no
                    // state change.
                    if (response.isSuccessful() && response.body() != null) {

                        String rawJson = response.body().string();

                        JSONObject jsonObject = new JSONObject(rawJson);

                        // optBoolean gives false when status is missing, so such a reply takes the
                        // refusal branch and shows msg, which is empty if absent.
                        boolean status = jsonObject.optBoolean("status");
                        String message = jsonObject.optString("msg");

                        if (status) {

                            toast("Check-in Success");
                            performCheckInUIUpdate();

                        } else {

                            toast(message);
                        }
                    }

                } catch (Exception e) {
                    // Covers failures reading the body and malformed JSON; the check-in is not
                    // applied.
                    toast("Error parsing response");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                toast("Check-in Failed");
            }
        });
    }

    private void performCheckInUIUpdate() {

        layout_in_text.setVisibility(View.VISIBLE);

        // The clock base and the shown time are taken when the success reply arrives, not when the
        // request was sent.
        checkInMillis = System.currentTimeMillis();
        String checkInTime = getCurrentTime();

        SharedPreferences prefs = getSharedPreferences("visit_prefs", MODE_PRIVATE);

        // These keys are exactly what restoreCheckInState reads back; apply() writes them
        // asynchronously.
        prefs.edit()
                .putLong("check_in_time", checkInMillis)
                .putString("check_in_time_str", checkInTime)
                .putBoolean("is_checked_in", true)
                .putInt("saved_retailer_id", selectedRetailerId)
                .putString("saved_retailer_name", autoCompleteRetailer.getText().toString())
                .apply();

        tvCheckIn.setText(checkInTime);

        startTimer();

        isCheckedIn = true;

        // Locking the retailer field keeps the stored name and id matched to the visit in
        // progress.
        btnIn.setEnabled(false);
        btnOut.setEnabled(true);
        autoCompleteRetailer.setEnabled(false);
    }

    /**
     * Rebuilds the checked-in screen from visit_prefs when a check-in was stored and not yet
     * submitted, and restarts the clock from the saved millis so the elapsed time includes the
     * time the screen was closed. Only the check-in side is restored, so a check-out pressed
     * earlier has to be done again.
     */
    private void restoreCheckInState() {

        SharedPreferences prefs = getSharedPreferences("visit_prefs", MODE_PRIVATE);

        boolean checkedIn = prefs.getBoolean("is_checked_in", false);

        if (checkedIn) {

            checkInMillis = prefs.getLong("check_in_time", 0);

            selectedRetailerId = prefs.getInt("saved_retailer_id", -1);

            String savedName = prefs.getString("saved_retailer_name", "");

            String savedCheckInTime = prefs.getString("check_in_time_str", "");

            isCheckedIn = true;

            autoCompleteRetailer.setText(savedName);
            autoCompleteRetailer.setEnabled(false);

            // Ticked so the restored state matches the rule Check In required.
            checkboxVisited.setChecked(true);

            tvCheckIn.setText(savedCheckInTime);

            layout_in_text.setVisibility(View.VISIBLE);

            btnIn.setEnabled(false);
            btnOut.setEnabled(true);

            startTimer();
        }
    }

    private void callOutVisitAPI() {

        String bearertoken = "Bearer " + getSharedPreferences("cgu_prefs", MODE_PRIVATE).getString("auth_token", "");

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        // Sends the times as shown on screen, the duration computed from the millis fields, and
        // the remark.
        Call<ResponseBody> call = api.visitOutRetailer(
                bearertoken,
                "out_visit",
                selectedRetailerId,
                tvDate.getText().toString(),
                tvCheckIn.getText().toString(),
                tvCheckOut.getText().toString(),
                getDuration(),
                etRemark.getText().toString()
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Read like the check-in reply: a refusal or a reply without a body keeps the visit.
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (!json.optBoolean("status")) {
                        toast(json.optString("msg"));
                        return;
                    }
                } catch (Exception e) {
                    toast("Out Visit Failed");
                    return;
                }

                // Only a reply whose status is true reaches this point.
                toast("Visit Completed");

                // Clearing the whole visit_prefs store ends the visit, so the next opening starts
                // with no check-in.
                getSharedPreferences("visit_prefs", MODE_PRIVATE)
                        .edit().clear().apply();

                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                toast("Out Visit Failed");
            }
        });
    }

    /**
     * Replaces any running clock with a task that reposts itself every 1000 ms and shows now minus
     * checkInMillis as HH:MM:SS. Removing the old callbacks first keeps a single loop running,
     * which matters because both check-in and restore call this.
     */
    private void startTimer() {

        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }

        timerRunnable = new Runnable() {
            @Override
            public void run() {

                long diff = System.currentTimeMillis() - checkInMillis;

                long sec = (diff / 1000) % 60;
                long min = (diff / (60 * 1000)) % 60;
                // Hours are not wrapped, so 26 hours shows as 26:00:00.
                long hrs = diff / (60 * 60 * 1000);

                tvElapsed.setText(
                        String.format(Locale.getDefault(), "%02d:%02d:%02d", hrs, min, sec)
                );

                handler.postDelayed(this, 1000);
            }
        };

        handler.post(timerRunnable);
    }

    /**
     * Nulling the field records that no clock is pending, so a second call does nothing.
     */
    private void stopTimer() {

        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
    }

    /**
     * Uses the device's default locale and time zone, in 24-hour format.
     */
    private String getCurrentTime() {

        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                .format(new Date());
    }

    private void setTodayDate() {

        tvDate.setText(
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(new Date())
        );
    }

    /**
     * Uses the same arithmetic as the live clock, but over checkOutMillis minus checkInMillis. For
     * example, 3,725,000 ms gives sec 3725 % 60 = 5, min 62 % 60 = 2 and hrs 1, so the result is
     * 01:02:05.
     */
    private String getDuration() {

        long diff = checkOutMillis - checkInMillis;

        long sec = (diff / 1000) % 60;
        long min = (diff / (60 * 1000)) % 60;
        long hrs = diff / (60 * 60 * 1000);

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hrs, min, sec);
    }

    private void loadRetailers() {

        String bearertoken = "Bearer " + getSharedPreferences("cgu_prefs", MODE_PRIVATE).getString("auth_token", "");
        // The user id is stored as an int and sent as text, 0 if none is stored.
        userId = String.valueOf(getSharedPreferences("cgu_prefs", MODE_PRIVATE).getInt("user_id", 0));

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        Call<SPMyDistributerResponse> call = api.myRetailer(bearertoken, "sales_person", userId);

        call.enqueue(new Callback<SPMyDistributerResponse>() {
            @Override
            public void onResponse(Call<SPMyDistributerResponse> call,
                                   Response<SPMyDistributerResponse> response) {

                if (response.isSuccessful() && response.body() != null) {

                    // Replaces the list rather than adding to it; names are copied in the same
                    // order for the adapter.
                    retailerList = response.body().getData();

                    List<String> retailerNames = new ArrayList<>();

                    for (SPMyDistributerListNewModel retailer : retailerList) {
                        retailerNames.add(retailer.getName());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            SPVisitRetailerActivity.this,
                            android.R.layout.simple_dropdown_item_1line,
                            retailerNames
                    );

                    autoCompleteRetailer.setAdapter(adapter);
                    // Suggestions start after one typed character.
                    autoCompleteRetailer.setThreshold(1);

                    autoCompleteRetailer.setOnClickListener(v -> {

                        // Tapping the field shows the whole list, except during a visit.
                        if (!isCheckedIn) autoCompleteRetailer.showDropDown();
                    });

                    autoCompleteRetailer.setOnItemClickListener((parent, view, position, id) -> {

                        // The position refers to the filtered dropdown, not to retailerList, so
                        // the id is found by matching the name; with duplicate names the first
                        // match wins.
                        String selectedName =
                                parent.getItemAtPosition(position).toString();

                        for (SPMyDistributerListNewModel retailer : retailerList) {

                            if (retailer.getName().equals(selectedName)) {

                                selectedRetailerId = retailer.getId();
                                break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SPMyDistributerResponse> call, Throwable t) {
                toast("Retailer load failed");
            }
        });
    }

    private void toast(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the loop from posting after the screen is gone.
        stopTimer();
    }
}
