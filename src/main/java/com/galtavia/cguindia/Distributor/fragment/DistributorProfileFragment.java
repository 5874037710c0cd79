/*
 * Builds the distributor's profile and menu screen. onViewCreated first looks up the three header
 * TextViews, then fills each menu row with an icon and title and makes it start an activity on
 * click, wires sign-out, and finally calls loadProfile. loadProfile sends an asynchronous profile
 * request using the auth token stored in the "cgu_prefs" preferences, and its callback writes the
 * name, role and contact into the header. Sign-out asks for confirmation first, then clears those
 * same preferences and restarts at the login screen with a fresh task.
 */
package com.galtavia.cguindia.Distributor.fragment;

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

import com.galtavia.cguindia.Distributor.activity.DisMySalesPersonActivity;
import com.galtavia.cguindia.Distributor.activity.DisProfileActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorComplaintActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorMyStockActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.Distributor.activity.PaymentOutActivity;
import com.galtavia.cguindia.LoginActivity;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.activity.AreaListActivity;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.PaymentInActivity;
import com.galtavia.cguindia.salesperson.activity.SPAboutUsActivity;
import com.galtavia.cguindia.salesperson.activity.SPPrivacyPolicyActivity;
import com.galtavia.cguindia.superstockest.activity.LedgerActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.salesperson.activity.SPResetPasswordActivity;
import com.galtavia.cguindia.superstockest.activity.SSTermandConditionActivity;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistributorProfileFragment extends Fragment {

    /**
     * Written only by the loadProfile callback; they stay at their layout text until a successful
     * response arrives.
     */
    TextView tvUserName, tvUserRole, tvUserContact;

    /**
     * Holds "Bearer " plus the stored token, or the empty string when no token is stored; set on
     * every loadProfile call.
     */
    String bearerToken = "";

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay even though it is empty.
     */
    public DistributorProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dsitributor_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Header
        tvUserName = view.findViewById(R.id.distvUserName_distributor);
        tvUserRole = view.findViewById(R.id.distvUserRole_distributor);
        tvUserContact = view.findViewById(R.id.distvUserMobile_distributor);


        // Setup all sections
        setupBusinessOperations(view);
        setupReportsAndInventory(view);
        setupAccountAndSupport(view);
        setupSignOutButton(view);
        // Runs last so the header fields are already assigned when the asynchronous callback
        // writes to them; the menu is usable while the request is still pending.
        loadProfile();
    }

    /**
     * Every row id must exist in the inflated layout: setupMenuItem skips a null view, but the
     * setOnClickListener call made right after it has no such check.
     */
    private void setupBusinessOperations(View view) {

        View menuAreaList = view.findViewById(R.id.menuDistributorAreaList);
        setupMenuItem(menuAreaList, R.drawable.area_locate, "Distributor Area List");
        // getActivity() is the host activity, used as the Intent's context; each tap starts a new
        // instance of the target screen.
        menuAreaList.setOnClickListener(v -> startActivity(new Intent(getActivity(), AreaListActivity.class)));

        View menuSalesPerson = view.findViewById(R.id.menuSalesPerson);
        setupMenuItem(menuSalesPerson, R.drawable.sales_person, "Sales Person");
        menuSalesPerson.setOnClickListener(v -> startActivity(new Intent(getActivity(), DisMySalesPersonActivity.class)));

        View menuPurchaseOrders = view.findViewById(R.id.menuPurchaseOrders);
        setupMenuItem(menuPurchaseOrders, R.drawable.purchase_order, "Purchase Orders");
        // Purchase orders open the shared order summary screen, while retailer orders below open
        // the distributor-specific one.
        menuPurchaseOrders.setOnClickListener(v -> startActivity(new Intent(getActivity(), OrderSummaryActivity.class)));

        View menuRetailersOrder = view.findViewById(R.id.menuMyRetailersOrder);
        setupMenuItem(menuRetailersOrder, R.drawable.retailer1, "My Retailers Order");
        menuRetailersOrder.setOnClickListener(v -> startActivity(new Intent(getActivity(), DistributorOrderSummaryActivity.class)));

    }

    /**
     * Same pattern as setupBusinessOperations: find the row, set its icon and title, then start
     * the matching screen on click.
     */
    private void setupReportsAndInventory(View view) {


        View menuLedger = view.findViewById(R.id.menuLedger);
        setupMenuItem(menuLedger, R.drawable.ledger_outline, "Ledger");
        menuLedger.setOnClickListener(v -> startActivity(new Intent(getActivity(), LedgerActivity.class)));

        View menuStock = view.findViewById(R.id.menuStock);
        setupMenuItem(menuStock, R.drawable.in_stock_outline, "Stock");
        menuStock.setOnClickListener(v -> startActivity(new Intent(getActivity(), DistributorMyStockActivity.class)));

        View menuwalletDistributor = view.findViewById(R.id.menuwalletDistributor);
        setupMenuItem(menuwalletDistributor, R.drawable.payment_in, "Payment In");
        menuwalletDistributor.setOnClickListener(v -> startActivity(new Intent(getActivity(), PaymentInActivity.class)));

        View menuwalletOutDistributor = view.findViewById(R.id.menuwalletOutDistributor);
        setupMenuItem(menuwalletOutDistributor, R.drawable.payment_in, "Payment Out");
        menuwalletOutDistributor.setOnClickListener(v -> startActivity(new Intent(getActivity(), PaymentOutActivity.class)));


    }

    /**
     * Several rows here reuse screens from the salesperson and superstockest packages rather than
     * distributor-specific ones.
     */
    private void setupAccountAndSupport(View view) {

        View menuProfile = view.findViewById(R.id.menuProfile);
        setupMenuItem(menuProfile, R.drawable.profile_outlined, "Profile");
        menuProfile.setOnClickListener(v -> startActivity(new Intent(getActivity(), DisProfileActivity.class)));

        View menuChangePassword = view.findViewById(R.id.menuChangePassword);
        setupMenuItem(menuChangePassword, R.drawable.lock24, "Change Password");
        menuChangePassword.setOnClickListener(v -> startActivity(new Intent(getActivity(), SPResetPasswordActivity.class)));

        View menuTerms = view.findViewById(R.id.menuTerms);
        setupMenuItem(menuTerms, R.drawable.terms_outlined, "Terms & Condition");
        menuTerms.setOnClickListener(v -> startActivity(new Intent(getActivity(), SSTermandConditionActivity.class)));

        View menuPrivacy = view.findViewById(R.id.menuPrivacy);
        setupMenuItem(menuPrivacy, R.drawable.privacy_policies_outlined, "Privacy Policy");
        menuPrivacy.setOnClickListener(v -> startActivity(new Intent(getActivity(), SPPrivacyPolicyActivity.class)));

        View menuabout = view.findViewById(R.id.menuAbout);
        setupMenuItem(menuabout, R.drawable.privacy_policies_outlined, "About us");
        menuabout.setOnClickListener(v -> startActivity(new Intent(getActivity(), SPAboutUsActivity.class)));

        View menuComplaint = view.findViewById(R.id.menuComplaint);
        setupMenuItem(menuComplaint, R.drawable.complain_outlined, "Complaint");
        menuComplaint.setOnClickListener(v -> startActivity(new Intent(getActivity(), DistributorComplaintActivity.class)));

        View menumyComplaint = view.findViewById(R.id.menumyComplaint);
        setupMenuItem(menumyComplaint, R.drawable.area_complains64, "My Complaint");
        menumyComplaint.setOnClickListener(v -> startActivity(new Intent(getActivity(), ComplaintTrackingActivity.class)));

    }

    /**
     * The click only opens the confirmation dialog; nothing is cleared until the user confirms
     * there.
     */
    private void setupSignOutButton(View view) {
        MaterialButton btnSignOut = view.findViewById(R.id.btnSignOut);

        btnSignOut.setOnClickListener(v -> {
            showSignOutDialog();
        });
    }

    /**
     * Looks up the icon and title inside the given row, so rows that reuse the same child ids do
     * not collide; a null row or a missing child is skipped silently.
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

    private void showToast(String message) {
        Toast.makeText(getContext(), message + " Clicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * The positive button performs the full logout; Cancel only dismisses, leaving preferences and
     * the screen unchanged.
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

    /**
     * Clears every key in "cgu_prefs", including the auth_token that loadProfile reads, so a later
     * profile load would find no token.
     */
    private void logoutUser() {
        // Clear SharedPreferences
        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // apply() writes to disk in the background, but the in-memory preferences are emptied at
        // once, so the login screen already sees the cleared state.
        editor.apply();

        // Redirect to login screen
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so pressing Back
        // on the login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }


    /**
     * Runs even without a token: it shows a toast and still sends the request with an empty
     * Authorization value.
     */
    private void loadProfile() {


        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // A null token and an empty token are both treated as not logged in.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = ""; // empty if not logged in
        }

        ApiService api = ApiClient.getClient(getContext()).create(ApiService.class);

        // The second argument asks the profile endpoint for the distributor role.
        Call<com.galtavia.cguindia.Model.LoginResponse> call = api.getProfile(bearerToken, "distributor");
        call.enqueue(new Callback<com.galtavia.cguindia.Model.LoginResponse>() {
            @Override
            public void onResponse(Call<com.galtavia.cguindia.Model.LoginResponse> call, Response<com.galtavia.cguindia.Model.LoginResponse> response) {
                // The toasts below need the context, which is gone once the fragment is detached.
                if (!isAdded()) return;
                // A non-2xx status or an empty body both produce the generic failure toast.
                if (response.isSuccessful() && response.body() != null) {
                    com.galtavia.cguindia.Model.UserData user = response.body().getData();
                    tvUserName.setText(user.name);
                    // Every underscore becomes a space and the result is wrapped in brackets, e.g.
                    // a user_type of "sales_person" is shown as "(sales person)".
                    tvUserRole.setText("(" + user.user_type.replace("_", " ") + ")");
                    // Shown as one line, "Mo: <mobile> • Code: <customer_id>".
                    tvUserContact.setText("Mo: " + user.mobile + " • Code: " + user.customer_id);

                } else {
                    Toast.makeText(getContext(), "Profile load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<com.galtavia.cguindia.Model.LoginResponse> call, Throwable t) {
                // Network or conversion errors land here; the same detachment guard applies before
                // showing the toast.
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
