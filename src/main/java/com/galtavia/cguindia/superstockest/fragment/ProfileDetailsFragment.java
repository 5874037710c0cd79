/*
 * Details page of the profile pager. bindViews finds one TextView, and when the base class
 * delivers the profile data, showProfile writes each filled field into it as a "label: value"
 * line. addLine leaves out fields that are null or empty, so the text holds only what the profile
 * has.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.ProfileModel;

/**
 * Details tab of the profile: name, business, contact and registration numbers.
 */
public class ProfileDetailsFragment extends ProfilePageFragment {

    private TextView tvProfileDetails;

    public ProfileDetailsFragment() {
        super(R.layout.fragment_profile_details);
    }

    @Override
    protected void bindViews(@NonNull View view) {
        tvProfileDetails = view.findViewById(R.id.tvProfileDetails);
    }

    @Override
    protected void showProfile(@NonNull ProfileModel.Data data) {
        // Lines appear in this fixed order. For example, a profile with only name "A" and mobile
        // "99" gives "Name: A\nMobile: 99".
        StringBuilder sb = new StringBuilder();
        addLine(sb, "Name", data.name);
        addLine(sb, "Customer Id", data.customerId);
        addLine(sb, "Business", data.businessName);
        addLine(sb, "Nature of business", data.natureOfBusiness);
        addLine(sb, "Mobile", data.mobile);
        addLine(sb, "Email", data.email);
        addLine(sb, "Date of birth", data.dob);
        addLine(sb, "GST", data.gstNumber);
        addLine(sb, "PAN", data.panNumber);
        addLine(sb, "FSSAI", data.fssaiNumber);
        addLine(sb, "Aadhar", data.aadharNumber);
        addLine(sb, "Driving license", data.drivingLicenseNumber);
        addLine(sb, "Voter Id", data.voterIdNumber);
        tvProfileDetails.setText(sb.toString());
    }
}
