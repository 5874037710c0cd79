package com.galtavia.cguindia.salesperson.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.model.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of the profile screen, filled from my-profile: 0 the personal and business details,
 * 1 the location, 2 the document numbers with their images.
 */
public class SPProfilePageFragment extends Fragment {

    private static final String ARG_PAGE = "page";

    private LinearLayout profileRows;
    private TextView tvProfileMessage;

    public static SPProfilePageFragment newInstance(int page) {
        SPProfilePageFragment fragment = new SPProfilePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sp_profile_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileRows = view.findViewById(R.id.profileRows);
        tvProfileMessage = view.findViewById(R.id.tvProfileMessage);
        loadProfile();
    }

    private void loadProfile() {
        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String bearerToken = "Bearer " + sp.getString("auth_token", "");
        String userType = sp.getString("user_role", "");

        ApiService api = ApiClient.getClient(getContext()).create(ApiService.class);
        api.getMyProfile(bearerToken, userType).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    tvProfileMessage.setVisibility(View.GONE);
                    showPage(response.body().getData());
                } else {
                    tvProfileMessage.setText("Profile load failed");
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                if (!isAdded()) return;
                tvProfileMessage.setText("Error: " + t.getMessage());
            }
        });
    }

    private void showPage(ProfileModel.Data d) {
        int page = getArguments() != null ? getArguments().getInt(ARG_PAGE) : 0;
        if (page == 0) {
            addRow("Name", d.name);
            addRow("Mobile", d.mobile);
            addRow("Email", d.email);
            addRow("Customer ID", d.customerId);
            addRow("User type", d.userType);
            addRow("Date of birth", d.dob);
            addRow("Business name", d.businessName);
            addRow("Nature of business", d.natureOfBusiness);
        } else if (page == 1) {
            addRow("Address", d.address);
            addRow("Country", d.country != null ? d.country.name : null);
            addRow("State", d.state != null ? d.state.name : null);
            StringBuilder areas = new StringBuilder();
            if (d.areaId != null) {
                for (ProfileModel.Area a : d.areaId) {
                    if (areas.length() > 0) areas.append(", ");
                    areas.append(a.name);
                }
            }
            addRow("Areas", areas.toString());
            addRow("Latitude", d.latitude);
            addRow("Longitude", d.longitude);
        } else {
            addDocument("GST", d.gstNumber, d.gstImage);
            addDocument("PAN", d.panNumber, d.panImage);
            addDocument("FSSAI", d.fssaiNumber, d.fssaiImage);
            addDocument("Aadhaar", d.aadharNumber, d.aadharImage);
            addDocument("Voter ID", d.voterIdNumber, d.voterIdImage);
            addDocument("Driving licence", d.drivingLicenseNumber, d.drivingLicenseImage);
            addDocument("Document", null, d.documentFile);
            addDocument("Agreement", null, d.agreementFile);
        }
    }

    private void addRow(String label, String value) {
        View row = getLayoutInflater().inflate(R.layout.item_sp_profile_row, profileRows, false);
        ((TextView) row.findViewById(R.id.tvProfileLabel)).setText(label);
        ((TextView) row.findViewById(R.id.tvProfileValue)).setText(value == null || value.isEmpty() ? "-" : value);
        profileRows.addView(row);
    }

    /**
     * A document without a number or an image is left out.
     */
    private void addDocument(String label, String number, String imageUrl) {
        boolean hasNumber = number != null && !number.isEmpty();
        boolean hasImage = imageUrl != null && !imageUrl.isEmpty();
        if (!hasNumber && !hasImage) return;
        addRow(label, number);
        if (hasImage) {
            ImageView image = new ImageView(requireContext());
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (160 * getResources().getDisplayMetrics().density)));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setContentDescription(label);
            Glide.with(this).load(imageUrl).placeholder(R.drawable.cgulogo).error(R.drawable.cgulogo).into(image);
            profileRows.addView(image);
        }
    }
}
