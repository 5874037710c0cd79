/*
 * Collects a salesperson's name, mobile number, six-character password and date of birth in one
 * form step, and a host reads the values through the getters and checks them through
 * validateInputs. onViewCreated binds the fields and wires a date picker to the DOB box, so the
 * getters and validation work only after the view exists. The picker writes the chosen day as
 * yyyy-MM-dd text, and validateInputs parses that same pattern back out of the DOB field.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contact Details step (Name, Mobile, Password, DOB)
 */
public class ContactDetailsFragment extends Fragment {

    /**
     * These stay null until initViews runs from onViewCreated, and the getters dereference them
     * without a check.
     */
    private TextInputEditText etName, etMobile, etPassword, etDob;
    /**
     * validateInputs shows its errors on these layouts, and when a layout is null it puts the
     * error on the matching edit text instead.
     */
    private TextInputLayout tilName, tilMobile, tilPassword, tilDob;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contact_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupDatePicker();
    }

    private void initViews(View view) {
        etName = view.findViewById(R.id.etNameContact);
        etMobile = view.findViewById(R.id.etMobileContact);
        etPassword = view.findViewById(R.id.etPasswordContact);
        etDob = view.findViewById(R.id.etDOBContact);

        tilName = view.findViewById(R.id.tilNameContact);
        tilMobile = view.findViewById(R.id.tilMobileContact);
        tilPassword = view.findViewById(R.id.sptilPasswordContact);
        tilDob = view.findViewById(R.id.tilDOBContact);
    }

    private void setupDatePicker() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date of Birth");

        // Sets the end of the calendar's range to today's UTC date, and validateInputs still
        // rejects a future date typed or held in the field.
        CalendarConstraints.Builder constraints = new CalendarConstraints.Builder()
                .setEnd(MaterialDatePicker.todayInUtcMilliseconds());
        builder.setCalendarConstraints(constraints.build());

        MaterialDatePicker<Long> datePicker = builder.build();

        // The picker reports the selected day as UTC midnight
        datePicker.addOnPositiveButtonClickListener(selection -> {
            // Converting in UTC keeps the day the user picked, because formatting UTC midnight in
            // a zone behind UTC would show the previous day.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant instant = Instant.ofEpochMilli(selection);
                LocalDate date = instant.atZone(ZoneOffset.UTC).toLocalDate();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault());
                etDob.setText(date.format(formatter));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // The same UTC pinning for devices below API 26, where java.time is not available.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                etDob.setText(sdf.format(new Date(selection)));
            }
        });

        etDob.setOnClickListener(v -> {
            // Showing a fragment that is already added throws, so a second tap while the picker is
            // open is ignored.
            if (!datePicker.isAdded()) {
                datePicker.show(getParentFragmentManager(), "DOB_PICKER");
            }
        });
    }

    public String getName() {
        // Returns an empty string when the field has no text, and trims surrounding spaces so a
        // name of only spaces counts as empty.
        return etName.getText() == null ? "" : etName.getText().toString().trim();
    }

    public String getMobile() {
        return etMobile.getText() == null ? "" : etMobile.getText().toString().trim();
    }

    public String getPassword() {
        // The password is not trimmed, so spaces count toward the six-character length check.
        return etPassword.getText() == null ? "" : etPassword.getText().toString();
    }

    public String getDob() {
        return etDob.getText() == null ? "" : etDob.getText().toString().trim();
    }

    /**
     * Clears old errors, then checks every field without stopping at the first failure, so all
     * invalid fields show an error at once. It returns true only when all four checks pass.
     */
    public boolean validateInputs() {
        // Clear old errors
        if (tilName != null) tilName.setError(null);
        if (tilMobile != null) tilMobile.setError(null);
        if (tilPassword != null) tilPassword.setError(null);
        if (tilDob != null) tilDob.setError(null);
        else etDob.setError(null);

        boolean valid = true;

        if (TextUtils.isEmpty(getName())) {
            if (tilName != null) tilName.setError("Name is required");
            else etName.setError("Name is required");
            valid = false;
        }

        if (TextUtils.isEmpty(getMobile())) {
            if (tilMobile != null) tilMobile.setError("Mobile is required");
            else etMobile.setError("Mobile is required");
            valid = false;
        }

        String pass = getPassword();
        if (TextUtils.isEmpty(pass)) {
            if (tilPassword != null) tilPassword.setError("Password is required");
            else etPassword.setError("Password is required");
            valid = false;
        } else if (pass.length() != 6) {
            if (tilPassword != null) tilPassword.setError("Password must be exactly 6 characters");
            else etPassword.setError("Password must be exactly 6 characters");
            valid = false;
        }

        String dob = getDob();
        if (TextUtils.isEmpty(dob)) {
            if (tilDob != null) tilDob.setError("DOB is required");
            else etDob.setError("DOB is required");
            valid = false;
        } else {
            // Check if DOB is valid date and not in the future
            boolean dobOk = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault());
                    // Text that does not match yyyy-MM-dd throws a parse exception, which the
                    // catch below turns into an invalid DOB.
                    LocalDate date = LocalDate.parse(dob, fmt);
                    // LocalDate.now() uses the device's default zone, so today's date is accepted
                    // and tomorrow's is not.
                    dobOk = !date.isAfter(LocalDate.now());
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Non-lenient parsing rejects out-of-range parts such as month 13 instead of
                    // rolling them into the next year.
                    sdf.setLenient(false);
                    Date parsed = sdf.parse(dob);
                    // The parsed value is midnight in the default zone, so a date of today is not
                    // after the current instant and passes.
                    dobOk = !parsed.after(new Date());
                }
            } catch (Exception e) {
                // Any parse failure, including a null result, is reported with the same combined
                // future-or-format message.
                dobOk = false;
            }
            if (!dobOk) {
                if (tilDob != null) tilDob.setError("DOB cannot be in the future or has invalid format");
                else etDob.setError("DOB cannot be in the future or has invalid format");
                valid = false;
            }
        }

        return valid;
    }
}
