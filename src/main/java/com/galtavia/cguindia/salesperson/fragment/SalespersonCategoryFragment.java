/*
 * Builds a screen with an auto-sliding banner carousel above a three-column grid of categories.
 * onCreateView binds the views and, only when a saved token exists, queues the banner and category
 * requests one after the other without waiting. A successful banner reply attaches an adapter and
 * starts a handler loop that moves the pager forward every three seconds, wrapping to the first
 * page. onPause stops the loop, and onResume restarts it when more than one banner is loaded. The
 * category reply swaps the shimmer placeholder for the grid, or shows a message in tvEmpty.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.galtavia.cguindia.salesperson.Adaptor.spBannerAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.CategoryResponse;
import com.facebook.shimmer.ShimmerFrameLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalespersonCategoryFragment extends Fragment {

    private ViewPager2 bannerViewPager,dishomeBannerViewPager;
    private RecyclerView categoryRecyclerView;
    private LinearLayout categoryLayout;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * Stays empty when no token was found, in which case neither request is made.
     */
    private String bearerToken = "";

    ApiService apiService;
    spCategoryAdapter categoryAdapter;
    private spBannerAdapter bannerAdapter;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructed
     * the fragment; the slide runnable touches the pager on that thread.
     */
    private Handler sliderHandler = new Handler();
    private Runnable sliderRunnable;
    /**
     * Delay in milliseconds between page moves, used both for the first step and for each repost.
     */
    private static final long SLIDE_DELAY = 3000;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_super_stockist_category, container, false);

        bannerViewPager = view.findViewById(R.id.bannerViewPager);
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        shimmerLayout=view.findViewById(R.id.shimmer_view_container);
        categoryLayout=view.findViewById(R.id.category_ss_layout);

        categoryRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(),3));

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        SharedPreferences prefs = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = prefs.getString("auth_token", null);



        // Logs only whether a token exists, not its value.
        Log.d("TOKEN_DEBUG", "Token present: " + (token != null && !token.isEmpty()));

        // CHECK NULL + EMPTY
        if (token == null || token.isEmpty()) {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token;

        Log.d("TOKEN_DEBUG", "Bearer token set");

        // API CALLS
        fetchBanners();
        fetchCategory();

        return view;
    }

    private void fetchBanners() {

        // This bar is shared with fetchCategory, so whichever reply arrives first hides it even
        // while the other request is still pending.
        progressBar.setVisibility(View.VISIBLE);

        Call<BannerResponse> call = apiService.getBanners(bearerToken);

        call.enqueue(new Callback<BannerResponse>() {

            @Override
            public void onResponse(@NonNull Call<BannerResponse> call,
                                   @NonNull Response<BannerResponse> response) {

                // Skip if fragment is no longer attached
                if (!isAdded()) return;

                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null
                        && response.body().isStatus()
                        && response.body().getData() != null
                        && !response.body().getData().isEmpty()) {

                    // Reached only with a non-empty list, so the slide loop always gets a count of
                    // at least one.
                    bannerAdapter = new spBannerAdapter(response.body().getData());
                    bannerViewPager.setAdapter(bannerAdapter);

                    startAutoSlide(response.body().getData().size());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BannerResponse> call, Throwable t) {

                // Skip if fragment is no longer attached
                if (!isAdded()) return;

                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(), "Banner error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startAutoSlide(int itemCount) {

        // A loop already running (onResume and the banner reply can both start one) is stopped
        // first, so only one loop runs and onPause can remove it.
        sliderHandler.removeCallbacks(sliderRunnable);
        sliderRunnable = new Runnable() {
            @Override
            public void run() {
                if (bannerViewPager == null || itemCount == 0) return;

                int current = bannerViewPager.getCurrentItem();
                int next = current + 1;

                // Wraps to the first page, e.g. with three banners and page 2 current, next is 3,
                // which becomes 0.
                if (next >= itemCount) {
                    next = 0;
                }

                bannerViewPager.setCurrentItem(next, true);

                // The runnable reposts itself, so the loop keeps going until onPause removes it.
                sliderHandler.postDelayed(this, SLIDE_DELAY);
            }
        };

        sliderHandler.postDelayed(sliderRunnable, SLIDE_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        sliderHandler.removeCallbacks(sliderRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A single banner is not restarted here, although the banner reply does start the loop for
        // one banner; in that case each step wraps back to page 0.
        if (bannerAdapter != null && bannerAdapter.getItemCount() > 1) {
            startAutoSlide(bannerAdapter.getItemCount());
        }
    }

    /**
     * Passed unchanged to the category adapter together with the reply data.
     */
    private static final String IMAGE_BASE = "https://assets.example/public/";

    private void fetchCategory() {

        // The list and the empty text are hidden while loading; the shimmer is stopped only once a
        // reply arrives.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        categoryRecyclerView.setVisibility(View.GONE);
        Call<CategoryResponse> call = apiService.getCategory(bearerToken);

        call.enqueue(new Callback<CategoryResponse>() {

            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call,
                                   @NonNull Response<CategoryResponse> response) {

                // Skip if fragment is no longer attached
                if (!isAdded()) return;

                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null
                        && response.body().isStatus()
                        && response.body().getData() != null
                        && !response.body().getData().isEmpty()) {

                    categoryAdapter = new spCategoryAdapter(
                            requireContext(),
                            response.body().getData(),
                            IMAGE_BASE
                    );

                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    categoryRecyclerView.setAdapter(categoryAdapter);



                } else {
                    // Only the message changes here; the shimmer is stopped and the category
                    // layout shown only on success or on a transport failure.
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("No categories found");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryResponse> call, Throwable t) {

                // A transport failure shows a message and still reveals the category layout, while
                // the grid stays hidden.
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("Something went wrong");
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.VISIBLE);
            }
        });
    }


}
