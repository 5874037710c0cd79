/*
 * Shows a checkout summary whose total, name, mobile and address are fixed text, not loaded data.
 * Creating the view also builds an API client and stores the bearer token and the user id from
 * "cgu_prefs" in fields. The checkout button opens a confirmation dialog. Its OK button shows a
 * success toast and then navigates back, as the system Back action would.
 */
package com.galtavia.cguindia.Distributor.fragment;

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

public class disCheckoutFragment extends Fragment {

    private TextView tvTotalAmount, tvName, tvMobile, tvAddress;
    private MaterialButton btnCheckout;
    private ApiService api;
    private String bearerToken = "";
    /**
     * The stored int user_id as a string; it becomes "0" when the key is absent, because getInt
     * falls back to 0.
     */
    private String UserId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ss_fragment_checkout, container, false);

        api = ApiClient.getClient(getContext()).create(ApiService.class);

        // Init
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvAddress = view.findViewById(R.id.tvAddress);
        btnCheckout = view.findViewById(R.id.btnCheckout);

        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // Defaults to 0 when no user_id has been stored.
        int user_id = sp.getInt("user_id", 0);
        if (token != null && !token.isEmpty()) {
            this.bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            this.bearerToken = "";
        }
        this.UserId = String.valueOf(user_id);


        // Placeholder data
        tvTotalAmount.setText("₹5000");
        tvName.setText("John Doe");
        tvMobile.setText("+91 9876543210");
        tvAddress.setText("123 Street, City, State");

        // The click only opens the dialog; the success toast and the navigation happen in its OK
        // handler.
        btnCheckout.setOnClickListener(v -> showFinalBillDialog());

        return view;
    }


    /**
     * Uses the framework AlertDialog; the amounts in its message are fixed text matching the ₹5000
     * total shown on screen.
     */
    private void showFinalBillDialog() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(requireContext());

        builder.setTitle("Order Confirmation");

        String msg =
                "Total Amount: ₹5000\n" +
                        "Amount Paid: ₹5000\n\n" +
                        "Your order is ready and confirmed.";

        builder.setMessage(msg);

        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();

            // Final success logic
            Toast.makeText(getContext(), "Order Placed Successfully!", Toast.LENGTH_SHORT).show();

            // Goes back through the host activity after the toast is queued, so the toast stays
            // visible after this screen closes.
            requireActivity().onBackPressed();
        });

        builder.show();
    }

}
