/*
 * Signs a user in by role, mobile number and password, and shows the terms text on request.
 * onCreate wires the views. A Firebase messaging token request enables the login button when it
 * finishes and stores the token in cgu_prefs. The role spinner sets selectedRole, and the login
 * button validates input, then calls callLoginApi with the stored token. On success the token,
 * user fields and areas are written to preferences, the home screen opens, and the location
 * service starts if permission is held. The terms link fetches the HTML, caches it in termsHtml
 * and shows it in a dialog.
 */
package com.galtavia.cguindia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.Model.LoginResponse;
import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.LocationForegroundService;
import com.galtavia.cguindia.Utils.SessionManager;
import com.galtavia.cguindia.superstockest.model.PageResponse;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Built in onCreate and used by both the login and terms calls, so neither call may run before
     * onCreate assigns it.
     */
    ApiService apiService;
    /**
     * One dialog serves both network calls; every success and failure callback dismisses it.
     */
    ProgressDialog progressDialog;
    TextView termcontionloginbtn;
    /**
     * Internal role key sent as userType; empty means the placeholder row is selected, and login
     * is refused while it stays empty.
     */
    String selectedRole = "";
    Spinner spinnerRole;
    EditText etPhone, etPassword;
    CheckBox cbTerms;
    Button btnLogin;
    /**
     * Holds the latest messaging token, but the login tap reads the copy stored in cgu_prefs
     * instead.
     */
    private String fcmToken = "";


    TextView tvContent;

    /**
     * Cache of the terms HTML, empty until the first successful fetch; after that the link opens
     * the dialog without another request.
     */
    String termsHtml = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        spinnerRole = findViewById(R.id.spinnerRole);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        cbTerms = findViewById(R.id.cbTerms);
        btnLogin = findViewById(R.id.btnLogin);
        termcontionloginbtn = findViewById(R.id.termcontionloginbtn);
        tvContent = new TextView(this);

        // A cached text that is blank or only whitespace counts as missing, so it triggers a new
        // fetch.
        termcontionloginbtn.setOnClickListener(v -> {
            if (termsHtml == null || termsHtml.trim().isEmpty()) {
                fetchTermsAndShowDialog();
            } else {
                showTermsDialog();
            }
        });

        // Login stays disabled until the token request completes either way, so a tap normally
        // sends whatever token that request stored.
        btnLogin.setEnabled(false);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {

                        String token = task.getResult();
                        fcmToken = token;

                        Log.d("FCM_TOKEN", "Generated Token: " + token);

                        // Store the token in SharedPreferences so the login call can send it
                        getSharedPreferences("cgu_prefs", MODE_PRIVATE)
                                .edit()
                                .putString("fcm_token", token)
                                .apply();

                        btnLogin.setEnabled(true);

                    } else {
                        Log.e("FCM_TOKEN", "Token generation failed");
                        // Login still goes on; it sends the stored token, or none.
                        btnLogin.setEnabled(true);
                    }
                });

        btnLogin.setEnabled(false);


        // Roles list (display labels)
        String[] rolesDisplay = {"Select Role", "Super Stockist", "Sales person", "Distributor", "Retailer"};
        // Index 0 is the "Select Role" placeholder the spinner shows first, so selectedRole stays
        // empty until the user picks a real role.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                rolesDisplay);
        spinnerRole.setAdapter(adapter);

        // map spinner pos to internal role key
        spinnerRole.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Positions follow rolesDisplay: position 3 ("Distributor") gives "distributor",
                // while position 0 falls to default and clears the role.
                switch (position) {
                    case 1:
                        selectedRole = "super_stockist";
                        break;
                    case 2:
                        selectedRole = "sales_person";
                        break;
                    case 3:
                        selectedRole = "distributor";
                        break;
                    case 4:
                        selectedRole = "retailer";
                        break;
                    default:
                        selectedRole = "";
                        break;
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                selectedRole = "";
            }
        });

        // API service
        apiService = ApiClient.getClient(this).create(ApiService.class);

        // ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // The user cannot dismiss it while a call is in flight; only the callbacks close it.
        progressDialog.setCancelable(false);

        btnLogin.setOnClickListener(v -> {
            // Both fields are trimmed, so input made only of spaces counts as empty.
            String mobile = etPhone.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // Basic validations
            if (selectedRole.isEmpty()) {
                Toast.makeText(this, "Please select a role", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mobile.isEmpty()) {
                etPhone.setError("Enter mobile");
                etPhone.requestFocus();
                return;
            }
            if (password.isEmpty()) {
                etPassword.setError("Enter password");
                etPassword.requestFocus();
                return;
            }
            if (!cbTerms.isChecked()) {
                Toast.makeText(this, "Please accept Terms and Conditions", Toast.LENGTH_SHORT).show();
                return;
            }

            // Reads preferences rather than fcmToken, so a token stored on an earlier launch is
            // still sent if this launch's request failed; the default is sent if none was ever
            // stored.
            String fcmId =
                    getSharedPreferences("cgu_prefs", MODE_PRIVATE)
                            .getString("fcm_token", "");

            Log.d("FCM_SEND", "Sending Token: " + fcmId);


            callLoginApi(selectedRole, mobile, password, fcmId);
        });
    }

    /**
     * Shows the progress dialog, enqueues the login request, and handles the result in Retrofit's
     * callbacks, which run on the main thread on Android.
     */
    private void callLoginApi(String userType, String mobile, String password, String fcmId) {
        progressDialog.show();

        Call<LoginResponse> call = apiService.login(userType, mobile, password, fcmId);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Dismissed first so every branch below runs with the dialog closed.
                progressDialog.dismiss();
                // A non-2xx code or a missing body goes to the last branch, which reports the HTTP
                // code.
                if (response.isSuccessful() && response.body() != null) {
                    LoginResponse res = response.body();

                    // When status is false, the server's msg is shown, or "Login failed" if msg is
                    // null.
                    if (res.isStatus()) {

                        // Token directly from the API response
                        String token = res.getToken();

                        // User info safe
                        UserData user = res.getData();
                        // Defaults used when the response has no data object, so saveLoginData
                        // still gets id 0 and non-null name strings.
                        int userId = 0;
                        String userName = "";
                        String userRoleName = "";

                        if (user != null) {
                            userId = user.id;   // yahi ID save hogi
                            userName = user.name != null ? user.name : "";
                            userRoleName = user.role != null ? user.role : "";

                            // optional debug
                            Log.d("CHECK_TOKEN", "Token saved");

                        } else {
                            Log.w("LoginActivity", "LoginResponse.data is null");
                        }

                        if (res.isStatus()) {

                            // TOKEN SAVE
                            SessionManager sessionManager = new SessionManager(LoginActivity.this);
                            // The token goes to SessionManager here and also into cgu_prefs under
                            // auth_token through saveLoginData below.
                            sessionManager.saveToken(token);

                            Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT).show();

                            // Open home screen
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            // HomeActivity receives the internal key, such as "sales_person", not
                            // the display label.
                            intent.putExtra("role", userType);
                            startActivity(intent);
                            // finish() does not stop this callback, so the saving, area and
                            // service steps below still run after the home screen is started.
                            finish(); // Login screen remove
                        }

                        // Save credentials
                        saveLoginData(userType, mobile, token, userId, userName, userRoleName);
                        Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT).show();

                        // Agar API se area likh kar aaya:
                        if (res.getData() != null && res.getData().area_id != null) {

                            // Two areas, for example, become a two-element JSON array under
                            // AREA_LIST in USER_DATA; when the list is absent nothing is written,
                            // so a list saved earlier stays.
                            List<UserData.Area> areaList = res.getData().area_id;

                            Log.d("AREA_DEBUG", "Login area size = " + areaList.size());

                            // ARRAY LIST -> JSON STRING
                            String areaJson = new Gson().toJson(areaList);

                            // SAVE IN SHARED PREF
                            SharedPreferences sp =
                                    getSharedPreferences("USER_DATA", MODE_PRIVATE);

                            sp.edit().putString("AREA_LIST", areaJson).apply();
                        }

                        // LOCATION PERMISSION + SERVICE START
                        if (ContextCompat.checkSelfPermission(
                                LoginActivity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                        ) == android.content.pm.PackageManager.PERMISSION_GRANTED) {

                            // The tracking service starts only when fine location is already
                            // granted; this screen never requests the permission, it only asks the
                            // user through a toast.
                            Intent serviceIntent = new Intent(
                                    LoginActivity.this,
                                    LocationForegroundService.class
                            );
                            // ContextCompat uses the foreground-start API on platform versions
                            // that need it and a plain service start otherwise.
                            ContextCompat.startForegroundService(LoginActivity.this, serviceIntent);

                        } else {
                            Toast.makeText(
                                    LoginActivity.this,
                                    "Please allow location permission for tracking",
                                    Toast.LENGTH_LONG
                            ).show();
                        }


                    } else {
                        String msg = res.getMsg() != null ? res.getMsg() : "Login failed";
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An HTTP 401, for example, shows "Login failed: 401".
                    String codeMsg = "Login failed: " + response.code();
                    Toast.makeText(LoginActivity.this, codeMsg, Toast.LENGTH_LONG).show();
                    Log.w("LoginActivity", codeMsg);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unresolvable host name is reported as a connection problem; any other failure
                // shows the exception's message.
                if (t instanceof UnknownHostException) {
                    Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, "Something went wrong: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
                Log.e("LoginActivity", "onFailure", t);
            }
        });
    }

    /**
     * Requests the page with key "terms_condition", caches its description in termsHtml, then
     * opens the dialog.
     */
    private void fetchTermsAndShowDialog() {

        progressDialog.show();

        // Token
        String token = getSharedPreferences("cgu_prefs", MODE_PRIVATE)
                .getString("auth_token", "");

        String bearerToken = "Bearer " + token;

        Call<PageResponse> call =
                apiService.getPage(bearerToken, "terms_condition");

        call.enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {

                progressDialog.dismiss();

                // A failed code, missing body or missing data shows a toast and leaves termsHtml
                // unchanged, so the next tap tries again.
                if (!response.isSuccessful()
                        || response.body() == null
                        || response.body().data == null) {

                    Toast.makeText(LoginActivity.this,
                            "Failed to load Terms",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // HTML from the API
                termsHtml = response.body().data.description;

                // Now open the dialog
                showTermsDialog();
            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this,
                        "Network error",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * All keys go through one editor and apply(), which writes them asynchronously. A null token
     * leaves any auth_token stored earlier in place.
     */
    private void saveLoginData(String role, String mobile, String token, int id, String name, String roleName) {
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("user_role", role);
        ed.putString("user_mobile", mobile);
        // The password is not kept; a copy an earlier login left is removed.
        ed.remove("user_password");
        if (token != null) {
            ed.putString("auth_token", token);
        }

        ed.putInt("user_id", id);

        ed.putString("user_name", name);
        ed.putString("role_name", roleName);
        ed.apply();
    }


    /**
     * Wraps the rendered HTML in a ScrollView so long terms can scroll inside the dialog.
     */
    private void showTermsDialog() {
        // Don't open the dialog until content is available
        if (termsHtml == null || termsHtml.trim().isEmpty()) {
            Toast.makeText(this, "Terms not available", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Terms & Conditions");

        ScrollView scrollView = new ScrollView(this);

        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(android.R.color.black));
        tv.setTextSize(14f);
        // Padding is in pixels, so 24 gives different physical sizes across screen densities.
        tv.setPadding(24, 24, 24, 24);

        // HTML content from the API
        tv.setText(Html.fromHtml(termsHtml, Html.FROM_HTML_MODE_LEGACY));

        scrollView.addView(tv);
        builder.setView(scrollView);

        // Cancel unchecks the terms box, so the terms must be accepted again before login.
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            cbTerms.setChecked(false);
            dialog.dismiss();
        });

        // Back presses and outside taps do not close it, so Cancel is the only way out and it
        // always clears the checkbox.
        builder.setCancelable(false);
        builder.show();
    }


}
