/*
 * Shows a banner pager and a three-column category grid, both filled from authenticated API calls.
 * onCreateView builds the API service and reads the saved token. Only when a token exists does it
 * look up the two views and start both requests. The requests run independently, and each builds a
 * fresh adapter from its own reply; the category adapter also gets IMAGE_BASE.
 */
package com.galtavia.cguindia.Distributor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.Distributor.adaptor.disBannerAdapter;
import com.galtavia.cguindia.Distributor.adaptor.disCategoryAdapter;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.CategoryModel;
import com.galtavia.cguindia.salesperson.Model.CategoryResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistributorCategoryFragment extends Fragment {

    /**
     * Created before the token check, so it is set even when no request follows.
     */
    ApiService apiService;
    private ViewPager2 bannerViewPager;
    private disBannerAdapter bannerAdapter;
    private RecyclerView categoryRecyclerView;
    private com.galtavia.cguindia.Distributor.adaptor.disCategoryAdapter disCategoryAdapter;private String bearerToken = "";
    /**
     * Base passed only to the category adapter; the banner adapter does not receive it.
     */
    private static final String IMAGE_BASE =
            "https://media.shop.example/public/";
    public DistributorCategoryFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_salesperson_category, container, false);
        // Initialize the API service
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        //  Fetch token from SharedPreferences
        SharedPreferences sharedPref = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sharedPref.getString("auth_token", null);
        // Logs only whether a token exists, never the token itself.
        Log.d("TOKEN_DEBUG", "Token present: " + (token != null && !token.isEmpty())); // Log token presence only

        // With no token neither request is sent, and the pager and grid stay empty.
        if (token == null || token.isEmpty()) {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token; // Add "Bearer " prefix

        // The views are looked up only after the token check, so both stay null without a token.
        bannerViewPager = view.findViewById(R.id.spbannerViewPager);
        categoryRecyclerView = view.findViewById(R.id.spcategoryRecyclerView);
        // Fetch banners and categories from API
        fetchBanners();
        // Both requests are sent at once; neither waits for the other, and either may finish
        // first.
        fetchCategory();
        return view;
    }

    private void fetchBanners() {
        Call<BannerResponse> call = apiService.getBanners(bearerToken); // Pass token
        call.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                // Skips replies that arrive after the fragment is detached, since requireContext
                // would throw then.
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    List<BannerItem> bannerList = response.body().getData();

                    // Each successful reply builds a new adapter from the reply list instead of
                    // updating an old one.
                    bannerAdapter = new disBannerAdapter(getContext(), bannerList);
                    bannerViewPager.setAdapter(bannerAdapter);

                } else {
                    // A failed or status-false reply leaves the pager without an adapter.
                    Toast.makeText(requireContext(), "Failed to load banners", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), "Banner error: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void fetchCategory() {
        Call<CategoryResponse> call = apiService.getCategory(bearerToken); // Pass token
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    List<CategoryModel> categoryList = response.body().getData();

                     disCategoryAdapter = new disCategoryAdapter(requireContext(), IMAGE_BASE, categoryList);
                    // The layout manager is set only here, so the grid has none until categories
                    // arrive.
                    categoryRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
                    categoryRecyclerView.setAdapter(disCategoryAdapter);


                } else {
                    // The grid keeps no adapter on a rejected reply.
                    Toast.makeText(requireContext(), "Category load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // A failure is only logged: there is no toast, and without any UI work no isAdded
                // check is needed.
                Log.e("CATEGORY_API", String.valueOf(t.getMessage()));
            }
        });
    }


}
