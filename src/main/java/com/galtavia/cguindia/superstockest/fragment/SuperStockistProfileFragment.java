/*
 * Shows the super-stockist account screen. It fetches the signed-in user's profile from the server
 * and fills three header TextViews, wires each menu row to open its own activity, and offers
 * sign-out. onViewCreated drives everything. loadProfile reads the token saved under "auth_token"
 * in the "cgu_prefs" preferences and enqueues the profile request, and setupMenuItem gives each
 * row its icon and title before the navigation listener is attached. Sign-out goes through a
 * confirmation dialog to logoutUser, which empties the same preferences that loadProfile reads and
 * returns to the login screen.
 */
package com.galtavia.cguindia.superstockest.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.LoginActivity;
import com.galtavia.cguindia.Model.LoginResponse;
import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.superstockest.activity.ComplaintActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.SSDistributorActivity;
import com.galtavia.cguindia.superstockest.activity.SSMyStockActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;
import com.google.android.material.button.MaterialButton;

public class SuperStockistProfileFragment extends Fragment {
    /**
     * Header views that the profile callback fills in; they stay null until onViewCreated looks
     * them up.
     */
    TextView tvUserName, tvUserRole, tvUserPhone;

    /**
     * Authorization header value built by loadProfile: "Bearer " followed by the stored token, or
     * an empty string when no token is saved.
     */
    String bearerToken = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container (attachToRoot is false), because the fragment
        // manager adds the returned view itself.
        return inflater.inflate(R.layout.ss_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the saved token and enqueues the profile request; the result is later written by
        // its callback into the three header TextViews looked up below.
        loadProfile();

        // Initialize menu items with (rootView, iconResId, title)
        setupMenuItem(view.findViewById(R.id.menuSSDistributor), R.drawable.ic_distributor, "S S Distributor");
        setupMenuItem(view.findViewById(R.id.menuPurchaseOrders), R.drawable.orderr, "Purchase Orders");
        setupMenuItem(view.findViewById(R.id.menuMyDistributorOrder), R.drawable.distributor_order, "My Distributor Order");
        setupMenuItem(view.findViewById(R.id.menuLedger), R.drawable.ledger, "Ledger");
        setupMenuItem(view.findViewById(R.id.menuStock), R.drawable.in_stock, "Stock");

        // tvUserName is bound to the view with id tvCompanyName_Super and receives the user's name
        // from the profile response.
        tvUserName = view.findViewById(R.id.tvCompanyName_Super);
        tvUserRole = view.findViewById(R.id.tvUserRole_super);
        tvUserPhone = view.findViewById(R.id.tvMobileNumber_super);


        View menuSSDistributor = view.findViewById(R.id.menuSSDistributor);
        setupMenuItem(menuSSDistributor, R.drawable.ic_distributor, "S S Distributor");
        // setupMenuItem installs a toast listener on the row. A view keeps only its last click
        // listener, so the navigation listener must be set after setupMenuItem, or the row would
        // only show the toast.
        menuSSDistributor.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SSDistributorActivity.class);
            startActivity(intent);

        });


        // Purchase Orders Menu
        View menuPurchaseOrder = view.findViewById(R.id.menuPurchaseOrders);
        setupMenuItem(menuPurchaseOrder, R.drawable.orderr, "Purchase Orders");
        menuPurchaseOrder.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderSummaryActivity.class);
            startActivity(intent);

        });

        // My Distributor Orders Menu
        View menuDistributerOrder = view.findViewById(R.id.menuMyDistributorOrder);
        // Calling setupMenuItem again on a row only rewrites its icon and title and reinstalls the
        // toast listener, which the following setOnClickListener replaces.
        setupMenuItem(
                view.findViewById(R.id.menuMyDistributorOrder),
                R.drawable.distributor_order,
                "My Distributor Order"
        );
        menuDistributerOrder.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DistributorOrderSummaryActivity.class);
            startActivity(intent);
        });

        // ledger Menu
        View menuLedger = view.findViewById(R.id.menuLedger);
        setupMenuItem(
                view.findViewById(R.id.menuLedger),
                R.drawable.ledger,
                "Ledger"
        );
        menuLedger.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LedgerActivity.class);
            startActivity(intent);
        });

        //my stock
        View menuMyStock = view.findViewById(R.id.menuStock);
        setupMenuItem(
                view.findViewById(R.id.menuStock),
                R.drawable.in_stock,
                "Stock"
        );
        menuMyStock.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SSMyStockActivity.class);
            startActivity(intent);
        });

//wallet in
        View menuWallet = view.findViewById(R.id.menuWallet);
        setupMenuItem(view.findViewById(R.id.menuWallet), R.drawable.payment_in, "Payment In");
        menuWallet.setOnClickListener(v -> {
            // Payment In and Payment Out open activities from the salesperson and distributor
            // packages, named in full. Both rows use the payment_in icon.
            Intent intent = new Intent(getActivity(), com.galtavia.cguindia.salesperson.activity.PaymentInActivity.class);
            startActivity(intent);
        });
//walletout
        View menuWalletOut = view.findViewById(R.id.menuWalletOut);
        setupMenuItem(view.findViewById(R.id.menuWalletOut), R.drawable.payment_in, "Payment Out");
        menuWalletOut.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), com.galtavia.cguindia.Distributor.activity.PaymentOutActivity.class);
            startActivity(intent);
        });

        // Profile Menu
        View menuProfile = view.findViewById(R.id.menuProfile);
        setupMenuItem(menuProfile, R.drawable.profile, "Profile");
        menuProfile.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), com.galtavia.cguindia.superstockest.activity.SSProfileActivity.class);
            startActivity(intent);
        });

        //change password
        View menuChangePassword = view.findViewById(R.id.menuChangePassword);
        setupMenuItem(menuChangePassword, R.drawable.password, "Change Password");
        menuChangePassword.setOnClickListener(v -> {
            // Password change opens the salesperson reset-password activity.
            Intent intent = new Intent(getActivity(), SPResetPasswordActivity.class);
            startActivity(intent);
        });


        // These calls label the rows before they have listeners. Each row is set up again further
        // down, right before its own listener is attached.
        setupMenuItem(view.findViewById(R.id.menuTermsandCondition), R.drawable.term, "Terms & condition");
        setupMenuItem(view.findViewById(R.id.menuPrivacyPolicy), R.drawable.privacy, "Privacy policy");
        setupMenuItem(view.findViewById(R.id.menuAboutusPolicy), R.drawable.term, "About us");
        setupMenuItem(view.findViewById(R.id.menuComplaint), R.drawable.dangersign, "Complaint");
        setupMenuItem(view.findViewById(R.id.menuMYComplaint), R.drawable.dangersign, "MYComplaint");


        View menuComplaint = view.findViewById(R.id.menuComplaint);
        setupMenuItem(view.findViewById(R.id.menuComplaint), R.drawable.dangersign, "Complaint");
        menuComplaint.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ComplaintActivity.class);
            startActivity(intent);
        });

        //MY Complaint
        View menuMyComplaint = view.findViewById(R.id.menuMYComplaint);
        // This later call replaces the dangersign icon set above with area_complains64, because
        // the last setupMenuItem call on a row decides its icon.
        setupMenuItem(view.findViewById(R.id.menuMYComplaint), R.drawable.area_complains64, "MYComplaint");
        menuMyComplaint.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ComplaintTrackingActivity.class);
            startActivity(intent);
        });

        //terms and conditions
        View menuTerms = view.findViewById(R.id.menuTermsandCondition);
        setupMenuItem(view.findViewById(R.id.menuTermsandCondition), R.drawable.term, "Terms & condition");
        menuTerms.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SSTermandConditionActivity.class);
            startActivity(intent);
        });

        //privacy policy
        View menuPrivacy = view.findViewById(R.id.menuPrivacyPolicy);
        setupMenuItem(view.findViewById(R.id.menuPrivacyPolicy), R.drawable.privacy, "Privacy policy");
        menuPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SPPrivacyPolicyActivity.class);
            startActivity(intent);
        });


        View menuabout = view.findViewById(R.id.menuAboutusPolicy);
        setupMenuItem(view.findViewById(R.id.menuAboutusPolicy), R.drawable.term, "About us");
        menuabout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SPAboutUsActivity.class);
            startActivity(intent);
        });

        // Sign-out asks for confirmation first; logoutUser runs only from the dialog's positive
        // button.
        MaterialButton btnSignOut = view.findViewById(R.id.btnSignOut);
        btnSignOut.setOnClickListener(v -> showSignOutDialog());

    }


    // Helper method to set up each menu item (sets icon + text and a default onClick)
    private void setupMenuItem(View menuItemView, int iconResId, String title) {
        if (menuItemView == null) return;  // Safety check if ID not found

        // The row must contain views with the ids profileivIcon and profiletvTitle. If either is
        // missing, findViewById returns null and the setter call below throws a
        // NullPointerException.
        ImageView icon = menuItemView.findViewById(R.id.profileivIcon);
        TextView text = menuItemView.findViewById(R.id.profiletvTitle);

        icon.setImageResource(iconResId);
        text.setText(title);

        // Placeholder click that shows a toast
        menuItemView.setOnClickListener(v -> {
            // The lambda captures title, so the toast names the row, for example "Ledger Clicked".
            // Rows whose listener is replaced later never show it.
            Toast.makeText(getContext(), title + " Clicked", Toast.LENGTH_SHORT).show();
        });
    }

    // Sign-Out Dialog
    private void showSignOutDialog() {
        // requireContext throws IllegalStateException if the fragment is no longer attached; the
        // button callbacks run only after the user taps a button.
        new AlertDialog.Builder(requireContext())
                .setTitle("Sign Out")
                .setMessage("Are you sure you want to sign out?")
                .setPositiveButton("Sign Out", (dialog, which) -> logoutUser())
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Logout Logic
    private void logoutUser() {
        // Uses the same preference file and mode as loadProfile, so clearing it removes the
        // "auth_token" entry that loadProfile depends on, along with every other key stored there.
        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();  // Clear all saved data
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the login screen started next already sees the cleared values.
        editor.apply();

        // Go back to Login screen and clear back stack
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task before
        // LoginActivity starts, so Back cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }

    private void loadProfile() {
        SharedPreferences sp = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        // Returns null when the key was never saved or was removed by logoutUser.
        String token = sp.getString("auth_token", null);

        // A null token and an empty string are both treated as missing.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            // A missing token shows a toast but does not stop the request, which then goes out
            // with an empty header value.
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }

        // Each call of loadProfile creates a new service instance from the client that ApiClient
        // returns.
        ApiService apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        // The second argument is the fixed user type "super_stockist", sent with every profile
        // request.
        retrofit2.Call<LoginResponse> call = apiService.getProfile(bearerToken, "super_stockist");
        call.enqueue(new retrofit2.Callback<LoginResponse>() {

            @Override
            public void onResponse(retrofit2.Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {
                // The toast below needs the context, which is gone once the fragment is detached.
                if (!isAdded()) return;
                // Only a 2xx status with a non-null body fills the header; every other reply falls
                // through to the failure toast.
                if (response.isSuccessful() && response.body() != null) {
                    UserData user = response.body().getData();
                    tvUserName.setText(user.name);
                    // Underscores in user_type become spaces inside parentheses, so
                    // "super_stockist" is shown as "(super stockist)".
                    tvUserRole.setText("(" + user.user_type.replace("_", " ") + ")");
                    // Builds one line of the form "Mo: <mobile> • Code: <customer_id>" from the
                    // two response fields.
                    tvUserPhone.setText("Mo: " + user.mobile + " • Code: " + user.customer_id);
                } else {
                    Toast.makeText(getContext(), "Profile load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LoginResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Network and conversion failures arrive here. The throwable's message is shown as
                // it is, and a null message prints as "Error: null".
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
