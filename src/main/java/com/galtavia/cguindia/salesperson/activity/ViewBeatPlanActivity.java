/*
 * Shows one beat plan for a user and date. onCreate reads the token, the owner id and the plan's
 * title, date and status, and closes at once if the date or id is missing. Otherwise it loads the
 * plan entries from the getBeatPlan API into a RecyclerView. The Edit button appears only for a
 * pending plan and opens the editor with request code 101; when the editor returns success with an
 * UPDATED flag, the same load runs again.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.ViewBeatPlanAdapter;
import com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel;
import com.google.android.material.appbar.MaterialToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewBeatPlanActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ViewBeatPlanAdapter adapter;
    /**
     * Created once in onCreate and refilled in place on every load.
     */
    List<ViewBeatPlanModel.BeatPlanData> planEntries;

    private MaterialToolbar toolbar;

    private ProgressBar progressBar;
    private TextView tvEmpty;

    /**
     * Taken from the BEAT_PLAN_DATE extra and sent unchanged as the plan date.
     */
    private String datePlan;
    /**
     * Text form of userId, used in the API call and passed to the editor.
     */
    private String userID;

    private String bearerToken = "";
    private final SimpleDateFormat apiDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The plan owner's id (USER_ID extra), else the stored user id; 0 means neither is known, and
     * onCreate closes the screen in that case.
     */
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_beat_plan);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        bearerToken = "Bearer " + sp.getString("auth_token", "");
        // The stored id is only a fallback for when the intent carries no USER_ID int extra.
        userId = getIntent().getIntExtra("USER_ID", sp.getInt("user_id", 0));

        Intent intent = getIntent();
        String title = intent.getStringExtra("BEAT_PLAN_TITLE");
        datePlan = intent.getStringExtra("BEAT_PLAN_DATE");
        String status = intent.getStringExtra("BEAT_PLAN_STATUS");

        // Checked before any view is bound, so after this point datePlan is non-null and userId is
        // non-zero.
        if (datePlan == null || userId == 0) {
            Toast.makeText(this, "Invalid Beat Plan Data", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        userID = String.valueOf(userId);

        recyclerView = findViewById(R.id.beatPlanRecyclerView);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar_view_beat_plan);
        tvEmpty = findViewById(R.id.tvEmpty_view_beat_plan);

        toolbar.setTitle(title != null ? title : "View Beat Plan");

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Button btnEdit = findViewById(R.id.btnEdit);

        // Only a status reading pending, ignoring case and surrounding spaces, allows editing; a
        // missing status hides the button.
        if (status != null && status.trim().equalsIgnoreCase("pending")) {
            btnEdit.setVisibility(View.VISIBLE);

            btnEdit.setOnClickListener(v -> {
                Intent editIntent = new Intent(this, EditBeatPlanActivity.class);
                // The editor receives the id as a String extra and the plan date under YEAR_MONTH.
                editIntent.putExtra("USER_ID", userID);
                editIntent.putExtra("YEAR_MONTH", datePlan);

                // 101 is the code onActivityResult matches to decide whether to reload.
                startActivityForResult(editIntent, 101);
            });

        } else {
            btnEdit.setVisibility(View.GONE);
        }
        planEntries = new ArrayList<>();
        adapter = new ViewBeatPlanAdapter(this, planEntries);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadBeatPlanFromApi();
    }

    private void loadBeatPlanFromApi() {
        // Each load starts by showing progress and hiding the empty text, and every callback path
        // hides progress again.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        ApiService api = ApiClient.getClient(this).create(ApiService.class);

        Call<ViewBeatPlanModel> call = api.getBeatPlan(
                bearerToken,
                "sales_person",
                userID,
                datePlan
        );

        call.enqueue(new Callback<ViewBeatPlanModel>() {
            @Override
            public void onResponse(@NonNull Call<ViewBeatPlanModel> call,
                                   @NonNull Response<ViewBeatPlanModel> response) {

                progressBar.setVisibility(View.GONE);

                // A failed reply, a null body or a null data list shows the empty text but leaves
                // any earlier entries in the list.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().getData() != null) {

                    Log.d("API_DATA", response.body().getData().toString());

                    // Clearing before adding keeps reloads from duplicating entries.
                    planEntries.clear();
                    planEntries.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();

                    // A successful but empty plan also shows the empty text.
                    tvEmpty.setVisibility(planEntries.isEmpty() ? View.VISIBLE : View.GONE);

                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ViewBeatPlanModel> call,
                                   @NonNull Throwable t) {

                progressBar.setVisibility(View.GONE);
                // Network and conversion failures land here; the toast text comes from the
                // Throwable's message, which may be null.
                tvEmpty.setVisibility(View.VISIBLE);

                Toast.makeText(ViewBeatPlanActivity.this,
                        "API Error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the editor finished with RESULT_OK and set UPDATED to true;
        // cancelling, or a result without the flag, keeps the current list.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null
                    && data.getBooleanExtra("UPDATED", false)) {
                loadBeatPlanFromApi();
            }
        }
    }
}
