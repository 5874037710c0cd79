/*
 * Shows one complaint's details in a dialog. newInstance stores six strings in the fragment's
 * arguments, and onCreateDialog reads them back to fill a custom layout, so the values are
 * available again when the system recreates the dialog. The status text also picks the status
 * badge background, and a close button dismisses the dialog.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galtavia.cguindia.R;

public class ComplaintDialogFragment extends DialogFragment {

    /**
     * Keys shared by newInstance and onCreateDialog; changing one side alone leaves the matching
     * view empty.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_STATUS = "status";
    private static final String ARG_AREA = "area";
    private static final String ARG_CITY = "city";
    private static final String ARG_DATE = "date";
    private static final String ARG_COMMENT = "comment";

    public static ComplaintDialogFragment newInstance(String title, String status,
                                                      String area, String city,
                                                      String date, String comment) {
        ComplaintDialogFragment fragment = new ComplaintDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_STATUS, status);
        args.putString(ARG_AREA, area);
        args.putString(ARG_CITY, city);
        args.putString(ARG_DATE, date);
        args.putString(ARG_COMMENT, comment);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Inflate custom layout
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with no parent because the dialog window does not exist yet; the builder
        // attaches the view through setView.
        View dialogView = inflater.inflate(R.layout.dialog_complaint_layout, null);

        // Get references
        TextView tvDialogTitle = dialogView.findViewById(R.id.tvDialogTitle);
        TextView tvStatus = dialogView.findViewById(R.id.tvStatus);
        TextView tvAreaName = dialogView.findViewById(R.id.tvAreaName);

        // The city argument is shown in the view with id tvSubjectName.
        TextView tvCityName = dialogView.findViewById(R.id.tvSubjectName);
        TextView tvDate = dialogView.findViewById(R.id.tvDate);
        TextView tvComment = dialogView.findViewById(R.id.tvComment);
        ImageButton btnClose = dialogView.findViewById(R.id.btnClose);

        // Set data from arguments
        if (getArguments() != null) {
            // Without arguments the views keep their layout text and the status background is left
            // unset.
            String title = getArguments().getString(ARG_TITLE);
            String status = getArguments().getString(ARG_STATUS);
            String area = getArguments().getString(ARG_AREA);
            String city = getArguments().getString(ARG_CITY);
            String date = getArguments().getString(ARG_DATE);
            String comment = getArguments().getString(ARG_COMMENT);

            tvDialogTitle.setText(title);
            tvStatus.setText(status);
            tvAreaName.setText(area);
            tvCityName.setText(city);
            tvDate.setText(date);
            tvComment.setText(comment);

            // Set status background based on status
            if ("Pending".equalsIgnoreCase(status)) {
                // Only "Pending", in any letter case, gets the pending background; every other
                // status, including null, gets the approved one.
                tvStatus.setBackgroundResource(R.drawable.status_background_pending);
            } else {
                tvStatus.setBackgroundResource(R.drawable.status_background_approved);
            }
        }

        // Close button click listener
        btnClose.setOnClickListener(v -> {
            // Dismissing through the DialogFragment removes the fragment along with its dialog.
            dismiss();
        });

        builder.setView(dialogView);

        Dialog dialog = builder.create();

        // Make dialog background transparent
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        return dialog;
    }
}
