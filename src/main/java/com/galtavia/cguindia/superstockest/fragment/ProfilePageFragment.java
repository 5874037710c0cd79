package com.galtavia.cguindia.superstockest.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.model.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A page of the profile screen. It loads the signed-in user's my-profile (user_type from
 * cgu_prefs "user_role") and hands the data to the page to show.
 */
public abstract class ProfilePageFragment extends Fragment {

    protected ProfilePageFragment(int layoutId) {
        super(layoutId);
    }

    /** Finds the page's views; runs before the profile call is sent. */
    protected abstract void bindViews(@NonNull View view);

    /** Fills the page from the profile data. */
    protected abstract void showProfile(@NonNull ProfileModel.Data data);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        String role = sp.getString("user_role", "");
        String bearerToken = (token != null && !token.isEmpty()) ? "Bearer " + token : "";

        ApiService apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        apiService.getMyProfile(bearerToken, role).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (!isAdded() || getView() == null) return;
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    showProfile(response.body().getData());
                } else {
                    Toast.makeText(getContext(), "Profile load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Adds "label: value" as a line when the value is not empty. */
    protected static void addLine(StringBuilder sb, String label, Object value) {
        if (value == null || value.toString().isEmpty()) return;
        if (sb.length() > 0) sb.append('\n');
        sb.append(label).append(": ").append(value);
    }
}
