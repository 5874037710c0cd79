/*
 * Builds the sales person's profile tab: a header filled by a profile request, menu rows that each
 * open a screen, and a sign-out that asks for confirmation. onViewCreated binds the three header
 * views and sets up eight menu rows through setupMenuItem. It then wires the sign-out button and
 * starts loadProfile. Signing out empties the whole cgu_prefs file, which also holds the auth
 * token, and restarts at the login screen in a new task.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.LoginActivity;
import com.galtavia.cguindia.Model.LoginResponse;
import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.activity.AreaListActivity;
import com.galtavia.cguindia.salesperson.activity.MySPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPMySalesPersonActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.salesperson.activity.SPProfileActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.salesperson.activity.AttendanceCalendarActivity;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sales person profile tab: a header filled from the server, a menu of the sales person's own
 * screens, and a sign-out that wipes the stored session.
 */
public class SalespersonProfileFragment extends Fragment {

    /**
     * These header views are assigned in onViewCreated and written only by the profile reply.
     */
    TextView tvUserName, tvUserContact, tvUserRole;

    public SalespersonProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salesperson_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvUserName = view.findViewById(R.id.tvUserName_sp);
        tvUserContact = view.findViewById(R.id.tvUserMobile_sp);
        tvUserRole = view.findViewById(R.id.tvUserRole_sp);

        setupMenuItem(view, R.id.menuProfile, R.drawable.profile_outlined, "Profile", SPProfileActivity.class);
        setupMenuItem(view, R.id.menuMySalesPerson, R.drawable.sales_person, "My Sales Persons", SPMySalesPersonActivity.class);
        setupMenuItem(view, R.id.menuSalesPersonBeatPlan, R.drawable.area_locate, "Sales Person Beat Plans", MySPBeatPlanActivity.class);
        setupMenuItem(view, R.id.menuTimeSheet, R.drawable.ledger_outline, "Time Sheet", AttendanceCalendarActivity.class);
        setupMenuItem(view, R.id.menuAreaList, R.drawable.location, "My Areas", AreaListActivity.class);
        setupMenuItem(view, R.id.menuChangePassword, R.drawable.lock24, "Change Password", SPResetPasswordActivity.class);
        setupMenuItem(view, R.id.menuPrivacy, R.drawable.privacy_policies_outlined, "Privacy Policy", SPPrivacyPolicyActivity.class);
        setupMenuItem(view, R.id.menuAbout, R.drawable.term, "About us", SPAboutUsActivity.class);

        MaterialButton btnSignOut = view.findViewById(R.id.btnSignOut);
        btnSignOut.setOnClickListener(v -> showSignOutDialog());

        loadProfile();
    }

    /**
     * Every row shares one layout with an icon and a title, and a click starts the given activity
     * class with no extras. The lookups have no null checks, so the layout must contain each row
     * id together with both children.
     */
    private void setupMenuItem(View root, int rowId, int iconResId, String title, Class<?> screen) {
        View row = root.findViewById(rowId);
        ImageView icon = row.findViewById(R.id.disivIcon);
        TextView text = row.findViewById(R.id.distvTitle);
        icon.setImageResource(iconResId);
        text.setText(title);
        row.setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }

    private void showSignOutDialog() {
        // The dialog only confirms the choice; Cancel dismisses it and keeps the session.
        new AlertDialog.Builder(requireContext())
                .setTitle("Sign Out")
                .setMessage("Are you sure you want to sign out?")
                .setPositiveButton("Sign Out", (dialog, which) -> logoutUser())
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void logoutUser() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        // clear() removes every key in cgu_prefs, not just the token, and apply() writes the
        // change asynchronously.
        prefs.edit().clear().apply();

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back from the login
        // screen cannot return to signed-in screens. finish() then closes the host activity too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }

    private void loadProfile() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);
        // A missing or empty token sends an empty string, not a bare "Bearer " prefix.
        String bearerToken = token != null && !token.isEmpty() ? "Bearer " + token : "";

        ApiService api = ApiClient.getClient(getContext()).create(ApiService.class);
        // The token is sent together with the role string "sales_person".
        api.getProfile(bearerToken, "sales_person").enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Returning early when the fragment is detached stops the callback from touching
                // views or a context that is gone.
                if (!isAdded()) return;
                // Success here needs a successful reply, a body and non-null data.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    UserData user = response.body().getData();
                    tvUserName.setText(user.name);
                    if (user.user_type != null) {
                        // Example: user_type "sales_person" is shown as "(sales person)". A null
                        // user_type leaves the role view's text as it was.
                        tvUserRole.setText("(" + user.user_type.replace("_", " ") + ")");
                    }
                    // A null mobile or customer_id is concatenated as the text "null".
                    tvUserContact.setText("Mo: " + user.mobile + " • Code: " + user.customer_id);
                } else {
                    Toast.makeText(getContext(), "Profile load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
