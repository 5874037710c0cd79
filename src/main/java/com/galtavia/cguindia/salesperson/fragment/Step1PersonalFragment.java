/*
 * Gathers one sign-up step as a form: text fields, a Single/Married dropdown and a date-of-birth
 * picker that ends at today. The host reads each value through trimmed getters and calls
 * validateInputs to mark and report the required fields. Nothing here sends any data.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Retailer sign-up, step 1: the retailer's personal details (name, mobile, password, parents,
 * date of birth, family details, marital status).
 */
public class Step1PersonalFragment extends Fragment {

    private TextInputEditText etName, etMobile, etPassword, etMotherName, etFatherName, etDob, etFamilyDetails;
    private TextInputLayout tilName, tilMobile, tilPassword, tilDob;
    private AutoCompleteTextView autoMaritalStatus;

    /**
     * These are the dropdown's fixed choices, in display order.
     */
    private final String[] maritalStatuses = {"Single", "Married"};

    public Step1PersonalFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step1_personal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etNamePersonal);
        etMobile = view.findViewById(R.id.etMobilePersonal);
        etPassword = view.findViewById(R.id.etPasswordPersonal);
        etMotherName = view.findViewById(R.id.etMotherName);
        etFatherName = view.findViewById(R.id.etFatherName);
        etDob = view.findViewById(R.id.etDobPersonal);
        etFamilyDetails = view.findViewById(R.id.etFamilyDetails);
        autoMaritalStatus = view.findViewById(R.id.autoMaritalStatus);

        tilName = view.findViewById(R.id.tilNamePersonal);
        tilMobile = view.findViewById(R.id.tilMobilePersonal);
        tilPassword = view.findViewById(R.id.tilPasswordPersonal);
        tilDob = view.findViewById(R.id.tilDobPersonal);

        autoMaritalStatus.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line, maritalStatuses));
        // A tap opens the whole list instead of waiting for typed text to filter it.
        autoMaritalStatus.setOnClickListener(v -> autoMaritalStatus.showDropDown());

        setupDobPicker();
    }

    private void setupDobPicker() {
        // The end bound is today's UTC midnight in milliseconds, so the calendar does not page
        // past the current month.
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date of Birth")
                .setCalendarConstraints(new CalendarConstraints.Builder()
                        .setEnd(MaterialDatePicker.todayInUtcMilliseconds()).build())
                .build();

        // The picker reports the day as UTC midnight, so it is formatted in UTC.
        datePicker.addOnPositiveButtonClickListener(selection -> {
            // Example: a selection of 0 ms formats as 1970-01-01. In a zone west of UTC, the
            // default zone would show the previous day instead.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            etDob.setText(sdf.format(new Date(selection)));
        });

        etDob.setOnClickListener(v -> {
            // The isAdded check stops a second tap from showing the same dialog fragment twice,
            // which would throw.
            if (!datePicker.isAdded()) {
                datePicker.show(getParentFragmentManager(), "DOB_PICKER");
            }
        });
    }

    /**
     * Null text becomes an empty string, and surrounding spaces are removed before any length
     * check.
     */
    private String text(TextInputEditText et) {
        return et.getText() == null ? "" : et.getText().toString().trim();
    }

    public String getName() { return text(etName); }
    public String getMobile() { return text(etMobile); }
    public String getPassword() { return text(etPassword); }
    public String getMotherName() { return text(etMotherName); }
    public String getFatherName() { return text(etFatherName); }
    public String getDob() { return text(etDob); }
    public String getFamilyDetails() { return text(etFamilyDetails); }
    /**
     * The value is trimmed like the text getters and is empty when nothing was chosen.
     */
    public String getMaritalStatus() { return autoMaritalStatus.getText().toString().trim(); }

    /**
     * Name, a 10-digit mobile, a password of at least 6 characters and the date of birth are
     * required; every error shows at once.
     */
    public boolean validateInputs() {
        // Old errors are cleared first, so a field fixed since the last call loses its message.
        tilName.setError(null);
        tilMobile.setError(null);
        tilPassword.setError(null);
        tilDob.setError(null);

        boolean valid = true;

        if (TextUtils.isEmpty(getName())) {
            tilName.setError("Name is required");
            valid = false;
        }
        // Length alone decides after trimming: "9876543210" passes with 10 characters, and
        // "987654321" fails with 9.
        if (getMobile().length() != 10) {
            tilMobile.setError("Enter a 10 digit mobile number");
            valid = false;
        }
        // Example: "abc12" fails with 5 characters and "abc123" passes with 6; spaces around the
        // password do not count.
        if (getPassword().length() < 6) {
            tilPassword.setError("Password must be at least 6 characters");
            valid = false;
        }
        // Any non-empty date text passes; the yyyy-MM-dd format is not checked again here.
        if (TextUtils.isEmpty(getDob())) {
            tilDob.setError("DOB is required");
            valid = false;
        }
        return valid;
    }
}
