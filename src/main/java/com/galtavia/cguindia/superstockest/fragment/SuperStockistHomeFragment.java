/*
 * Builds the super stockist home screen: name and mobile from stored preferences, a wallet
 * balance, distributor count, monthly sale, two sets of order counters, an auto-rotating banner
 * pager and a popup image shown once. onCreateView binds the views, reads the stored token into
 * bearerToken, wires navigation and starts three asynchronous requests (banners, popup,
 * dashboard). Every request takes its authorization from bearerToken, so setupUserDetails must run
 * before any of them. The dashboard is fetched again on pull-to-refresh and in onResume, with the
 * shimmer layout and the swipe spinner as its loading states. The banner slider shares
 * bannerHandler, bannerRunnable and currentPage with onDestroyView, which stops it.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.spBannerAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.PopupImageResponse;
import com.galtavia.cguindia.superstockest.activity.ComplaintActivity;
import com.galtavia.cguindia.superstockest.activity.MonthlySalesActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.activity.SSDistributorActivity;
import com.galtavia.cguindia.superstockest.model.DashboardData;
import com.galtavia.cguindia.superstockest.model.DashboardResponse;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperStockistHomeFragment extends Fragment {

    /**
     * Built in onCreateView from ApiClient; every fetch method relies on it, so none may run
     * before it is assigned.
     */
    ApiService apiService;

    // User Token
    private String bearerToken = "";

    // View Pager Banner
    private ViewPager2 homeBannerViewPager;
    private spBannerAdapter bannerAdapter;
    /**
     * Created with the no-argument constructor when the fragment is constructed, so it posts to
     * the looper of the constructing thread; the banner runnable is scheduled here.
     */
    private Handler bannerHandler = new Handler();
    /**
     * Kept in a field so onDestroyView can remove the pending callback.
     */
    private Runnable bannerRunnable;
    /**
     * Index the slider last moved to; starting at 0 matches the pager's first page.
     */
    private int currentPage = 0;

    /**
     * Separate preference file from "cgu_prefs"; the flag stored here persists, so the popup is
     * requested only until it has been shown once.
     */
    private static final String POPUP_PREF = "popup_pref";
    private static final String KEY_POPUP_SHOWN = "popup_shown";

    /**
     * The swipe layout, shimmer placeholder and real content together form the loading state that
     * fetchDashboardData and stopLoading switch between.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout mShimmerViewContainer;
    private LinearLayout actualContent;

    LinearLayout ssmonthlysale, ssdistributor;
    TextView distributor_id, amout_sale_id;

    // Order counters and their buttons
    TextView tvNew, tvAccept, tvReject, tvDelivery;
    /**
     * Personal-order counters, filled from the dashboard's myOrder section.
     */
    TextView tvMyNew, tvMyAccept, tvMyReject, tvMyDelivery;
    LinearLayout acceptBtn, rejectBtn, newBtn, deliveryBtn;
    LinearLayout myAcceptBtn, myRejectBtn, myNewBtn, myDeliveryBtn;

    TextView username_superStockist, mobile_superStockist, tvWallet;
    MaterialButton btncomplaint;
    private LinearLayout wallet_layout_ss;
    private ImageView image_wallet_icon;

    /**
     * The call order matters: views are bound before setupUserDetails writes to them, and
     * apiService and bearerToken are set before the three fetches use them.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(
                R.layout.fragment_super_stockist_home,
                container,
                false
        );

        initViews(view);

        apiService = ApiClient
                .getClient(getContext())
                .create(ApiService.class);

        setupUserDetails();

        setupClickListeners();

        fetchBanners();

        checkAndShowPopup();

        fetchDashboardData();

        return view;
    }

    /**
     * Binds every view field and registers pull-to-refresh, which re-runs only the dashboard
     * request, not banners or popup.
     */
    private void initViews(View view) {
        // ViewPager
        homeBannerViewPager = view.findViewById(R.id.homeBannerViewPager_super);

        ssmonthlysale = view.findViewById(R.id.ssMonthlySales);
        ssdistributor = view.findViewById(R.id.sshomedistributor);

        distributor_id = view.findViewById(R.id.distributor_id);
        amout_sale_id = view.findViewById(R.id.amout_sale_id);

        acceptBtn = view.findViewById(R.id.acceptbtn);
        rejectBtn = view.findViewById(R.id.rejectbtn);
        newBtn = view.findViewById(R.id.newbtn);
        deliveryBtn = view.findViewById(R.id.deliveybtn);

        btncomplaint = view.findViewById(R.id.btnRaiseComplaint);

        username_superStockist = view.findViewById(R.id.username_superStockist);
        mobile_superStockist = view.findViewById(R.id.mobile_superStockist);

        wallet_layout_ss = view.findViewById(R.id.wallet_layout_ss);

        image_wallet_icon = view.findViewById(R.id.image_wallet_icon);

        // The "rp" buttons open the personal order summary; the other four counter buttons open
        // the distributor summary.
        myAcceptBtn = view.findViewById(R.id.rpaccept);
        myRejectBtn = view.findViewById(R.id.rppreject);
        myNewBtn = view.findViewById(R.id.rpnew);
        myDeliveryBtn = view.findViewById(R.id.rpdelivery);

        // DISTRIBUTOR: Counter TextViews
        tvNew = view.findViewById(R.id.tvNew);
        tvAccept = view.findViewById(R.id.tvAccept);
        tvReject = view.findViewById(R.id.tvReject);
        tvDelivery = view.findViewById(R.id.tvDelivery);

        // PERSONAL: Counter TextViews
        tvMyNew = view.findViewById(R.id.tvNew2);
        tvMyAccept = view.findViewById(R.id.tvAccept2);
        tvMyReject = view.findViewById(R.id.tvReject2);

        //Wallet Balance
        tvWallet = view.findViewById(R.id.tv_wallet_amount);

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        actualContent = view.findViewById(R.id.actual_content_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Initialize Swipe to Refresh
        swipeRefreshLayout.setOnRefreshListener(this::fetchDashboardData);

        tvMyDelivery = view.findViewById(R.id.tvDelivery2);
    }


    /**
     * Reads "cgu_prefs"; a missing or empty token leaves bearerToken as it was, so an earlier
     * value stays in use. A stored token "abc" gives "Bearer abc".
     */
    private void setupUserDetails() {
        SharedPreferences sp = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", null);
        String name = sp.getString("user_name", "");
        String mobile = sp.getString("user_mobile", "");

        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        }

        username_superStockist.setText(name);
        mobile_superStockist.setText(mobile);
    }

    /**
     * Each counter button passes one of "new", "accept", "reject" or "delivery" as the "type"
     * extra, and the target activity decides which list to show.
     */
    private void setupClickListeners() {
        // Distributor Section (Party Orders)
        acceptBtn.setOnClickListener(v -> openDistributorSummary("accept"));
        rejectBtn.setOnClickListener(v -> openDistributorSummary("reject"));
        newBtn.setOnClickListener(v -> openDistributorSummary("new"));
        deliveryBtn.setOnClickListener(v -> openDistributorSummary("delivery"));

        // Personal Orders Section
        myAcceptBtn.setOnClickListener(v -> openOrderSummary("accept"));
        myRejectBtn.setOnClickListener(v -> openOrderSummary("reject"));
        myNewBtn.setOnClickListener(v -> openOrderSummary("new"));
        myDeliveryBtn.setOnClickListener(v -> openOrderSummary("delivery"));

        // Complaint
        btncomplaint.setOnClickListener(v -> startActivity(new Intent(getActivity(), ComplaintActivity.class)));

        ssmonthlysale.setOnClickListener(v -> startActivity(new Intent(getActivity(), MonthlySalesActivity.class)));

        ssdistributor.setOnClickListener(v -> startActivity(new Intent(getActivity(), SSDistributorActivity.class)));
    }

    /**
     * Personal orders open OrderSummaryActivity with the status string as the "type" extra.
     */
    private void openOrderSummary(String type) {
        Intent intent = new Intent(getActivity(), OrderSummaryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Party orders open DistributorOrderSummaryActivity with the same "type" extra format.
     */
    private void openDistributorSummary(String type) {
        Intent intent = new Intent(getActivity(), DistributorOrderSummaryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Skips the request when no token is known; otherwise shows a loading state, calls the
     * dashboard endpoint and fills the wallet, totals and counters when the response passes each
     * check.
     */
    private void fetchDashboardData() {
        Log.d("DASHBOARD_LOG", "fetchDashboardData() called");

        if (bearerToken.isEmpty()) {
            Log.e("DASHBOARD_LOG", "Bearer token EMPTY");
            return;
        }

        Log.d("DASHBOARD_LOG", "Bearer token present");

        // During pull-to-refresh the swipe spinner already shows progress, so the shimmer only
        // replaces the content on a normal load.
        if (!swipeRefreshLayout.isRefreshing()) {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mShimmerViewContainer.startShimmer();
            actualContent.setVisibility(View.GONE);
        }

        Call<DashboardResponse> call = apiService.getDashboardData(bearerToken);

        call.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call,
                                   Response<DashboardResponse> response) {

                Log.d("DASHBOARD_LOG", "Response Code = " + response.code());

                // Runs before any body check, so every response, error codes included, ends the
                // shimmer and spinner.
                stopLoading();

                // Retrofit leaves the body null for non-2xx responses, so error codes usually exit
                // here.
                if (response.body() == null) {
                    Log.e("DASHBOARD_LOG", "Response BODY is NULL");
                    return;
                }

                Log.d("DASHBOARD_LOG", "Status = " + response.body().isStatus());

                // The server's own status flag must also be true; a 200 reply with status false
                // shows nothing new.
                if (!response.isSuccessful() || !response.body().isStatus()) {
                    Log.e("DASHBOARD_LOG", "API failed or status=false");
                    return;
                }

                DashboardData data = response.body().getData();
                if (data == null) {
                    Log.e("DASHBOARD_LOG", "Dashboard DATA is NULL");
                    return;
                }

                Log.d("DASHBOARD_LOG", "Dashboard DATA received");

                // The reply may arrive after the user has left this screen; without this guard
                // getContext and the views could be unusable.
                if (!isAdded() || getContext() == null || getView() == null) {
                    Log.e("DASHBOARD_LOG", "Fragment not attached, abort UI update");
                    return;
                }

                Context ctx = getContext();

                DashboardData.Other other = data.getOther();
                DashboardData.OrderSummary myOrder = data.getMyOrder();
                DashboardData.OrderSummary partyOrder = data.getPartyOrder();

                // These three blocks only log the received sections; the views are updated further
                // down.
                if (other != null) {
                    Log.d("DASHBOARD_LOG", "Other.wallet = " + other.getWallet());
                    Log.d("DASHBOARD_LOG", "Other.totalDistributor = " + other.getTotalDistributor());
                    Log.d("DASHBOARD_LOG", "Other.monthlySale = " + other.getMonthly_sale());
                } else {
                    Log.e("DASHBOARD_LOG", "Other is NULL");
                }

                if (myOrder != null) {
                    Log.d("DASHBOARD_LOG", "MyOrder.new = " + myOrder.getNewOrder());
                    Log.d("DASHBOARD_LOG", "MyOrder.accept = " + myOrder.getAcceptOrder());
                    Log.d("DASHBOARD_LOG", "MyOrder.reject = " + myOrder.getRejectOrder());
                    Log.d("DASHBOARD_LOG", "MyOrder.delivered = " + myOrder.getDeliveredOrder());
                } else {
                    Log.e("DASHBOARD_LOG", "MyOrder is NULL");
                }

                if (partyOrder != null) {
                    Log.d("DASHBOARD_LOG", "PartyOrder.new = " + partyOrder.getNewOrder());
                    Log.d("DASHBOARD_LOG", "PartyOrder.accept = " + partyOrder.getAcceptOrder());
                    Log.d("DASHBOARD_LOG", "PartyOrder.reject = " + partyOrder.getRejectOrder());
                    Log.d("DASHBOARD_LOG", "PartyOrder.delivered = " + partyOrder.getDeliveredOrder());
                } else {
                    Log.e("DASHBOARD_LOG", "PartyOrder is NULL");
                }

                // Set Other data
                if (other != null) {

                    distributor_id.setText(other.getTotalDistributor());

                    amout_sale_id.setText(other.getMonthly_sale());

                    // The balance is shown by plain string concatenation: -250.5 displays "₹
                    // -250.5" and 1200 displays "₹ 1200.0".
                    double wallet = other.getWallet();

                    tvWallet.setText("\u20b9 " + wallet);

                    // A negative balance turns the wallet block red with a white icon and text.
                    // The else branch puts back the black text and clears the icon filter and
                    // background, so a refresh after the balance recovers removes the red state.
                    if (wallet < 0) {
                        tvWallet.setTextColor(ctx.getResources().getColor(android.R.color.white));
                        image_wallet_icon.setColorFilter(ctx.getResources().getColor(android.R.color.white));
                        wallet_layout_ss.setBackgroundColor(ctx.getResources().getColor(android.R.color.holo_red_light));
                    } else {
                        tvWallet.setTextColor(ctx.getResources().getColor(android.R.color.black));
                        image_wallet_icon.clearColorFilter();
                        wallet_layout_ss.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
                    }
                }

                // Distributor/Party Orders
                if (partyOrder != null) {
                    // A null partyOrder leaves the previous counter text in place; each count is
                    // shown through String.valueOf, so 5 displays "5".
                    tvNew.setText(String.valueOf(partyOrder.getNewOrder()));
                    tvAccept.setText(String.valueOf(partyOrder.getAcceptOrder()));
                    tvReject.setText(String.valueOf(partyOrder.getRejectOrder()));
                    tvDelivery.setText(String.valueOf(partyOrder.getDeliveredOrder()));
                }

                // My Orders
                if (myOrder != null) {
                    // Same handling for the personal counters, filled from the myOrder section.
                    tvMyNew.setText(String.valueOf(myOrder.getNewOrder()));
                    tvMyAccept.setText(String.valueOf(myOrder.getAcceptOrder()));
                    tvMyReject.setText(String.valueOf(myOrder.getRejectOrder()));
                    tvMyDelivery.setText(String.valueOf(myOrder.getDeliveredOrder()));
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                // On a network error the content is revealed again with whatever values it held
                // before.
                Log.e("DASHBOARD_LOG", "API FAILURE: " + t.getMessage());
                stopLoading();
            }
        });
    }

    /**
     * Sends bearerToken as it stands; on success replaces the pager adapter with the returned list
     * and starts the slider. Failures are ignored and leave the pager empty.
     */
    private void fetchBanners() {
        apiService.getBanners(bearerToken)
                .enqueue(new Callback<BannerResponse>() {
                    @Override
                    public void onResponse(
                            Call<BannerResponse> call,
                            Response<BannerResponse> response
                    ) {

                        if (!isAdded() || !response.isSuccessful() || response.body() == null)
                            return;

                        List<BannerItem> bannerList = response.body().getData();

                        bannerAdapter = new spBannerAdapter(bannerList);
                        homeBannerViewPager.setAdapter(bannerAdapter);

                        startAutoSlider();
                    }

                    @Override
                    public void onFailure(Call<BannerResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Advances the pager every 3000 ms and wraps with the modulus: with 3 banners the pages go
     * 0→1→2→0.
     */
    private void startAutoSlider() {
        bannerRunnable = new Runnable() {
            @Override
            public void run() {

                // An empty or missing adapter returns without reposting, so the slider stops until
                // startAutoSlider is called again.
                if (bannerAdapter == null || bannerAdapter.getItemCount() == 0)
                    return;

                currentPage = (currentPage + 1) % bannerAdapter.getItemCount();

                homeBannerViewPager.setCurrentItem(currentPage, true);

                // The runnable reschedules itself, so it keeps running until onDestroyView removes
                // it.
                bannerHandler.postDelayed(this, 3000);
            }
        };

        bannerHandler.postDelayed(bannerRunnable, 3000);
    }

    /**
     * Requests the popup only while the stored flag is false.
     */
    private void checkAndShowPopup() {

        SharedPreferences prefs =
                requireContext().getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);

        boolean shown = prefs.getBoolean(KEY_POPUP_SHOWN, false);

        if (!shown) {
            fetchPopupImage();
        }
    }

    /**
     * Shows the dialog only when the returned data carries status 1; any other status or a failed
     * call shows nothing and leaves the flag unset, so a later screen asks again.
     */
    private void fetchPopupImage() {

        apiService.getPopupImage(bearerToken)
                .enqueue(new Callback<PopupImageResponse>() {
                    @Override
                    public void onResponse(
                            Call<PopupImageResponse> call,
                            Response<PopupImageResponse> response
                    ) {

                        if (!isAdded() || !response.isSuccessful() || response.body() == null)
                            return;

                        if (response.body().getData().getStatus() == 1) {
                            showPopupDialog(response.body().getData().getImage_path());
                        }
                    }

                    @Override
                    public void onFailure(Call<PopupImageResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Glide.with(this) ties the image load to this fragment's lifecycle.
     */
    private void showPopupDialog(String imagePath) {

        Dialog dialog = new Dialog(requireContext());

        dialog.setContentView(R.layout.dialog_popup_image);

        ImageView imgPopup = dialog.findViewById(R.id.imgPopup);

        ImageView btnClose = dialog.findViewById(R.id.btnClose_pop);

        Glide.with(this).load(imagePath).into(imgPopup);

        // Save as shown
        SharedPreferences prefs =
                requireContext().getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);

        // The flag is written as soon as the dialog is built, not when it is closed, so dismissing
        // it by any means still counts as shown; apply writes in the background.
        prefs.edit().putBoolean(KEY_POPUP_SHOWN, true).apply();

        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Removing the pending runnable stops the slider from touching the pager after its view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bannerHandler != null && bannerRunnable != null)
            bannerHandler.removeCallbacks(bannerRunnable);
    }

    /**
     * Ends both loading indicators and shows the real content, whatever the result of the request.
     */
    private void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
        actualContent.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the stored user details and reloads the dashboard, so counters and wallet reflect
     * changes made in the order or complaint screens.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refresh user details
        setupUserDetails();

        // Refresh dashboard data
        if (!bearerToken.isEmpty()) {
            fetchDashboardData();
        }
    }
}
