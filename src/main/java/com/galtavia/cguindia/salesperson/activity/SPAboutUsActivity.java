package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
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
 * Shows the about-us page from "pages", rendered from HTML.
 */
public class SPAboutUsActivity extends AppCompatActivity {
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_about_us);

        tvContent = findViewById(R.id.tvAboutUsContent);
        ImageView backArrow = findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(v -> finish());

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String headerToken = "Bearer " + prefs.getString("auth_token", "");

        ApiService apiService = ApiClient.getClient(this).create(ApiService.class);
        apiService.getPage(headerToken, "about_us").enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    String desc = response.body().data.description;
                    if (desc == null) desc = "";
                    tvContent.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvContent.setText("Server error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                tvContent.setText("Network error: " + t.getMessage());
            }
        });
    }
}
