/*
 * Lets a salesperson give each day of a chosen month an area and a remark, then send the whole
 * month as one beat plan. onCreate builds the bearer header, wires the views and month buttons,
 * and loads area names from saved user data. It then fills dayList for the current month and hands
 * that list and the names to the adapter. submitBeatPlan checks the area and remark each row
 * holds, maps each area name back to its id and posts indexed form fields. currentCalendar is
 * shared, so the dates sent belong to the month on screen.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.CreateBeatPlanAdapter;
import com.galtavia.cguindia.salesperson.Model.CreateBeatPlanModel;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateBeatPlanActivity extends AppCompatActivity {

    private TextView tvMonthYear;
    private RecyclerView recyclerView;
    private CreateBeatPlanAdapter adapter;
    /** Refilled in place, so the adapter always holds the days on screen. */
    private final List<CreateBeatPlanModel> dayList = new ArrayList<>();
    private MaterialButton btnSubmitBeatPlan;
    /**
     * Holds the displayed month. Only its year and month matter, because generateDaysForMonth and
     * getSelectedDate both work on clones with the day replaced.
     */
    private Calendar currentCalendar;
    /**
     * Filled from saved JSON; getAreaIdFromName searches it to turn a chosen name back into an id.
     */
    private List<UserData.Area> areaList = new ArrayList<>();
    /**
     * Names offered to the adapter, with Holiday first. It is cleared and refilled in place, so
     * the adapter's reference stays valid.
     */
    private List<String> areaNameList = new ArrayList<>();
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_beat_plan);

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        // With no token the header stays empty and the screen still opens, so the plan request is
        // later sent with an empty header.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            bearerToken = "Bearer " + token;
        }
        initViews();
        setupToolbar();
        setupClickListeners();
        // Areas must load before generateDaysForMonth, which creates the adapter with
        // areaNameList. currentCalendar must also be set first, because the day list is built from
        // it.
        loadAreasFromPrefs();
        currentCalendar = Calendar.getInstance();
        generateDaysForMonth();
        // Set after setupClickListeners, so this listener replaces the one registered there and
        // the submit button calls submitBeatPlan.
        btnSubmitBeatPlan.setOnClickListener(v -> submitBeatPlan());
    }

    private void initViews() {
        tvMonthYear = findViewById(R.id.tvMonthYear);
        recyclerView = findViewById(R.id.beatPlanDaysRecyclerView);
        btnSubmitBeatPlan = findViewById(R.id.btnSubmitBeatPlan);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setupClickListeners() {

        findViewById(R.id.btnPreviousMonth).setOnClickListener(v -> {
            // Calendar.add clamps the day when the target month is shorter, so day 31 moved into a
            // 30-day month becomes day 30. This does not affect the rows, since only the year and
            // month are read.
            currentCalendar.add(Calendar.MONTH, -1);
            generateDaysForMonth();
        });

        findViewById(R.id.btnNextMonth).setOnClickListener(v -> {
            currentCalendar.add(Calendar.MONTH, 1);
            generateDaysForMonth();
        });

        findViewById(R.id.btnSubmitBeatPlan).setOnClickListener(v -> {
            Toast.makeText(this, "Submitting Beat Plan...", Toast.LENGTH_SHORT).show();

            finish();
        });
    }

    /**
     * Rebuilds one row per day of the shown month. getActualMaximum gives 28 to 31, so a 30-day
     * month yields rows for days 1 to 30, each with its short weekday name. The adapter is created
     * once; later months refill dayList in place and notify it.
     */
    private void generateDaysForMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        tvMonthYear.setText(sdf.format(currentCalendar.getTime()));

        dayList.clear();
        Calendar tempCal = (Calendar) currentCalendar.clone();
        int daysInMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        for (int i = 1; i <= daysInMonth; i++) {
            tempCal.set(Calendar.DAY_OF_MONTH, i);
            String dayOfWeek = dayOfWeekFormat.format(tempCal.getTime());
            dayList.add(new CreateBeatPlanModel(i, dayOfWeek));
        }

        if (adapter == null) {
            adapter = new CreateBeatPlanAdapter(this, dayList, areaNameList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Sends nothing unless every day has both an area and a non-blank remark. The first missing
     * field stops the check and names that day.
     */
    private void submitBeatPlan() {

        // Validation
        for (CreateBeatPlanModel day : dayList) {

            if (day.getSelectedArea() == null || day.getSelectedArea().trim().isEmpty()) {
                Toast.makeText(this,
                        "Please select Area for Day " + day.getDayOfMonth(),
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (day.getComment() == null || day.getComment().trim().isEmpty()) {
                Toast.makeText(this,
                        "Please enter Remark for Day " + day.getDayOfMonth(),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Builds one form part per field, indexed by the row's position. A 30-day month yields
        // beat[0] to beat[29], each with area_id, plan_date and remarks, which makes 90 parts in
        // all.
        Map<String, RequestBody> map = new HashMap<>();

        int index = 0;

        for (CreateBeatPlanModel day : dayList) {

            // Holiday, or a name not found in areaList, is sent as area id 0.
            String areaId = getAreaIdFromName(day.getSelectedArea());
            String fullDate = getSelectedDate(day.getDayOfMonth());

            map.put("beat[" + index + "][area_id]",
                    RequestBody.create(MultipartBody.FORM, areaId));

            map.put("beat[" + index + "][plan_date]",
                    RequestBody.create(MultipartBody.FORM, fullDate));

            map.put("beat[" + index + "][remarks]",
                    RequestBody.create(MultipartBody.FORM, day.getComment()));

            index++;
        }

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        api.addBeatPlan(bearerToken, map).enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call,
                                   Response<DistributorResponseModel> response) {

                // The server's message is shown; the screen closes only when it accepts the plan,
                // so a refused plan keeps its filled rows for another try.
                if (response.isSuccessful() && response.body() != null) {

                    Toast.makeText(CreateBeatPlanActivity.this,
                            response.body().getMsg(),
                            Toast.LENGTH_LONG).show();

                    if (response.body().isStatus()) finish();

                } else {
                    Toast.makeText(CreateBeatPlanActivity.this,
                            "Something went wrong!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                Toast.makeText(CreateBeatPlanActivity.this,
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Works on a clone so the displayed month does not move. Day 5 gives the shown year and month
     * with day 05, in yyyy-MM-dd form.
     */
    private String getSelectedDate(int day) {

        Calendar cal = (Calendar) currentCalendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return sdf.format(cal.getTime());
    }
    /**
     * Compares names after trimming and ignoring case, and returns the id of the first matching
     * area. areaName must be non-null, which the validation in submitBeatPlan ensures for every
     * row sent.
     */
    private String getAreaIdFromName(String areaName) {

        if ("Holiday".equalsIgnoreCase(areaName)) {
            return "0";
        }

        for (UserData.Area area : areaList) {

            if (area.name != null && area.name.trim().equalsIgnoreCase(areaName.trim())) {

                return String.valueOf(area.id);
            }
        }

        return "0";
    }
    private String getToken() {
        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        return prefs.getString("token", "");
    }

    private void loadAreaList() {

        SharedPreferences prefs =
                getSharedPreferences("USER_DATA", MODE_PRIVATE);

        String areaJson = prefs.getString("AREA_LIST", null);

        if (areaJson != null) {

            Gson gson = new Gson();

            Type type = new TypeToken<List<UserData.Area>>() {}.getType();

            areaList = gson.fromJson(areaJson, type);
        }
    }
    /**
     * Reads the area list saved as JSON under USER_DATA. When the key is absent nothing changes,
     * so areaNameList stays empty and the adapter has no choices to offer. When it is present, the
     * names are rebuilt with Holiday first, followed by each area's name in saved order.
     */
    private void loadAreasFromPrefs() {

        SharedPreferences prefs = getSharedPreferences("USER_DATA", MODE_PRIVATE);
        String areaJson = prefs.getString("AREA_LIST", null);

        if (areaJson != null) {

            Type type = new TypeToken<List<UserData.Area>>(){}.getType();
            areaList = new Gson().fromJson(areaJson, type);

            areaNameList.clear();
            areaNameList.add("Holiday");

            for (UserData.Area area : areaList) {
                areaNameList.add(area.name);
            }
        }
    }
}
