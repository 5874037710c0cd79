/*
 * Builds the retailer home screen: the profile name and mobile, wallet and distributor counters,
 * order-status tiles, a scheme list, an auto-sliding banner pager and a popup image. onCreateView
 * sets up in a fixed order. It finds the views first, then reads session values and creates the
 * ApiService, then wires the click handlers and the scheme adapter. Only then does it start the
 * dashboard, banner and popup requests, which all send bearerToken. Each reply changes views only
 * while the fragment is attached. The banner slide loop runs on bannerHandler and is cancelled in
 * onDestroyView. Once a popup is shown, a flag in the popup_pref store stops further popup
 * requests.
 */
package com.galtavia.cguindia.retailer.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.retailer.activity.RetailerDistributorListActivity;
import com.galtavia.cguindia.retailer.adapter.MainSchemeAdapter;
import com.galtavia.cguindia.retailer.model.AchievementDataModel;
import com.galtavia.cguindia.salesperson.Adaptor.spBannerAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.PopupImageResponse;
import com.galtavia.cguindia.superstockest.activity.ComplaintActivity;
import com.galtavia.cguindia.superstockest.activity.MonthlySalesActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.model.DashboardData;
import com.galtavia.cguindia.superstockest.model.DashboardResponse;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerHomeFragment extends Fragment {
    private static final String TAG = "ContentValues";
    /**
     * Stored in its own preference file, popup_pref, apart from the cgu_prefs session values.
     */
    private static final String KEY_POPUP_SHOWN = "popup_shown";
    private static final String POPUP_PREF = "popup_pref";

    private ViewPager2 homeBannerViewPager;
    private RecyclerView schemesRecyclerView;
    private spBannerAdapter bannerAdapter;
    private MainSchemeAdapter schemeAdapter;
    /**
     * Handed to the scheme adapter in setupSchemes and refilled in place by the dashboard
     * callback.
     */
    private List<DashboardData.RetailerScheme> schemeList = new ArrayList<>();
    private ApiService apiService;
    LinearLayout ssmonthlysale, ssdistributor;
    TextView retailerName, retailerMobile, distributor_number_retailer, monthly_sale_retailer,
            newOrderRetailer, acceptOrderRetailer, deliveryOrderRetailer, rejectOrderRetailer;

    MaterialButton btncomplaint;
    LinearLayout acceptBtn, rejectBtn, newBtn, deliveryBtn;
    private String bearerToken = "";
    /**
     * Created when the fragment is constructed, bound to that thread's looper; the slide runnable
     * posted to it changes the pager.
     */
    private Handler bannerHandler = new Handler();
    private Runnable bannerRunnable;
    /**
     * Index of the page the slide loop last moved to; it starts at 0, which the pager shows first.
     */
    private int currentBannerPosition = 0;
    private LinearLayout wallet_layout_retailer;
    private TextView tv_wallet_amount_retailer;
    private  ImageView wallet_image_icon_retailer;
    /**
     * Per-instance guard: a new view for this same fragment does not send a second popup request
     * while the first reply is still pending or has failed.
     */
    private boolean popupCalled = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_retailer_home, container, false);

        // initViews must run before setupSession, which writes into the name and mobile views.
        // setupSession must run before any fetch, since it creates apiService and sets
        // bearerToken.
        initViews(view);
        setupSession();
        setupClicks();
        setupSchemes();
        fetchDashboardData(view);
        fetchBannersFromApi();
        checkAndShowPopup();

        return view;
    }

    private void initViews(View view) {
        homeBannerViewPager = view.findViewById(R.id.homeBannerViewPager);
        schemesRecyclerView = view.findViewById(R.id.schemesRecyclerView);
        ssmonthlysale = view.findViewById(R.id.ssMonthlySales);
        ssdistributor = view.findViewById(R.id.sshomedistributor);

        retailerName = view.findViewById(R.id.retailerName);
        retailerMobile = view.findViewById(R.id.retailerMobile);
        wallet_layout_retailer = view.findViewById(R.id.wallet_layout_retailer);
        wallet_image_icon_retailer = view.findViewById(R.id.wallet_image_icon_retailer);
        tv_wallet_amount_retailer = view.findViewById(R.id.tv_wallet_amount_retailer);

        distributor_number_retailer = view.findViewById(R.id.distributor_number_retailer);
        monthly_sale_retailer = view.findViewById(R.id.monthly_sale_retailer);
        btncomplaint = view.findViewById(R.id.btnRaiseComplaint);

        acceptBtn = view.findViewById(R.id.rpaccept);
        rejectBtn = view.findViewById(R.id.rppreject);
        newBtn = view.findViewById(R.id.rpnew);
        deliveryBtn = view.findViewById(R.id.rpdelivery);

        newOrderRetailer = view.findViewById(R.id.newOrderRetailer);
        acceptOrderRetailer = view.findViewById(R.id.acceptOrderRetailer);
        rejectOrderRetailer = view.findViewById(R.id.rejectOrderRetailer);
        deliveryOrderRetailer = view.findViewById(R.id.deliveryOrderRetailer);
    }

    private void setupSession() {
        SharedPreferences sp = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        // Missing values default to empty strings, and the requests below are still sent, carrying
        // only the "Bearer " prefix.
        String token = sp.getString("auth_token", "");
        String name = sp.getString("user_name", "");
        String mobile = sp.getString("user_mobile", "");

        bearerToken = "Bearer " + token;

        retailerName.setText(name);
        retailerMobile.setText(mobile);

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
    }

    private void setupClicks() {
        // All four tiles open the same order summary screen; they differ only in the "type" extra:
        // accept, reject, new or delivery.
        acceptBtn.setOnClickListener(v -> openOrderSummary("accept"));
        rejectBtn.setOnClickListener(v -> openOrderSummary("reject"));
        newBtn.setOnClickListener(v -> openOrderSummary("new"));
        deliveryBtn.setOnClickListener(v -> openOrderSummary("delivery"));
        btncomplaint.setOnClickListener(v -> startActivity(new Intent(getActivity(), ComplaintActivity.class)));
        ssmonthlysale.setOnClickListener(v -> startActivity(new Intent(getActivity(), MonthlySalesActivity.class)));
        ssdistributor.setOnClickListener(v -> startActivity(new Intent(getActivity(), RetailerDistributorListActivity.class)));
    }

    private void setupSchemes() {
        schemesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        schemeAdapter = new MainSchemeAdapter(getContext(), schemeList);
        schemesRecyclerView.setAdapter(schemeAdapter);
    }

    private void openOrderSummary(String type) {
        Intent intent = new Intent(getActivity(), OrderSummaryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void checkAndShowPopup() {
        SharedPreferences pref = requireContext()
                .getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);

        // On first run the key is absent, so the default false lets the request go out.
        boolean shownBefore = pref.getBoolean(KEY_POPUP_SHOWN, false);

        if (!shownBefore && !popupCalled) {
            popupCalled = true;
            fetchPopupImage();
        }
    }

    private void fetchPopupImage() {
        apiService.getPopupImage(bearerToken)
                .enqueue(new Callback<PopupImageResponse>() {
                    @Override
                    public void onResponse(Call<PopupImageResponse> call,
                                           Response<PopupImageResponse> response) {

                        if (!isAdded()) return;

                        // The popup needs every condition: HTTP 2xx, a body, status true, data
                        // present, data status equal to 1 and a non-null image path. A reply with
                        // data status 0 shows nothing and saves nothing, so a later fragment
                        // instance asks again.
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()
                                && response.body().getData() != null
                                && response.body().getData().getStatus() == 1
                                && response.body().getData().getImage_path() != null) {

                            String imageUrl = buildImageUrl(
                                    response.body().getData().getImage_path()
                            );

                            showPopupDialog(imageUrl);

                            // The flag is saved only after the dialog is shown; apply writes it in
                            // the background, so the next read in this process already sees it.
                            requireContext()
                                    .getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(KEY_POPUP_SHOWN, true)
                                    .apply();
                        }
                    }

                    @Override
                    public void onFailure(Call<PopupImageResponse> call, Throwable t) {

                        // Failures are only logged; popupCalled stays true, so this instance does
                        // not retry.
                        Log.e(TAG, "Popup API Failed", t);}
                });
    }

    private void showPopupDialog(String imageUrl) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_popup_image);
        // Cancelable, so the back key closes it as well as the close button.
        dialog.setCancelable(true);

        ImageView imgPopup = dialog.findViewById(R.id.imgPopup);
        ImageView btnClose = dialog.findViewById(R.id.btnClose_pop);

        // Glide is bound to this fragment's lifecycle, so the load is dropped if the fragment goes
        // away first.
        Glide.with(this)
                .load(imageUrl)
                .into(imgPopup);

        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void fetchBannersFromApi() {
        apiService.getBanners(bearerToken)
                .enqueue(new Callback<BannerResponse>() {
                    @Override
                    public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                        // A reply after onDestroyView would start a slide loop on the destroyed
                        // pager that nothing stops, so it is dropped.
                        if (!isAdded() || getView() == null) return;
                        if (response.isSuccessful() && response.body() != null
                                && response.body().isStatus()) {

                            // The list is refilled in place, so the slide runnable, which reads
                            // bannerList.size() on each tick, sees the new count.
                            bannerList.clear();
                            bannerList.addAll(response.body().getData());

                            bannerAdapter = new spBannerAdapter(bannerList);
                            homeBannerViewPager.setAdapter(bannerAdapter);

                            setupBannerAutoSlide();
                        }
                    }

                    @Override
                    public void onFailure(Call<BannerResponse> call, Throwable t) {

                        Log.e(TAG, "Banner API Failed", t);}
                });
    }

    private void setupBannerAutoSlide() {
        // With no banners the loop is never started, which also avoids a modulo by zero in the
        // runnable below.
        if (bannerList.isEmpty()) return;
        bannerRunnable = () -> {
            // With 3 banners the position runs 0 → 1 → 2 → 0, wrapping back to the first page.
            currentBannerPosition = (currentBannerPosition + 1) % bannerList.size();
            homeBannerViewPager.setCurrentItem(currentBannerPosition, true);
            // Reposts itself every 3000 ms; it keeps running until onDestroyView removes it.
            bannerHandler.postDelayed(bannerRunnable, 3000);
        };
        // The first move comes after 3 s, so page 0 stays visible first.
        bannerHandler.postDelayed(bannerRunnable, 3000);
    }

    private void fetchDashboardData(View view) {
        apiService.getDashboardData(bearerToken)
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {

                        if (!isAdded()) return;

                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()
                                && response.body().getData() != null) {

                            // When other is null, the distributor, monthly sale and wallet fields
                            // fall back to "0" in the else branch.
                            DashboardData.Other other = response.body().getData().getOther();
                            DashboardData data = response.body().getData();
                            DashboardData.OrderSummary orderData = data.getMyOrder();
                            if (other != null) Log.d("orderData",other.getTotalDistributor() + " " + other.getWallet());

                            if (other != null) {
                                distributor_number_retailer.setText(
                                        String.valueOf(other.getTotalDistributor())
                                );
                                monthly_sale_retailer.setText(
                                        String.valueOf(other.getMonthly_sale())
                                );
                                tv_wallet_amount_retailer.setText(String.valueOf(other.getWallet()));

                                // set wallet amount text
                                double walletAmount = other.getWallet();
                                // String.valueOf on a double keeps the decimal, so a wallet of
                                // -250 shows as "₹ -250.0".
                                tv_wallet_amount_retailer.setText("₹ " + String.valueOf(walletAmount));

// set background based on value
                                if (walletAmount < 0) {
                                    // Only a strictly negative balance turns the text and icon
                                    // white on a red layout; 0.0 takes the else branch.
                                    tv_wallet_amount_retailer.setTextColor(getResources().getColor(android.R.color.white));
                                    wallet_image_icon_retailer.setColorFilter(getResources().getColor(android.R.color.white));
                                    wallet_layout_retailer.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                                } else {
                                    // The non-negative branch clears only the text view's
                                    // background.
                                    tv_wallet_amount_retailer.setBackground(null);
                                }
                            } else {
                                distributor_number_retailer.setText("0");
                                monthly_sale_retailer.setText("0");
                                tv_wallet_amount_retailer.setText("0");
                                tv_wallet_amount_retailer.setBackground(null); // remove background
                                Log.e(TAG, "Dashboard Other is NULL");
                            }
                            // When myOrder is null the four order counters keep their layout text.
                            if (orderData != null) {
                                newOrderRetailer.setText(String.valueOf(orderData.getNewOrder()));
                                acceptOrderRetailer.setText(String.valueOf(orderData.getAcceptOrder()));
                                rejectOrderRetailer.setText(String.valueOf(orderData.getRejectOrder()));
                                deliveryOrderRetailer.setText(String.valueOf(orderData.getDeliveredOrder()));
                            }

                            // At most one scheme is shown: the list is cleared and gets this
                            // single scheme.
                            DashboardData.RetailerScheme scheme = data.getRetailerScheme();

                            if (scheme != null) {

                                List<AchievementDataModel> list = new ArrayList<>();

                                if (scheme.getPrizes() != null) {
                                    for (DashboardData.Prize prize : scheme.getPrizes()) {
                                        list.add(new AchievementDataModel(
                                                R.drawable.cgulogo,
                                                prize.getPrizeName(),
                                                String.valueOf(prize.getTarget()),
                                                String.valueOf(prize.getTotalSale())
                                        ));
                                    }
                                }

                                schemeList.clear();
                                schemeList.add(scheme);
                                // notifyDataSetChanged redraws the whole list, since its one item
                                // may be replaced.
                                schemeAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // An invalid reply is only logged, and the views keep their layout
                            // text.
                            Log.e(TAG, "Dashboard response invalid");}
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        Log.e(TAG, "Dashboard API Failed", t);
                    }
                });
    }
    /**
     * Declared below its users, but field initializers run at construction, so the list exists
     * before any callback.
     */
    private List<BannerItem> bannerList = new ArrayList<>();
    /**
     * Turns a relative image path into a full URL under the backend's public path; "popup/a.jpg"
     * gets that base prepended, while a null path gives "".
     */
    private String buildImageUrl(String path) {
        if (path == null) return "";
        // The "http" prefix matches both http and https URLs, which are returned unchanged.
        if (path.startsWith("http")) return path;
        return "https://backend.example/public/" + path;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The runnable is null when no banner reply arrived or the list was empty, so there is
        // nothing to remove.
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }
}
