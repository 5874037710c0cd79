/*
 * Builds the retailer account screen. Menu rows are filled with an icon and a caption, and each
 * row opens its own activity. A sign-out button asks for confirmation, then clears the stored
 * session and returns to login. The header is filled from an asynchronous profile request. The
 * shared preferences file "cgu_prefs" links these steps: loadProfile reads the auth token from it
 * and logoutUser wipes it.
 */
package com.galtavia.cguindia.retailer.fragment;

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
import com.galtavia.cguindia.retailer.activity.RetailerComplaintActivity;
import com.galtavia.cguindia.retailer.activity.RetailerDistributorListActivity;
import com.galtavia.cguindia.retailer.activity.RetailerMyStockActivity;
import com.galtavia.cguindia.retailer.activity.RetailerProfileActivity;
import com.galtavia.cguindia.retailer.activity.RetailerSalesPersonActivity;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerProfileFragment extends Fragment {

    /**
     * Header views for the name, contact line and role; they are looked up in onViewCreated and
     * written only by the profile response handler.
     */
    TextView tvUserName, tvUserContact, tvUserRole;
    /**
     * Authorization header value built by loadProfile: "Bearer " plus the stored token, or empty
     * when no token is stored.
     */
    String bearerToken = "";

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and take no arguments.
     */
    public RetailerProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_retailer_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Menu rows and the sign-out button are wired first, then the profile request is queued;
        // the header views are looked up after the request is queued, and the response handler
        // writes to them.
        super.onViewCreated(view, savedInstanceState);

        // Setup different sections
        setupBusinessCard(view);
        setupManagementCard(view);
        setupAccountSupportCard(view);
        setupSignOutButton(view);

        loadProfile();

        tvUserName = view.findViewById(R.id.tvUserName_retailer);
        tvUserContact = view.findViewById(R.id.tvUsermoblie_retailer);
        tvUserRole = view.findViewById(R.id.tvUserrole_retailer);

    }

    private void setupBusinessCard(View view) {
        // Sales Person
        View menuSalesPerson = view.findViewById(R.id.menuSalesPerson);
        // Each row is an included layout found by id; setupMenuItem fills its icon and caption,
        // and the lambda starts the matching activity with the host activity as context.
        setupMenuItem(menuSalesPerson, R.drawable.sales_person, "Sales Person");
        menuSalesPerson.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RetailerSalesPersonActivity.class))
        );

        // Distributor
        View menuDistributor = view.findViewById(R.id.menuDistributor);
        setupMenuItem(menuDistributor, R.drawable.ic_distributor, "Distributor");
        menuDistributor.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RetailerDistributorListActivity.class))
        );

        // Purchase Order
        View menuPurchaseOrder = view.findViewById(R.id.menuPurchaseOrder);
        setupMenuItem(menuPurchaseOrder, R.drawable.purchase_order, "Purchase Order");
        menuPurchaseOrder.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), OrderSummaryActivity.class))
        );
    }

    private void setupManagementCard(View view) {
        // Ledger
        View menuLedger = view.findViewById(R.id.menuLedger);
        // Same row pattern as the business card: fill the row, then attach a listener that opens
        // the ledger or stock screen.
        setupMenuItem(menuLedger, R.drawable.ledger_outline, "Ledger");
        menuLedger.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), LedgerActivity.class))
        );

        // Stock
        View menuStock = view.findViewById(R.id.menuStock);
        setupMenuItem(menuStock, R.drawable.in_stock_outline, "Stock");
        menuStock.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RetailerMyStockActivity.class))
        );
    }

    /**
     * Account and support rows; several reuse activities from the salesperson and super-stockist
     * packages, e.g. Change Password opens SPResetPasswordActivity and Terms opens
     * SSTermandConditionActivity.
     */
    private void setupAccountSupportCard(View view) {
        // Profile
        View menuProfile = view.findViewById(R.id.menuProfile);
        setupMenuItem(menuProfile, R.drawable.profile_outlined, "Profile");
        menuProfile.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RetailerProfileActivity.class))
        );

        // Change Password
        View menuChangePassword = view.findViewById(R.id.menuChangePassword);
        setupMenuItem(menuChangePassword, R.drawable.lock24, "Change Password");
        menuChangePassword.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SPResetPasswordActivity.class))
        );

        // Terms & Condition
        View menuTerms = view.findViewById(R.id.menuTerms);
        setupMenuItem(menuTerms, R.drawable.terms_outlined, "Terms & Condition");
        menuTerms.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SSTermandConditionActivity.class))
        );

        // Privacy Policy
        View menuPrivacy = view.findViewById(R.id.menuPrivacy);
        setupMenuItem(menuPrivacy, R.drawable.privacy_policies_outlined, "Privacy Policy");
        menuPrivacy.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SPPrivacyPolicyActivity.class))
        );

        //About US
        View menuabout = view.findViewById(R.id.menuAbout);
        // Looks the row up again instead of passing menuabout; both lookups use the same id, so
        // they fill the same view.
        setupMenuItem(view.findViewById(R.id.menuAbout), R.drawable.term, "About us");
        menuabout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SPAboutUsActivity.class);
            startActivity(intent);
        });

        // Complaint
        View menuComplaint = view.findViewById(R.id.menuComplaint);
        setupMenuItem(menuComplaint, R.drawable.complain_outlined, "Complaint");
        menuComplaint.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RetailerComplaintActivity.class))
        );

        // My Complaint
        View menuMYComplaint = view.findViewById(R.id.menuMyComplaint);
        setupMenuItem(menuMYComplaint, R.drawable.complaint_tracking, "MY Complaint");
        menuMYComplaint.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ComplaintTrackingActivity.class))
        );
    }

    private void setupSignOutButton(View view) {
        MaterialButton btnSignOut = view.findViewById(R.id.btnSignOut);
        // The tap only opens the confirmation dialog; nothing is cleared until the user confirms
        // there.
        btnSignOut.setOnClickListener(v -> showSignOutDialog());
    }

    /**
     * Fills the shared child views disivIcon and distvTitle of a menu row. A missing row, or a
     * missing icon or title, is skipped instead of throwing, so a partial row layout still shows
     * whatever it has.
     */
    private void setupMenuItem(View menuItemView, int iconResId, String title) {
        if (menuItemView == null) return;

        ImageView icon = menuItemView.findViewById(R.id.disivIcon);
        TextView text = menuItemView.findViewById(R.id.distvTitle);

        if (icon != null) {
            icon.setImageResource(iconResId);
        }

        if (text != null) {
            text.setText(title);
        }
    }

    /**
     * Only the positive button reaches logoutUser; Cancel just dismisses, so no stored data
     * changes.
     */
    private void showSignOutDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("Sign Out")
                .setMessage("Are you sure you want to sign out?")
                .setPositiveButton("Sign Out", (dialog, which) -> {
                    logoutUser();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    private void logoutUser() {
        // Clear stored data
        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in cgu_prefs, not only the token, so a later loadProfile finds no
        // auth_token and shows the login warning.
        editor.clear();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the login screen started next already sees the cleared values.
        editor.apply();

        // Navigate to login screen
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so Back
        // from the login screen cannot return here; finish() then ends the host activity
        // explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }

    private void showToast(String message) {
        // Appends " Clicked" to the message, e.g. "Ledger" shows "Ledger Clicked".
        Toast.makeText(getContext(), message + " Clicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * With no stored token, this shows a warning but still sends the request with an empty header,
     * so the outcome then reaches the failure toast or the error toast.
     */
    private void loadProfile() {
        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);

        if (token != null && !token.isEmpty()) {
            // For example, a stored token "abc" gives the header "Bearer abc".
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }

        ApiService api = ApiClient.getClient(getContext()).create(ApiService.class);
        // Sends the header together with the fixed role string "retailer".
        Call<LoginResponse> call = api.getProfile(bearerToken, "retailer");

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The toast below needs the context, which is gone once the fragment is detached.
                if (!isAdded()) return;
                // A non-success status or an empty body both fall through to the "Profile load
                // failed" toast.
                if (response.isSuccessful() && response.body() != null) {
                    UserData user = response.body().getData();

                    tvUserName.setText(user.name);
                    // Underscores in the role become spaces and the result is wrapped in brackets,
                    // e.g. "retail_partner" shows "(retail partner)".
                    tvUserRole.setText("(" + user.user_type.replace("_", " ") + ")");
                    // Builds one contact line, e.g. mobile 98xxxx and id 42 give "Mo: 98xxxx •
                    // Code: 42".
                    tvUserContact.setText("Mo: " + user.mobile + " • Code: " + user.customer_id);

                } else {
                    Toast.makeText(getContext(), "Profile load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Same guard as onResponse: after detachment there is no context for the toast.
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
