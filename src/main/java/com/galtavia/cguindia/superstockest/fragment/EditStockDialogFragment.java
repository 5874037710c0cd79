/*
 * Edits one product's stock. newInstance stores the product id, name and current quantity in the
 * arguments bundle, and onCreateDialog builds an AlertDialog around dialog_edit_quantity prefilled
 * with those values. Tapping Update passes the id and the parsed number to the listener and
 * dismisses the dialog. The arguments survive the fragment being recreated. The listener is a
 * plain field, so after recreation it is null until it is set again.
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
 * Asks for a product's new stock quantity (0 or more) and hands it to the listener.
 */
public class EditStockDialogFragment extends DialogFragment {

    /**
     * These are the bundle keys that newInstance writes and onCreateDialog reads.
     */
    private static final String ARG_PRODUCT_ID = "product_id";
    private static final String ARG_PRODUCT_NAME = "product_name";
    private static final String ARG_QUANTITY = "quantity";

    /** Told the product id and the quantity typed. */
    public interface OnStockUpdateListener {
        void onStockUpdated(int productId, int newQuantity);
    }

    private OnStockUpdateListener listener;

    /**
     * Callers use this factory instead of the constructor so the values travel in the arguments
     * bundle.
     */
    public static EditStockDialogFragment newInstance(int productId, String productName, int currentQuantity) {
        EditStockDialogFragment fragment = new EditStockDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PRODUCT_ID, productId);
        args.putString(ARG_PRODUCT_NAME, productName);
        args.putInt(ARG_QUANTITY, currentQuantity);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnStockUpdateListener(OnStockUpdateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The view is inflated with no parent because the dialog hosts it through setView below.
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_edit_quantity, null);

        EditText etNewQty = dialogView.findViewById(R.id.etNewQuantity_edit);
        Button btnUpdate = dialogView.findViewById(R.id.btnUpdate_edit);
        TextView tvTitle = dialogView.findViewById(R.id.tvDialogTitle_edit);

        tvTitle.setText("Edit stock: " + args.getString(ARG_PRODUCT_NAME));
        // Prefills the current quantity, e.g. 12 shows "12", so the user edits from the existing
        // stock.
        etNewQty.setText(String.valueOf(args.getInt(ARG_QUANTITY)));

        btnUpdate.setOnClickListener(v -> {
            String input = etNewQty.getText().toString().trim();
            // Only empty input is refused here; the dialog stays open with an error shown on the
            // field.
            if (input.isEmpty()) {
                etNewQty.setError("Enter quantity");
                return;
            }
            if (listener != null) {
                // The product id comes back from the arguments, so the listener can tell which
                // product the quantity belongs to.
                listener.onStockUpdated(args.getInt(ARG_PRODUCT_ID), Integer.parseInt(input));
            }
            // The dialog dismisses whether or not a listener was set.
            dismiss();
        });

        return new AlertDialog.Builder(requireActivity()).setView(dialogView).create();
    }
}
