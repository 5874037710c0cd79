/*
 * Fetches one static page from the pages endpoint and shows its HTML description in a TextView.
 * The no-argument constructor fixes the layout, text view and page type for terms and conditions,
 * while a subclass passes its own three values through the protected constructor and reuses
 * onCreate unchanged. onCreate reads the saved auth token and sends the request with a Bearer
 * header. The callback then writes either the rendered HTML or an error line into that same
 * TextView.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.model.PageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the terms and conditions page ("pages" with type terms_condition), rendered from HTML.
 * A subclass shows another page of "pages" the same way, in its own layout.
 */
public class SSTermandConditionActivity extends AppCompatActivity {

    /**
     * These are set once by a constructor and read in onCreate. Android creates activities through
     * the public no-argument constructor, so a subclass needs its own no-argument constructor that
     * passes different values.
     */
    private final int layout;
    private final int contentId;
    private final String pageType;
    private TextView tvContent;

    public SSTermandConditionActivity() {
        this(R.layout.activity_ssterm_and_condition, R.id.termandconditiontext, "terms_condition");
    }

    protected SSTermandConditionActivity(int layout, int contentId, String pageType) {
        this.layout = layout;
        this.contentId = contentId;
        this.pageType = pageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        tvContent = findViewById(contentId);
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        // A missing token yields a header of "Bearer " with nothing after it, and the request is
        // still sent.
        String token = prefs.getString("auth_token", "");

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
        apiService.getPage("Bearer " + token, pageType).enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                // All three checks guard the chained dereference below. A successful response with
                // no data object falls into the error branch and shows its HTTP code, e.g. "Server
                // error: 200".
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    String desc = response.body().data.description;
                    // A null description clears the text instead of passing null to Html.fromHtml.
                    if (desc == null) desc = "";
                    // Html.fromHtml turns tags such as paragraphs and bold into styled text for
                    // the TextView.
                    tvContent.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvContent.setText("Server error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                // A null exception message shows as "Network error: null" by Java string
                // concatenation.
                tvContent.setText("Network error: " + t.getMessage());
            }
        });
    }
}
