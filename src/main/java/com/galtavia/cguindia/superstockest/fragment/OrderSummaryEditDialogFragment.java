/*
 * Edits the quantity of one order line. newInstance puts the product name and current quantity in
 * the arguments, and onCreateDialog shows them in dialog_edit_quantity, the same layout the stock
 * dialog uses. On Update, input that is empty or not above zero keeps the dialog open with an
 * error. Otherwise the number goes to the listener and the dialog closes. No id is passed back, so
 * the caller's listener must know which line it edits.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galtavia.cguindia.R;

/**
 * Asks for a new quantity (more than 0) of one order line and hands it to the listener.
 */
public class OrderSummaryEditDialogFragment extends DialogFragment {

    private static final String ARG_PRODUCT_NAME = "product_name";
    private static final String ARG_QUANTITY = "quantity";

    /** Told the quantity typed. */
    public interface OnQuantityUpdatedListener {
        void onQuantityUpdated(int newQuantity);
    }

    /**
     * This is a plain field, not kept in the arguments, so it has to be set again whenever the
     * fragment is recreated.
     */
    private OnQuantityUpdatedListener listener;

    public static OrderSummaryEditDialogFragment newInstance(String productName, int quantity) {
        OrderSummaryEditDialogFragment fragment = new OrderSummaryEditDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_NAME, productName);
        args.putInt(ARG_QUANTITY, quantity);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnQuantityUpdatedListener(OnQuantityUpdatedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_edit_quantity, null);

        EditText etNewQty = dialogView.findViewById(R.id.etNewQuantity_edit);
        Button btnUpdate = dialogView.findViewById(R.id.btnUpdate_edit);
        TextView tvTitle = dialogView.findViewById(R.id.tvDialogTitle_edit);

        // A missing product name shows as "Edit null" by Java string concatenation.
        tvTitle.setText("Edit " + args.getString(ARG_PRODUCT_NAME));
        etNewQty.setText(String.valueOf(args.getInt(ARG_QUANTITY)));

        btnUpdate.setOnClickListener(v -> {
            String input = etNewQty.getText().toString().trim();
            // The checks run in order: empty input is caught first so parseInt never sees "", and
            // then values such as "0" or "-3" are refused.
            if (input.isEmpty() || Integer.parseInt(input) <= 0) {
                etNewQty.setError("Quantity must be more than 0");
                return;
            }
            if (listener != null) {
                // The number is parsed again from the same trimmed text that passed the check.
                listener.onQuantityUpdated(Integer.parseInt(input));
            }
            dismiss();
        });

        return new AlertDialog.Builder(requireActivity()).setView(dialogView).create();
    }
}
