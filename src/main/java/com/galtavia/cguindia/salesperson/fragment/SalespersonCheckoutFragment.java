/*
 * Sets up a checkout screen by inflating its layout, filling the total, name, mobile and address
 * views with fixed values, and creating the Retrofit service. It reads the saved auth token and
 * user id from the "cgu_prefs" preferences into the bearerToken and UserId fields. A separate
 * dialog method shows a fixed bill and, on OK, toasts and goes back.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.google.android.material.button.MaterialButton;

public class SalespersonCheckoutFragment extends Fragment {

    private ApiService api;
    /**
     * Stays empty rather than null when no token is stored.
     */
    private String bearerToken = "";
    /**
     * Holds the user id as text; it becomes "0" when none was saved, since getInt falls back to 0.
     */
    private String UserId = "";

    private TextView tvTotalAmount, tvName, tvMobile, tvAddress;
    private MaterialButton btnCheckout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ss_fragment_checkout, container, false);

        // Retrofit API
        api = ApiClient.getClient(getContext()).create(ApiService.class);

        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvAddress = view.findViewById(R.id.tvAddress);
        btnCheckout = view.findViewById(R.id.btnCheckout);

        // The amount is a double but shown after an int cast, so any fraction is dropped: 5000.0
        // displays as "₹5000".
        double finalAmount = 5000;

        // Placeholder order details
        tvTotalAmount.setText("₹" + (int)finalAmount);
        tvName.setText("John Doe");
        tvMobile.setText("+91 9876543210");
        tvAddress.setText("123 Street, City, State");

        // Load token from SharedPreferences
        SharedPreferences prefs = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);
        int user_id = prefs.getInt("user_id", 0);
        // A missing (null) token and an empty one are both treated as not logged in: the user gets
        // a toast and bearerToken is reset to "".
        if (token != null && !token.isEmpty()) {
            // For example, a stored token "abc" gives the header value "Bearer abc".
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }
        UserId = String.valueOf(user_id);

        return view;
    }


    // -------------- DIALOG FINAL BILL DISPLAY --------------
    private void showFinalBillDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Order Confirmation");

        // Uses the literal 5000 for both lines, since finalAmount is local to onCreateView.
        String billMessage = "Total Amount: ₹" + 5000 +
                "\nAmount Paid: ₹" + 5000 +
                "\n\nYour order is ready and confirmed.";

        builder.setMessage(billMessage);

        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            Toast.makeText(getContext(), "Order Placed Successfully!", Toast.LENGTH_SHORT).show();
            // Confirming hands control to the activity's back handling, which leaves this screen.
            requireActivity().onBackPressed();
        });

        builder.show();
    }
}
