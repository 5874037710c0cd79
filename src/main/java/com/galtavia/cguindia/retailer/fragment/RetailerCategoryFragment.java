/*
 * Shows a banner pager and a three-column category grid, both loaded from the backend with the
 * login token from the cgu_prefs store. onCreateView reads the token and sets bearerToken before
 * it starts the two requests. Only after that does it start the banner and category requests. The
 * two requests run independently and either may finish first. Each callback fills its own view
 * only while the fragment is attached, and shows a toast when the reply is not a successful status
 * reply.
 */
package com.galtavia.cguindia.retailer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.retailer.adapter.retailerBannerAdapter;
import com.galtavia.cguindia.retailer.adapter.retailerCategoryAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.CategoryModel;
import com.galtavia.cguindia.salesperson.Model.CategoryResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerCategoryFragment extends Fragment {
    private ViewPager2 bannerViewPager;
    private RecyclerView categoryRecyclerView;
    private retailerBannerAdapter bannerAdapter;
    private retailerCategoryAdapter categoryAdapter;

    ApiService apiService;
    /**
     * Stays empty until onCreateView finds a token; both fetch methods read it, so they must run
     * only after it is set.
     */
    private String bearerToken = "";
    /**
     * Passed to the category adapter along with the list; banners get no base here.
     */
    private static final String IMAGE_BASE = "https://backend.example/public/";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is shared with the salesperson category screen, so the two ids looked up next
        // must exist in it.
        View view = inflater.inflate(R.layout.fragment_salesperson_category, container, false);

        bannerViewPager = view.findViewById(R.id.spbannerViewPager);
        categoryRecyclerView = view.findViewById(R.id.spcategoryRecyclerView);

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        // A null default lets the check below treat a missing key and an empty stored value alike.
        String token = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", null);

        // Logs only whether a token exists, never its value.
        Log.d("TOKEN_DEBUG", "Token present: " + (token != null && !token.isEmpty()));

        // With no token neither request is sent, and the pager and grid stay empty.
        if (token == null || token.isEmpty()) {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token;

        fetchBanners();
        fetchCategory();
        return view;
    }

    private void fetchCategory() {
        Call<CategoryResponse> call = apiService.getCategory(bearerToken);

        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // A reply can arrive after the fragment is detached, where requireContext would
                // throw IllegalStateException, so it is dropped.
                if (!isAdded()) return;
                // Needs HTTP 2xx, a non-null body and the body's own status flag; a 200 reply with
                // status false still takes the toast branch.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                    List<CategoryModel> categoryList = response.body().getData();

                    // The adapter is created only on a successful reply, so until then the
                    // RecyclerView has no adapter and shows nothing.
                    categoryAdapter = new retailerCategoryAdapter(
                            requireContext(),
                            IMAGE_BASE,
                            categoryList
                    );

                    // Three columns: seven categories lay out as rows of 3, 3 and 1.
                    categoryRecyclerView.setLayoutManager(
                            new GridLayoutManager(requireContext(), 3)
                    );

                    categoryRecyclerView.setAdapter(categoryAdapter);

                } else {
                    Toast.makeText(requireContext(), "Category load failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // Failures are only logged, with no toast; String.valueOf turns a null message
                // into the text "null".
                Log.e("CATEGORY_API", String.valueOf(t.getMessage()));
            }
        });
    }

    private void fetchBanners() {
        Call<BannerResponse> call = apiService.getBanners(bearerToken);

        call.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {

                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                    List<BannerItem> bannerList = response.body().getData();

                    bannerAdapter = new retailerBannerAdapter(getContext(), bannerList);
                    bannerViewPager.setAdapter(bannerAdapter);

                } else {
                    Toast.makeText(requireContext(), "Failed to load banners", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                // Unlike the category failure, this path shows a toast, so it needs the same
                // attach check as onResponse.
                if (!isAdded()) return;
                Toast.makeText(requireContext(), "Banner error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
