/*
 * Loads banners and product categories at the same time using the stored token, and keeps a
 * shimmer placeholder up until both requests have finished, whether they succeeded or failed.
 * Banners fill a ViewPager2 that a main-thread Handler loop advances every three seconds. onPause
 * stops the loop and onResume starts it again. Categories fill a three-column grid. The two loaded
 * flags are the shared state that each callback sets and checkAllDataLoaded reads.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.spBannerAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.CategoryResponse;
import com.galtavia.cguindia.superstockest.Adaptor.CategoryAdapter;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperStockistCategoryFragment extends Fragment {

    ApiService apiService;
    CategoryAdapter categoryAdapter;
    spBannerAdapter bannerAdapter;

    /**
     * Handed to CategoryAdapter together with the category data.
     */
    private static final String IMAGE_BASE =
            "https://images.example/public/";

    private ViewPager2 bannerViewPager;
    private RecyclerView categoryRecyclerView;
    private LinearLayout category_ss_layout;
    private String bearerToken = "";

    /**
     * Bound to the main looper, so the slider runnable can move the pager.
     */
    private Handler sliderHandler = new Handler(Looper.getMainLooper());
    private Runnable sliderRunnable;

    private ShimmerFrameLayout mShimmerViewContainer;
    private View actualContent;

    /**
     * Each flag is set when its request finishes in any way and is never reset, so the placeholder
     * is hidden at most once for each view.
     */
    private boolean isBannerLoaded = false;
    private boolean isCategoryLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_super_stockist_category,
                container,
                false);

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        actualContent = view.findViewById(R.id.actual_content_layout);

        bannerViewPager = view.findViewById(R.id.bannerViewPager);
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        category_ss_layout = view.findViewById(R.id.category_ss_layout);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        SharedPreferences sp = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", null);

        // Without a token neither request runs, the flags stay false, and checkAllDataLoaded never
        // hides the placeholder.
        if (token != null) {
            bearerToken = "Bearer " + token;
            fetchBanners();
            fetchCategory();
        } else {
            Toast.makeText(requireContext(),
                    "No auth token found. Login first.",
                    Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    // Hides the shimmer once both banners and categories have finished loading
    private void checkAllDataLoaded() {
        // Also covers the failure callbacks, which call here without a guard of their own.
        if (!isAdded() || getContext() == null) return;

        if (isBannerLoaded && isCategoryLoaded) {
            if (mShimmerViewContainer != null) {
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                category_ss_layout.setVisibility(View.VISIBLE);
            }
            if (actualContent != null) {
                actualContent.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fetchBanners() {
        apiService.getBanners(bearerToken).enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                // A reply after onDestroyView (the fragment kept in the back stack) would drive
                // the destroyed pager, so it is dropped too.
                if (!isAdded() || getView() == null) return;

                // Set before the success check, so an HTTP error still counts as finished and does
                // not hold the placeholder up.
                isBannerLoaded = true;
                if (response.isSuccessful() && response.body() != null) {
                    List<BannerItem> bannerList = response.body().getData();
                    bannerAdapter = new spBannerAdapter(bannerList);
                    bannerViewPager.setAdapter(bannerAdapter);
                    setupAutoSlider();
                }
                checkAllDataLoaded();
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                isBannerLoaded = true;
                checkAllDataLoaded();
            }
        });
    }

    private void setupAutoSlider() {
        // A loop already running (started by an earlier reply) is stopped first, so only one
        // loop runs and onPause can remove it.
        sliderHandler.removeCallbacks(sliderRunnable);
        sliderRunnable = new Runnable() {
            @Override
            public void run() {
                if (bannerAdapter == null) return;
                int currentItem = bannerViewPager.getCurrentItem();
                int totalItem = bannerAdapter.getItemCount();
                // Wraps to the first page after the last one. With 4 banners, page 3 goes to 0 and
                // page 1 goes to 2. With no banners, page 0 stays at 0.
                int nextItem = (currentItem < totalItem - 1) ? currentItem + 1 : 0;
                bannerViewPager.setCurrentItem(nextItem);
                // The runnable posts itself again, which keeps the loop running until its
                // callbacks are removed.
                sliderHandler.postDelayed(this, 3000);
            }
        };
        sliderHandler.postDelayed(sliderRunnable, 3000);
    }

    private void fetchCategory() {
        apiService.getCategory(bearerToken).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // Confirming the fragment is added first means requireContext below returns a
                // context instead of throwing.
                if (!isAdded()) return;

                isCategoryLoaded = true;
                if (response.isSuccessful() && response.body() != null) {
                    categoryAdapter = new CategoryAdapter(requireContext(), response.body().getData(), IMAGE_BASE);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                }
                checkAllDataLoaded();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // A failed category request still counts as finished, so the placeholder can go.
                isCategoryLoaded = true;
                checkAllDataLoaded();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slider while the fragment isn't visible. onResume posts it again.
        sliderHandler.removeCallbacks(sliderRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until banners have loaded, so a resume before that point schedules nothing. A
        // loop posted by a reply that arrived while paused is taken off before it is posted again.
        if (sliderRunnable != null) {
            sliderHandler.removeCallbacks(sliderRunnable);
            sliderHandler.postDelayed(sliderRunnable, 3000);
        }
    }
}
