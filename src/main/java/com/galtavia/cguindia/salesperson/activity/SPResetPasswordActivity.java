/*
 * Lets a logged-in user set a new password. onCreate reads the session token, mobile number and
 * role from the "cgu_prefs" preferences. The Done button then runs local checks, and only when
 * every check passes does it post the role, mobile number and both password fields as multipart
 * form parts to the change-password endpoint. The result is shown as a toast. The screen closes
 * only when the server reports a true status, and the back arrow closes it without sending
 * anything.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPResetPasswordActivity extends AppCompatActivity {

    private TextInputEditText etNewPassword, etConfirmPassword;
    private TextInputLayout tilNewPassword, tilConfirmPassword;
    private MaterialButton btnDone;
    private ImageView backArrow;

    // Session
    private ApiService apiService;
    /**
     * Stays empty when no token is stored, so the request then carries an empty authorization
     * value instead of a bare "Bearer " prefix.
     */
    private String bearerToken = "";
    private String mobile      = "";
    private String userRole    = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssreset_password);

        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        mobile = sp.getString("user_mobile", null);
        // Role falls back to "salesperson" when none is stored, but mobile has no default and is
        // null if the key is missing.
        userRole = sp.getString("user_role", "salesperson");

        // Adds the "Bearer " scheme to the stored token, giving the form the authorization
        // argument of changePassword takes.
        if (token != null && !token.isEmpty()) bearerToken = "Bearer " + token;

        apiService = ApiClient.getClient(this).create(ApiService.class);

        initViews();

        // Registered after initViews because btnDone is only assigned there.
        btnDone.setOnClickListener(v -> validateAndChangePassword());
    }

    private void initViews() {
        etNewPassword     = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.resetEtConfirmPassword);
        tilNewPassword = findViewById(R.id.tilNewPassword);
        tilConfirmPassword = findViewById(R.id.tilConfirmPassword);
        btnDone           = findViewById(R.id.btnDone);
        backArrow = findViewById(R.id.back_arrow_reset_pass);
        backArrow.setOnClickListener(v -> finish());
    }

    private void validateAndChangePassword() {
        // A null editable counts as empty, and whitespace is trimmed, so "  abc123 " is checked
        // and sent as "abc123".
        String newPassword     = etNewPassword.getText() != null     ? etNewPassword.getText().toString().trim()     : "";
        String confirmPassword = etConfirmPassword.getText() != null ? etConfirmPassword.getText().toString().trim() : "";

        // Clear old errors
        tilNewPassword.setError(null);
        // Clearing both errors first means only the message from the first failing check below
        // stays on screen.
        tilConfirmPassword.setError(null);

        // Checks run in a fixed order and each returns at its first failure, so the API is reached
        // only when all four pass.
        if (TextUtils.isEmpty(newPassword)) {
            tilNewPassword.setError("Password cannot be empty");
            return;
        }

        // Length is counted after trimming, so " ab12c " (5 characters once trimmed) is rejected
        // here.
        if (newPassword.length() < 6) {
            tilNewPassword.setError("Password must be at least 6 characters");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            tilConfirmPassword.setError("Please confirm your password");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            tilConfirmPassword.setError("Passwords do not match");
            // On a mismatch only the confirmation field is wiped, so the user retypes it against
            // the kept new password.
            etConfirmPassword.setText("");
            return;
        }

        // Both values are passed even though they are equal by now, because the endpoint takes
        // both as separate parts.
        callChangePasswordApi(newPassword, confirmPassword);
    }

    private void callChangePasswordApi(String password, String confirmPassword) {

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Updating password...");
        // A non-cancelable dialog blocks further taps until one of the two callbacks dismisses it.
        pd.setCancelable(false);
        pd.show();

        // Each value becomes a plain text part with the multipart/form-data media type.
        RequestBody rbUserType = RequestBody.create(MultipartBody.FORM, userRole);
        RequestBody rbMobile   = RequestBody.create(MultipartBody.FORM, mobile);
        RequestBody rbPassword = RequestBody.create(MultipartBody.FORM, password);
        RequestBody rbConfirm  = RequestBody.create(MultipartBody.FORM, confirmPassword);

        Call<DistributorResponseModel> call = apiService.changePassword(bearerToken, rbUserType, rbMobile, rbPassword, rbConfirm);

        call.enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                pd.dismiss();
                // A non-2xx reply or an empty body falls through to the status-code toast, for
                // example "Error: 401".
                if (response.isSuccessful() && response.body() != null) {

                    // A successful HTTP reply can still carry a false status, and then the
                    // server's message is shown and the screen stays open for another try.
                    if (response.body().isStatus()) {
                        Toast.makeText(SPResetPasswordActivity.this, "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(SPResetPasswordActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SPResetPasswordActivity.this, "Error: " + response.code(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                // Runs on network or parsing failures; the dialog is dismissed first so the screen
                // becomes usable again.
                pd.dismiss();
                Toast.makeText(SPResetPasswordActivity.this, "Failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
