/*
 * Shows a checkout summary with a fixed total, customer name, mobile number and address, set as
 * constant text in `onCreateView`. The checkout button opens a confirmation dialog. Pressing OK
 * dismisses it, shows a toast and then goes back through the activity's back handling, which
 * leaves this screen. No data is passed in or sent anywhere.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.app.AlertDialog;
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
import com.google.android.material.button.MaterialButton;

public class spCheckoutFragment extends Fragment {

    private TextView tvTotalAmount,tvName,tvMobile,tvAddress;
    private MaterialButton btnCheckout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.ss_fragment_checkout, container, false);

        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvAddress = view.findViewById(R.id.tvAddress);
        btnCheckout = view.findViewById(R.id.btnCheckout);

        tvTotalAmount.setText("₹5000");
        tvName.setText("John Doe");
        tvMobile.setText("+91 9876543210");
        tvAddress.setText("123 Street, City, State");

        // The dialog is built each time the button is pressed, not kept in a field.
        btnCheckout.setOnClickListener(v -> showFinalBillDialog());

        return view;
    }

    private void showFinalBillDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Order Confirmation");

        // The amounts in the message are fixed text, matching the total shown on screen.
        String message = "Total Amount: ₹5000\n" +
                "Amount Paid: ₹5000\n\n" +
                "Your order is ready and confirmed.";

        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            Toast.makeText(getContext(), "Order Placed Successfully!", Toast.LENGTH_SHORT).show();

            // Calls the activity's back handling, the same as pressing back, so the user leaves
            // this screen after confirming.
            requireActivity().onBackPressed();
        });
        builder.show();

    }
}
