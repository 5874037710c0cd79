/*
 * Builds a business and contact form: it binds the text fields and their layouts, fills the
 * customer-reason and nature dropdowns from fixed arrays, writes a picked date of birth as text,
 * and checks required fields in validate. validate marks each problem on its own field and reports
 * whether every check passed. The getters read the bound views, so they work only after
 * onViewCreated has run init.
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
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BussinessandContactFragment extends Fragment {
    TextInputEditText etBusinessName,
           etGst,
           etPan,
            etFssai,
            etContactName,
            etPhone,
            etCustomerReason,
            etPassword,
            etDob;

    AutoCompleteTextView autoNature, autoCustomerReason;

    TextInputLayout tilBusinessName,
            tilGst,
            tilPan,
            tilFssai,
            tilContactName,
            tilPhone,tilCustomerReason,tilDob,
            tilPassword;

    /**
     * Options for the customer-reason dropdown; validate only checks that some text is present,
     * not that it is one of these.
     */
    private final String[] reasons = {
            "New",
            "Area Cut",
            "Replacement",
            "Name Change"
    };

    /**
     * Options for the nature dropdown, checked by validate the same way, for presence only.
     */
    private final String[] nature = {
            "Partnership",
            "Propritor",
            "Company",
            "Firm/LLP"
    };



    public BussinessandContactFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bussinessand_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, since the setup methods use the fields it assigns.
        init(view);
        setupNature();
        setupDobPicker();
        setupCustomerReason();

    }

    private void init(View view) {
        autoCustomerReason = view.findViewById(R.id.autoCustomerReason);
        etBusinessName = view.findViewById(R.id.etBusinessName);
        etGst = view.findViewById(R.id.etGst);
        etPan = view.findViewById(R.id.etPan);
        etFssai = view.findViewById(R.id.etFssai);
        etContactName = view.findViewById(R.id.etContactName);
        etPhone = view.findViewById(R.id.etPhone);
        etPassword = view.findViewById(R.id.etPassword);
        etDob = view.findViewById(R.id.etDob);
        autoNature = view.findViewById(R.id.autoNature);

        tilCustomerReason = view.findViewById(R.id.tilBusinessCustomerReason);
        tilBusinessName = view.findViewById(R.id.tilBusinessName);
        tilGst = view.findViewById(R.id.tilBusinessGST);
        tilPan = view.findViewById(R.id.tilBusinessPan);
        tilFssai = view.findViewById(R.id.tilBusinessFssai);
        tilContactName = view.findViewById(R.id.tilBusinessPersonName);
        tilPhone = view.findViewById(R.id.tilBusinessMobile);
        tilPassword = view.findViewById(R.id.tilBusinessPassword);
        tilDob = view.findViewById(R.id.tilBusinessDOB);
    }


    private void setupCustomerReason() {

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(requireContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        reasons);

        autoCustomerReason.setAdapter(adapter);

        // Tapping the field opens the full list instead of waiting for typed text to filter it.
        autoCustomerReason.setOnClickListener(v ->
                autoCustomerReason.showDropDown());

    }

    private void setupNature() {

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(requireContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        nature);

        autoNature.setAdapter(adapter);

        autoNature.setOnClickListener(v ->
                autoNature.showDropDown());
    }


    private void setupDobPicker() {

        etDob.setOnClickListener(v -> {

            MaterialDatePicker<Long> picker =
                    MaterialDatePicker.Builder
                            .datePicker()
                            .setTitleText("Select DOB")
                            .build();

            // The selection is the chosen day as milliseconds at UTC midnight, so formatting in
            // UTC keeps the same calendar day in any device time zone; e.g. 0 becomes
            // "1970-01-01".
            picker.addOnPositiveButtonClickListener(selection -> {

                SimpleDateFormat sdf =
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                etDob.setText(sdf.format(new Date(selection)));
            });

            // The tag names the picker in the parent fragment manager.
            picker.show(getParentFragmentManager(), "DOB_PICKER");
        });
    }

    /**
     * Every check runs without returning early, so all failing fields show an error at once; GST,
     * PAN and FSSAI are optional and never flagged.
     */
    public boolean validate() {

        boolean valid = true;

        // Clear errors
        tilCustomerReason.setError(null);
        // Errors from an earlier call are cleared first, so fields fixed since then lose their
        // message.
        tilBusinessName.setError(null);
        tilGst.setError(null);
        tilPan.setError(null);
        tilContactName.setError(null);
        tilPhone.setError(null);
        tilPassword.setError(null);
        tilDob.setError(null);
        // Nature has no layout field here, so its error is set on the dropdown itself.
        autoNature.setError(null);

        if (TextUtils.isEmpty(autoCustomerReason.getText())) {
            tilCustomerReason.setError("Select customer reason");
            valid = false;
        }

        if (TextUtils.isEmpty(etBusinessName.getText())) {
            tilBusinessName.setError("Enter business name");
            valid = false;
        }

        if (TextUtils.isEmpty(autoNature.getText())) {
            autoNature.setError("Select nature of business");
            valid = false;
        }

        if (TextUtils.isEmpty(etContactName.getText())) {
            tilContactName.setError("Enter contact person name");
            valid = false;
        }

        if (TextUtils.isEmpty(etPhone.getText())) {
            tilPhone.setError("Enter mobile number");
            valid = false;
        } else if (etPhone.getText().toString().length() != 10) {
            tilPhone.setError("Mobile number must be 10 digits");
            valid = false;
        }

        if (TextUtils.isEmpty(etPassword.getText())) {
            tilPassword.setError("Enter password");
            valid = false;
        } else if (etPassword.getText().toString().trim().length() < 6) {
            tilPassword.setError("Minimum 6 characters");
            valid = false;
        }

        if (TextUtils.isEmpty(etDob.getText())) {
            tilDob.setError("Select DOB");
            valid = false;
        }

        return valid;
    }



    /**
     * Each getter trims the field's current text and checks nothing, so call validate first when
     * the values must be complete.
     */
    public String getCustomerReason() {
        return autoCustomerReason.getText().toString().trim();
    }

    public String getBusinessName() {
        return etBusinessName.getText().toString().trim();
    }

    public String getNature() {
        return autoNature.getText().toString().trim();
    }

    public String getGst() {
        return etGst.getText().toString().trim();
    }

    public String getPan() {
        return etPan.getText().toString().trim();
    }

    public String getFssai() {
        return etFssai.getText().toString().trim();
    }

    public String getContactPerson() {
        return etContactName.getText().toString().trim();
    }

    public String getPhone() {
        return etPhone.getText().toString().trim();
    }

    /**
     * Returned trimmed, matching the way validate measures its length.
     */
    public String getPassword() {
        return etPassword.getText().toString().trim();
    }

    public String getDob() {
        return etDob.getText().toString().trim();
    }
}
