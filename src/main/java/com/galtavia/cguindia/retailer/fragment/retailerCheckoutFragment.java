/*
 * Shows a checkout summary for a retailer order. The total, name, mobile and address are filled
 * with fixed text. The stored auth token and user id are read from "cgu_prefs" into fields. The
 * checkout button opens a confirmation dialog; OK shows a success toast and leaves the screen.
 */
package com.galtavia.cguindia.retailer.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.google.android.material.button.MaterialButton;

public class retailerCheckoutFragment extends Fragment {

    private TextView tvTotalAmount, tvName, tvMobile, tvAddress;
    private MaterialButton btnCheckout;
    private ApiService api;

    private String bearerToken="";
    /**
     * Holds the stored int user id as text, so a missing user_id gives "0".
     */
    private String UserId="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ss_fragment_checkout, container, false);

        // Created each time the view is built, with the fragment's context passed to ApiClient.
        api = ApiClient.getClient(getContext()).create(ApiService.class);

        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvAddress = view.findViewById(R.id.tvAddress);
        btnCheckout = view.findViewById(R.id.btnCheckout);

        // USER INFO (Replace with your saved user info if any)
        tvTotalAmount.setText("₹5000");

        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        tvName.setText("John Doe");
        tvMobile.setText("+91 9876543210");
        tvAddress.setText("123 Street, City, State");

        String token = sp.getString("auth_token", null);
        int user_id =sp.getInt("user_id",0);
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }
        // Converted after the token check, so an empty token still leaves a user id set.
        UserId =String.valueOf(user_id);

        btnCheckout.setOnClickListener(v -> showFinalBillDialog());

        return view;
    }

    /**
     * The message repeats the fixed ₹5000 instead of reading tvTotalAmount, so the two texts must
     * be changed together.
     */
    private void showFinalBillDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Order Confirmation");

        String message =
                "Total Amount: ₹5000\n" +
                        "Amount Paid: ₹5000\n\n" +
                        "Your order is ready and confirmed.";

        builder.setMessage(message);

        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            Toast.makeText(getContext(), "Order Placed Successfully!", Toast.LENGTH_SHORT).show();
            // Leaves the screen by sending Back to the host activity once the toast is queued.
            requireActivity().onBackPressed();
        });

        builder.show();
    }
}
