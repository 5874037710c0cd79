/*
 * Shows and edits one user's beat plan for one month. Area names and ids come from a JSON list
 * saved in the "USER_DATA" preferences, with "Holiday" added first, and the rows come from
 * getBeatPlan and are shown through EditBeatPlanAdapter. Pressing save turns every row into a JSON
 * payload for editBeatPlan. On an HTTP success the activity returns RESULT_OK with UPDATED=true
 * and closes. The areas must be loaded before the plan request, because each fetched row is given
 * the name-to-id map that loadAreasFromPrefs fills.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.EditBeatPlanAdapter;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditBeatPlanActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Button btnSave;
    private ProgressBar progressBar;

    private EditBeatPlanAdapter adapter;

    private final List<String> areaNameList = new ArrayList<>();
    /**
     * Holds the rows being edited. Loading clears and refills this same list, and submitEdit
     * serialises it in list order.
     */
    private final List<ViewBeatPlanModel.BeatPlanData> planList = new ArrayList<>();

    private String userId, yearMonth, bearerToken;
    /**
     * Area choices given to the adapter: "Holiday" at index 0, then the stored area names in their
     * stored order.
     */
    private List<String> areaOptions = new ArrayList<>();
    /**
     * Maps an area name to its id. A name that appears twice keeps the id of its last entry,
     * because put overwrites.
     */
    private final Map<String, Integer> areaIdMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_edit_beat_plan);

        // Edge-to-edge drawing is on, so the root view is padded by the system bar insets to keep
        // content out from under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        // With no saved token the default is empty, so the header is just "Bearer ".
        bearerToken = "Bearer " + sp.getString("auth_token", "");

        // Either extra is null if the caller did not supply it, and the value goes unchanged into
        // the request and the payload.
        userId = getIntent().getStringExtra("USER_ID");
        yearMonth = getIntent().getStringExtra("YEAR_MONTH");

        recyclerView = findViewById(R.id.recyclerEditBeat_plan);
        btnSave = findViewById(R.id.btnSaveBeat_plan);
        progressBar = findViewById(R.id.progressBarEdit_plan);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must run before loadBeatPlan so that areaIdMap is already filled when the fetched rows
        // receive it.
        loadAreasFromPrefs();

        adapter = new EditBeatPlanAdapter(
                this,
                planList,
                areaOptions);

        recyclerView.setAdapter(adapter);

        loadBeatPlan();

        btnSave.setOnClickListener(v -> submitEdit());
    }

    /* ---------------- LOAD BEAT PLAN ---------------- */
    private void loadBeatPlan() {
        progressBar.setVisibility(View.VISIBLE);
        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        // The fixed string "sales_person", together with the user id and year-month, selects which
        // plan is returned.
        api.getBeatPlan(bearerToken, "sales_person", userId, yearMonth)
                .enqueue(new Callback<ViewBeatPlanModel>() {
                    @Override
                    public void onResponse(Call<ViewBeatPlanModel> call, Response<ViewBeatPlanModel> response) {
                        progressBar.setVisibility(View.GONE);
                        // On a non-2xx response or an empty body, only the progress bar is hidden,
                        // and the list keeps whatever it held before.
                        if (response.isSuccessful() && response.body() != null) {
                            // Clearing before adding replaces the old rows instead of appending to
                            // them, so a repeated load does not duplicate rows.
                            planList.clear();
                            planList.addAll(response.body().getData());
                            // Every row gets the same map instance, not a copy of it.
                            for (ViewBeatPlanModel.BeatPlanData data : planList) data.setAreaIdMap(areaIdMap);
                            // A full refresh, because the whole list may have changed.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<ViewBeatPlanModel> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(EditBeatPlanActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadAreasFromPrefs() {

        SharedPreferences prefs =
                getSharedPreferences("USER_DATA", MODE_PRIVATE);

        String areaJson = prefs.getString("AREA_LIST", null);

        areaOptions.clear();
        // "Holiday" has no entry in areaIdMap, so it has no id to look up by name.
        areaOptions.add("Holiday");
        // When no area list was ever saved, "Holiday" is the only choice.
        if (areaJson != null) {

            Type type = new TypeToken<List<UserData.Area>>() {
            }.getType();

            List<UserData.Area> areaList =
                    new Gson().fromJson(areaJson, type);

            for (UserData.Area area : areaList) {
                areaOptions.add(area.name);
                areaIdMap.put(area.name, area.id);

            }
        }
    }


    /* ---------------- SUBMIT EDIT ---------------- */
    private void submitEdit() {
        // Builds {"year_month": ..., "user_id": ..., "beat": [{"area_id", "plan_date", "remarks"}, ...]}
        // with one entry per row, in list order. For example, 30 rows give 30 entries.
        try {
            JSONObject main = new JSONObject();
            main.put("year_month", yearMonth);
            // Whose plan it is: the sales person's own, or a team member's edited by their manager.
            main.put("user_id", userId);

            JSONArray beatArray = new JSONArray();

            for (int i = 0; i < planList.size(); i++) {

                ViewBeatPlanModel.BeatPlanData data = planList.get(i);

                JSONObject obj = new JSONObject();
                // Each row supplies its own current values, so any edits made in the adapter are
                // what get sent.
                obj.put("area_id", data.getArea_id());
                obj.put("plan_date", data.getPlan_date());
                obj.put("remarks", data.getRemarks());

                beatArray.put(obj);
            }

            main.put("beat", beatArray);

            // The JSON text is sent as the raw request body with the "application/json" media
            // type.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    main.toString()
            );

            ApiService api = ApiClient.getClient(this).create(ApiService.class);

            api.editBeatPlan(bearerToken, body)
                    .enqueue(new Callback<DistributorResponseModel>() {
                        @Override
                        public void onResponse(
                                Call<DistributorResponseModel> call,
                                Response<DistributorResponseModel> response) {

                            // Only the HTTP status is checked, and the parsed response body is not
                            // read.
                            if (response.isSuccessful()) {
                                Toast.makeText(
                                        EditBeatPlanActivity.this,
                                        "Beat Plan Updated",
                                        Toast.LENGTH_SHORT
                                ).show();

                                // TELL PREVIOUS SCREEN TO REFRESH
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("UPDATED", true);
                                // The result must be set before finish() so that the caller
                                // receives RESULT_OK with the UPDATED flag.
                                setResult(RESULT_OK, resultIntent);

                                finish();
                            } else {
                                Toast.makeText(
                                        EditBeatPlanActivity.this,
                                        "Update failed",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                            Toast.makeText(
                                    EditBeatPlanActivity.this,
                                    t.getMessage(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    });

        } catch (Exception e) {
            // A JSONException while building the payload ends up here, so no request is sent and
            // the user sees no message.
            e.printStackTrace();
        }
    }
}
