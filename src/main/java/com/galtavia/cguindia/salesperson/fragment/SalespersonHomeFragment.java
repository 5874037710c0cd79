/*
 * Builds the salesperson home screen: a banner carousel, an area picker, dashboard figures,
 * shortcut cards that open other screens, a one-time popup image, and a location permission check
 * that starts LocationForegroundService. onViewCreated fixes the order: read the token and maybe
 * request the popup, load the saved areas, bind views, restore the chosen area, wire the clicks,
 * then fetch banners and dashboard and check location. Every API call sends the shared bearerToken
 * field. areaNameList and areaModelList are parallel lists behind the area dropdown. bannerList,
 * currentBannerPosition and bannerHandler drive the auto-slide loop, which onResume starts and
 * onPause stops.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.LocationForegroundService;
import com.galtavia.cguindia.salesperson.Adaptor.spBannerAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.PopupImageResponse;
import com.galtavia.cguindia.salesperson.Model.SalespersonDashboardResponse;
import com.galtavia.cguindia.salesperson.activity.AreaComplaintsActivity;
import com.galtavia.cguindia.salesperson.activity.ComplaintTrackingActivity;
import com.galtavia.cguindia.salesperson.activity.CreateSuperStockiestActivity;
import com.galtavia.cguindia.salesperson.activity.MarkAttendanceActivity;
import com.galtavia.cguindia.salesperson.activity.SPAddRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPComplaintActivity;
import com.galtavia.cguindia.salesperson.activity.SPCreateDistributerActivity;
import com.galtavia.cguindia.salesperson.activity.SPDailySalesReportActivity;
import com.galtavia.cguindia.salesperson.activity.SPExpenseListActivity;
import com.galtavia.cguindia.salesperson.activity.SPMonthlySalesActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyDistributerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPVisitRetailerActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalespersonHomeFragment extends Fragment {

    private List<String> bannerUrlList = new ArrayList<>();
    private ViewPager2 sphomeBannerViewPager;
    private spBannerAdapter bannerAdapter;
    /**
     * Created with the no-argument Handler constructor in setupBannerAutoScroll, so it posts to
     * the looper of the thread that runs onViewCreated (the main thread). That lets the slide
     * runnables move the ViewPager2 directly.
     */
    private Handler bannerHandler;
    TextView mobile_sales_number, sale_userName, montly_sale_text_sale, tvComplaintCount;
    AutoCompleteTextView actvArea;
    /**
     * Request code passed to every requestPermissions call here; onRequestPermissionsResult acts
     * only on results that carry this code.
     */
    private static final int LOCATION_REQ = 101;
    ApiService apiService;
    private MaterialButton btnRaiseComplaint;
    private LinearLayout spMonthlyTarget;
    private MaterialCardView cardMyRetailers, cardMyDistributors, cardVisitRetailer, cardAddRetailer, cardAddExpense, cardAttendance, cardMyBeatPlan, cardDailySales, cardCreateDistributor, cardCreateSuperStockiest, cardAreaComplaints;

    private Runnable bannerRunnable;
    /**
     * Milliseconds used both as the first delay after startAutoSlide and as the gap between later
     * slides, so a new slide appears every 2 seconds.
     */
    private final long BANNER_SCROLL_DELAY = 2000;
    /**
     * Kept in step by the page-change callback, so manual swipes also move it and the auto-slide
     * continues from whatever page is on screen.
     */
    private int currentBannerPosition = 0;
    /**
     * Filled only by a successful, non-empty banner response. Its size bounds the modulo in
     * startAutoSlide, so an empty list must never reach that division.
     */
    private List<BannerItem> bannerList = new ArrayList<>();
    private ArrayAdapter<String> areaAdapter;
    /**
     * Stays empty until onViewCreated or initializeViews sets it; every Retrofit call in this
     * class sends whatever value it holds at call time.
     */
    private String bearerToken = "";
    /**
     * Parallel to areaModelList: index i holds the name of the area at index i there. Both lists
     * are cleared and refilled together only in loadAreasFromPrefs.
     */
    private List<String> areaNameList = new ArrayList<>();
    private List<UserData.Area> areaModelList = new ArrayList<>();
    /**
     * Separate preference file holding just the last chosen area name, which setSavedArea reads
     * back to fill the picker text.
     */
    private static final String PREF_NAME = "area_pref";
    private static final String KEY_SELECTED_AREA = "selected_area";
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_salesperson_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the field client used by the banner, dashboard and set-default-area calls.
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        SharedPreferences prefs = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        // A missing token only produces a toast here and does not stop setup. The string then
        // becomes "Bearer null", which initializeViews later replaces with an empty string.
        String token = prefs.getString("auth_token", null);

        if (token == null || token.isEmpty()) {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

        // fetchPopupImage runs before initializeViews, so it is the one request that sends this
        // first token value; the later calls see the value set in initializeViews.
        bearerToken = "Bearer " + token;

// Show popup only once
        SharedPreferences popupPref = requireContext()
                .getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);

        // The flag is set only in showPopupDialog, once a popup is actually built. When the server
        // reports no active popup, the flag stays false and the request repeats on each view
        // creation.
        boolean isPopupShown = popupPref.getBoolean(KEY_POPUP_SHOWN, false);

        if (!isPopupShown) {
            fetchPopupImage();
        }
        // Runs before initializeViews, so areaAdapter is still null and no notify happens. The
        // adapter is then built over the already filled areaNameList.
        loadAreasFromPrefs();

        initializeViews(view);
        // Must follow initializeViews because it writes into actvArea and checks areaNameList.
        setSavedArea();
        setupClickListeners();
        setupBannerAutoScroll();
        fetchBanners();
        fetchDashboardData();

        checkLocationPermission();

        // A tap stores the area name locally and sends the area id to the server, so the picker
        // text and the server-side default are set from the same tapped item.
        actvArea.setOnItemClickListener((parent, v, position, id) -> {

            // areaNameList and areaModelList are filled together in the same order by
            // loadAreasFromPrefs, one name per area. The click position counts in the filtered
            // dropdown, so the tapped name is looked up in the full list.
            UserData.Area selectedAreaModel = areaModelList.get(areaNameList.indexOf(parent.getItemAtPosition(position)));

            String selectedAreaName = selectedAreaModel.name;  // Display
            int selectedAreaId = selectedAreaModel.id;          // API

            // Save in SharedPref
            SharedPreferences areaPrefs = requireContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            // Written before the server replies, so the stored name changes even when
            // callSetDefaultAreaApi then reports a failure.
            areaPrefs.edit()
                    .putString(KEY_SELECTED_AREA, selectedAreaName)
                    .apply();

            // Call API
            callSetDefaultAreaApi(selectedAreaId);
        });


    }

    /**
     * Sends the chosen area id as the user's default. On success it reloads the dashboard, so the
     * target and complaint count shown are re-read after the change.
     */
    private void callSetDefaultAreaApi(int areaId) {

        apiService.setDefaultArea(
                bearerToken,
                areaId
        ).enqueue(new Callback<DistributorResponseModel>() {

            @Override
            public void onResponse(
                    Call<DistributorResponseModel> call,
                    Response<DistributorResponseModel> response) {

                // Retrofit delivers this on the main thread after the request, which can be after
                // the fragment has left its activity; returning early avoids a toast or a
                // dashboard reload with no context.
                if (!isAdded()) return;

                // Treated as success only on an HTTP success with a body whose status flag is
                // true; any other case, including a null body, takes the failure toast.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()) {

                    Toast.makeText(getContext(),
                            "Area Updated Successfully",
                            Toast.LENGTH_SHORT).show();
                    fetchDashboardData();

                } else {
                    Toast.makeText(getContext(),
                            "Failed to update area",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(
                    Call<DistributorResponseModel> call,
                    Throwable t) {

                if (!isAdded()) return;

                Toast.makeText(getContext(),
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeViews(View view) {
        sphomeBannerViewPager = view.findViewById(R.id.sphomeBannerViewPager);
        btnRaiseComplaint = view.findViewById(R.id.btnRaiseComplaint);
        actvArea  = view.findViewById(R.id.actvArea);
        // The adapter is built over areaNameList itself, so loadAreasFromPrefs can refill that
        // list and refresh the dropdown with notifyDataSetChanged. Each row inflates
        // item_area_list_spinner and puts the name into tv_spinner_selected.
        areaAdapter = new ArrayAdapter<>(
                requireContext(),
                R.layout.item_area_list_spinner,
                R.id.tv_spinner_selected,
                areaNameList
        );

        actvArea.setAdapter(areaAdapter);
        // Suggestions appear after one typed character.
        actvArea.setThreshold(1);
        spMonthlyTarget = view.findViewById(R.id.spMonthlyTarget);
        cardMyRetailers = view.findViewById(R.id.spCardMyRetailer);
        cardMyDistributors = view.findViewById(R.id.spCardMyDistributor);
        tvComplaintCount = view.findViewById(R.id.tvComplaintCount);
        MaterialCardView cardComplaintCount = view.findViewById(R.id.cardComplaintCount);
        // A local card, not a field, because its only use is this listener, which opens complaint
        // tracking.
        cardComplaintCount.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ComplaintTrackingActivity.class));
        });
        cardVisitRetailer = view.findViewById(R.id.cardVisitRetailer);
        cardAddRetailer = view.findViewById(R.id.cardAddRetailer);
        cardAddExpense = view.findViewById(R.id.cardAddExpense);
        cardAttendance = view.findViewById(R.id.cardAttendance);
        cardMyBeatPlan = view.findViewById(R.id.cardMyBeatPlan);
        cardDailySales = view.findViewById(R.id.cardDailySales);
        cardCreateDistributor = view.findViewById(R.id.cardCreateDistributor);
        cardCreateSuperStockiest = view.findViewById(R.id.cardCreateSuperStockiest);
        cardAreaComplaints = view.findViewById(R.id.cardAreaComplains);
        mobile_sales_number = view.findViewById(R.id.mobile_sales_number);
        sale_userName = view.findViewById(R.id.sale_userName);
        montly_sale_text_sale = view.findViewById(R.id.montly_sale_text_sale);
        // Keeps one page on each side of the current one built, so the next banner is ready when
        // the slide animates.
        sphomeBannerViewPager.setOffscreenPageLimit(1);
        sphomeBannerViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        sphomeBannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentBannerPosition = position;
            }
        });

        SharedPreferences userPrefs = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String savedToken = userPrefs.getString("auth_token", null);
        String userName = userPrefs.getString("user_name", null);
        String userMobile = userPrefs.getString("user_mobile", null);
        // With no token, bearerToken becomes empty and the name and mobile views keep their layout
        // text. With a token, both views take the stored values, which may themselves be null.
        if (savedToken == null || savedToken.isEmpty()) {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            bearerToken = "Bearer " + savedToken;
            sale_userName.setText(userName);
            mobile_sales_number.setText(userMobile);
        }
    }

    private void setSavedArea() {
        SharedPreferences prefs = requireContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        String savedArea = prefs.getString(KEY_SELECTED_AREA, null);

        // Restores the text only when the stored name is still among the loaded areas. The false
        // argument sets the text without filtering, so the dropdown does not open on its own.
        if (savedArea != null && areaNameList.contains(savedArea)) {
            actvArea.setText(savedArea, false);
        }
    }

    private void setupClickListeners() {

        // Each listener starts one activity with a bare Intent and no extras.
        btnRaiseComplaint.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPComplaintActivity.class));
        });

        spMonthlyTarget.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPMonthlySalesActivity.class));
        });

        cardMyRetailers.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPMyRetailerActivity.class));
        });

        cardMyDistributors.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPMyDistributerActivity.class));
        });

        cardAddExpense.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPExpenseListActivity.class));
        });

        cardVisitRetailer.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPVisitRetailerActivity.class));
        });

        cardAddRetailer.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPAddRetailerActivity.class));
        });

        cardAttendance.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MarkAttendanceActivity.class));
        });

        cardCreateDistributor.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPCreateDistributerActivity.class));
        });
        cardDailySales.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPDailySalesReportActivity.class));
        });
        cardMyBeatPlan.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SPBeatPlanActivity.class));
        });

        cardCreateSuperStockiest.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), CreateSuperStockiestActivity.class));
        });

        cardAreaComplaints.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AreaComplaintsActivity.class));
        });
    }

    /**
     * Preference file and key for the one-time popup flag, shared by onViewCreated (read) and
     * showPopupDialog (write).
     */
    private static final String POPUP_PREF = "popup_pref";
    private static final String KEY_POPUP_SHOWN = "popup_shown";
    /**
     * Kept as a field so onDestroyView can dismiss a dialog that is still open when the view goes
     * away.
     */
    private Dialog popupDialog;

    private void showPopupDialog(String imagePath) {

        // A dialog needs a live activity window; the popup response can arrive after the fragment
        // is detached or while the activity is finishing, and then nothing is shown or recorded.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        popupDialog = new Dialog(requireContext());
        popupDialog.setContentView(R.layout.dialog_popup_image);
        popupDialog.setCancelable(true);

        ImageView imgPopup = popupDialog.findViewById(R.id.imgPopup);
        ImageView btnClose = popupDialog.findViewById(R.id.btnClose_pop);

        Glide.with(this)
                .load(imagePath)
                .into(imgPopup);

        // Save flag
        SharedPreferences pref = requireContext()
                .getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);

        // The flag is written when the dialog is built, before the user sees or closes it, so
        // later view creations skip the popup request.
        pref.edit().putBoolean(KEY_POPUP_SHOWN, true).apply();

        // setCancelable(true) also lets back or an outside tap close the dialog; this button is an
        // extra way to dismiss it.
        btnClose.setOnClickListener(v -> popupDialog.dismiss());

        popupDialog.show();
    }
    /**
     * Creates bannerHandler, which startAutoSlide and stopAutoSlide both need, so this must run
     * before onResume. startAutoSlide replaces the runnable built here with its own.
     */
    private void setupBannerAutoScroll() {
        bannerHandler = new Handler();

        bannerRunnable = new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) return;

                int itemCount = bannerUrlList.size();
                if (itemCount == 0) return;

                // The modulo wraps the carousel: with 3 items at position 2, (2 + 1) % 3 = 0
                // returns to the first page.
                int nextItem = (currentBannerPosition + 1) % itemCount;
                sphomeBannerViewPager.setCurrentItem(nextItem, true);

                bannerHandler.postDelayed(this, BANNER_SCROLL_DELAY);
            }
        };
    }

    /**
     * A response replaces the banners only when it is successful, has status true and holds a
     * non-empty list. Otherwise the current adapter and banners stay as they are.
     */
    private void fetchBanners() {
        apiService.getBanners(bearerToken).enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                if (!isAdded()) return;

                if (response.isSuccessful() &&
                        response.body() != null &&
                        response.body().isStatus() &&
                        response.body().getData() != null &&
                        !response.body().getData().isEmpty()) {

                    bannerList.clear();
                    bannerList.addAll(response.body().getData());

                    // A new adapter is set each time, so ViewPager2 rebuilds its pages from the
                    // refreshed list. startAutoSlide then restarts the timer from a full delay.
                    bannerAdapter = new spBannerAdapter(bannerList);
                    sphomeBannerViewPager.setAdapter(bannerAdapter);

                    startAutoSlide();
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(),
                        "Banner error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the area list stored as a JSON array under AREA_LIST in USER_DATA and splits it into
     * the parallel name and model lists.
     */
    private void loadAreasFromPrefs() {

        SharedPreferences prefs = requireActivity()
                .getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

        String json = prefs.getString("AREA_LIST", null);

        // Both lists are cleared first, so calling this again does not duplicate entries, and a
        // missing key leaves the dropdown empty.
        areaNameList.clear();
        areaModelList.clear();

        if (json != null) {

            Type type = new TypeToken<List<UserData.Area>>() {}.getType();
            // Gson returns null for a null or empty JSON string, which the next check handles.
            // Malformed JSON makes Gson throw, and nothing here catches it.
            List<UserData.Area> list = new Gson().fromJson(json, type);

            if (list != null) {
                areaModelList.addAll(list);   // save full object
                for (UserData.Area area : list) {
                    areaNameList.add(area.name); // show only name
                }
            }
        }

        if (areaAdapter != null) {
            areaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from onResume and after banners load. Removing any pending runnable first keeps a
     * single slide loop running, so pages do not advance twice per interval.
     */
    private void startAutoSlide() {
        stopAutoSlide();

        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                // Returning without reposting ends the loop. With zero or one banner there is
                // nothing to slide to, and the modulo below would divide by zero on an empty list.
                // A loop started in onResume before banners arrive stops here and restarts when
                // fetchBanners succeeds.
                if (!isAdded() || bannerList == null || bannerList.size() <= 1) return;

                int nextPosition = (currentBannerPosition + 1) % bannerList.size();
                sphomeBannerViewPager.setCurrentItem(nextPosition, true);

                bannerHandler.postDelayed(this, BANNER_SCROLL_DELAY);
            }
        };

        bannerHandler.postDelayed(bannerRunnable, BANNER_SCROLL_DELAY);
    }

    private void stopAutoSlide() {
        // Both are null only if the view was never set up; removeCallbacks drops only the runnable
        // currently held, which is why startAutoSlide stops before replacing it.
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoSlide();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoSlide();
        // An open suggestion list is closed when the fragment leaves the foreground so it is not
        // left attached to a hidden screen.
        if (actvArea != null && actvArea.isPopupShowing()) {
            actvArea.dismissDropDown();
        }
    }



    /**
     * Loads the monthly target and pending complaint count. A status of false leaves the current
     * text unchanged; a missing data object shows zeros.
     */
    private void fetchDashboardData() {

        apiService.getSalespersonDashboard(bearerToken)
                .enqueue(new Callback<SalespersonDashboardResponse>() {

                    @Override
                    public void onResponse(Call<SalespersonDashboardResponse> call,
                                           Response<SalespersonDashboardResponse> response) {

                        if (response.isSuccessful() &&
                                response.body() != null) {

                            if (!response.body().isStatus()) {
                                return;
                            }

                            SalespersonDashboardResponse.Data data =
                                    response.body().getData();

                            if (data == null) {

                                // A null data block is shown as zero for both figures, not left at
                                // the layout text.
                                montly_sale_text_sale.setText("₹ 0");
                                tvComplaintCount.setText("0");
                                return;
                            }

                            // Monthly target
                            montly_sale_text_sale.setText(
                                    "₹ " + safeValue(data.getTotalTarget())
                            );

                            // Complaint Count
                            tvComplaintCount.setText(
                                    safeValue(data.getPending_complain())
                            );
                        }
                    }

                    // Only this failure path checks isAdded and getContext; the success path
                    // writes straight to the views.
                    @Override
                    public void onFailure(Call<SalespersonDashboardResponse> call,
                                          Throwable t) {

                        if (!isAdded() || getContext() == null) return;

                        Toast.makeText(
                                getContext(),
                                t.getMessage() != null ? t.getMessage() : "Something went wrong",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }

    // Safe value method
    private String safeValue(Object value) {
        // Null becomes "0"; anything else uses its toString, so a target of 50000 shows as "₹
        // 50000" and a missing one as "₹ 0".
        return value == null ? "0" : value.toString();
    }

    private void fetchPopupImage() {

        // A local client that shadows the field; here it is built fresh from getContext for this
        // single request.
        ApiService apiService =
                ApiClient.getClient(getContext())
                        .create(ApiService.class);

        Call<PopupImageResponse> call =
                apiService.getPopupImage(bearerToken);

        call.enqueue(new Callback<PopupImageResponse>() {
            @Override
            public void onResponse(Call<PopupImageResponse> call,
                                   Response<PopupImageResponse> response) {

                if (!isAdded()) return;

                // The popup is shown only when the outer status is true and the inner data reports
                // a status of 1. Any other value leaves the popup flag unset.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()
                        && response.body().getData() != null
                        && response.body().getData().getStatus() == 1) {

                    String imagePath =
                            response.body().getData().getImage_path();

                    showPopupDialog(imagePath);
                }
            }

            @Override
            public void onFailure(Call<PopupImageResponse> call, Throwable t) {
                // showToast does its own isAdded check, which is why this callback has none.
                showToast(t.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The reference is cleared only when the dialog was still showing; a dialog already closed
        // keeps its reference until the next one replaces it.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        // Also dismiss autocomplete dropdown if open
        if (actvArea != null && actvArea.isPopupShowing()) {
            actvArea.dismissDropDown();
        }
    }

    private void showToast(String msg) {
        // Guards against toasting from a network callback that arrives after the fragment is
        // detached.
        if (isAdded() && getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans the services ActivityManager reports and matches by fully qualified class name. On
     * recent Android versions that list covers only the app's own services, which is enough for
     * checking LocationForegroundService.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager =
                (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) return false;

        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like checkLocationPermission, but on denial it asks straight away without first showing an
     * explanation dialog.
     */
    private void checkLocationAndStartService() {

        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            if (!isServiceRunning(LocationForegroundService.class)) {

                Intent serviceIntent =
                        new Intent(requireContext(), LocationForegroundService.class);

                ContextCompat.startForegroundService(requireContext(), serviceIntent);
            }

        } else {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQ
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_REQ) {

            // An empty result array, as when the request is interrupted, is handled like a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startLocationService();

            } else {

                // Once the user has denied the permission, a false rationale flag means the system
                // will not show the prompt again, so only the app settings screen can grant it; a
                // true flag means a new request can still prompt.
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    showSettingsDialog();

                } else {

                    Toast.makeText(requireContext(),
                            "Location permission required for tracking",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Three branches: granted starts the service; a denial that still allows a prompt first shows
     * the explanation dialog; otherwise the system prompt is requested directly. Results of either
     * request come back through onRequestPermissionsResult.
     */
    private void checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            startLocationService();

        } else if (shouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            showPermissionExplanationDialog();

        } else {

            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQ
            );
        }
    }

    private void startLocationService() {

        // Skips starting when an instance is already running, so repeated view creation does not
        // start it again. ContextCompat picks startForegroundService or startService to suit the
        // device's Android version.
        if (!isServiceRunning(LocationForegroundService.class)) {

            Intent serviceIntent =
                    new Intent(requireContext(), LocationForegroundService.class);

            ContextCompat.startForegroundService(
                    requireContext(),
                    serviceIntent
            );
        }
    }

    /**
     * Used by the explanation dialog's button, because the dialog can outlive the fragment's
     * attachment or the activity can be finishing when it is tapped.
     */
    private boolean isFragmentActive() {
        return isAdded()
                && getContext() != null
                && getActivity() != null
                && !getActivity().isFinishing();
    }

    private void showSettingsDialog() {

        if (!isAdded() || getContext() == null) return;

        // Not cancelable, so back or an outside tap cannot close it; the user must choose Open
        // Settings or Cancel, and Cancel leaves the service stopped.
        new AlertDialog.Builder(getContext())
                .setTitle("Permission Required")
                .setMessage("You have permanently denied location permission. Please enable it from settings.")
                .setCancelable(false)
                .setPositiveButton("Open Settings", (dialog, which) -> {

                    if (!isAdded() || getContext() == null) return;

                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    // The package: URI points the details screen at this app, where the location
                    // permission can be switched on.
                    intent.setData(Uri.parse(
                            "package:" + getContext().getPackageName()));

                    startActivity(intent);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showPermissionExplanationDialog() {

        if (!isAdded() || getContext() == null) return;

        new AlertDialog.Builder(getContext())
                .setTitle("Location Permission Required")
                .setMessage("Location permission is required for attendance and live tracking.")
                .setCancelable(false)
                .setPositiveButton("Allow", (dialog, which) -> {

                    if (!isFragmentActive()) return;

                    // The result of this request arrives in onRequestPermissionsResult under
                    // LOCATION_REQ, which starts the service on grant.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            LOCATION_REQ
                    );
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
