/*
 * Shows the privacy policy, fetched from the server as HTML. onCreate binds the text view and back
 * arrow and calls fetchPrivacyPolicy. That method checks for a stored token, builds its own
 * Retrofit client with request logging and asks for the page keyed privacy_policy. The response's
 * description is rendered into tvContent, and errors are written into the same view.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.model.PageResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SPPrivacyPolicyActivity extends AppCompatActivity {
    private TextView tvContent;
    private ImageView backArrow;

    /**
     * The cgu.api.url system property overrides the base URL; when it is unset, a built-in default
     * is used.
     */
    private static final String BASE_URL = System.getProperty("cgu.api.url", "https://api.example/public/api/");
    private static final String TAG = "SPPrivacyPolicy";

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        tvContent = findViewById(R.id.termandconditiontext_privacy);
        backArrow = findViewById(R.id.back_arrow);

        // finish closes this screen directly rather than going through back handling.
        backArrow.setOnClickListener(v -> finish());

        apiService = ApiClient.getClient(this).create(ApiService.class);

        fetchPrivacyPolicy();
    }

    private void fetchPrivacyPolicy() {

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", "");

        // A blank or whitespace-only token counts as logged out: the request is skipped and a
        // message replaces the content.
        if (token == null || token.trim().isEmpty()) {
            tvContent.setText("Not logged in. Please login to view content.");
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
            return;
        }


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message ->
                Log.d(TAG, message)
        );
        // BODY level writes full request and response bodies to Logcat under TAG.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep the bearer token out of the request log
        logging.redactHeader("Authorization");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // This client is built on each fetch, which applies the logging interceptor to this
        // request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        String headerToken = "Bearer " + token;

        Call<PageResponse> call = apiService.getPage(headerToken, "privacy_policy");

        call.enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {

                // Needs a successful HTTP code, a parsed body and a non-null data object; a null
                // description becomes empty text, not an error.
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    String desc = response.body().data.description;
                    if (desc == null) desc = "";

                    // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines.
                    tvContent.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));

                } else {
                    tvContent.setText("Server error: " + response.code());
                    Log.e(TAG, "Server Error Code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                // A network failure logs the stack trace and shows the message both inline and as
                // a toast.
                Log.e(TAG, "API Failed", t);
                tvContent.setText("Network error: " + t.getMessage());
                Toast.makeText(SPPrivacyPolicyActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
