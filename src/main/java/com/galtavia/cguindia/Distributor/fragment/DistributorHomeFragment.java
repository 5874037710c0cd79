/*
 * Builds the distributor home screen: a header with name, mobile and wallet, a rotating banner
 * pager, two rows of order-count cards, and links to other activities. onViewCreated reads the
 * auth token, name and mobile from the "cgu_prefs" preferences and stores the "Bearer " header in
 * a field. It wires the click targets and starts the banner and one-time popup requests. onResume,
 * which runs after onViewCreated, requests the dashboard on every return to the screen, so the
 * counts refresh after visiting another activity. The banner auto-scroll runnable lives on a
 * Handler shared across replies and is removed in onDestroyView.
 */
package com.galtavia.cguindia.Distributor.fragment;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Distributor.activity.DisMonthlySalesActivity;
import com.galtavia.cguindia.Distributor.activity.DisMyRetailerActivity;
import com.galtavia.cguindia.Distributor.activity.DistributorOrderSummaryActivity;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.spBannerAdapter;
import com.galtavia.cguindia.salesperson.Model.BannerItem;
import com.galtavia.cguindia.salesperson.Model.BannerResponse;
import com.galtavia.cguindia.salesperson.Model.PopupImageResponse;
import com.galtavia.cguindia.superstockest.activity.ComplaintActivity;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryActivity;
import com.galtavia.cguindia.superstockest.model.DashboardData;
import com.galtavia.cguindia.superstockest.model.DashboardResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistributorHomeFragment extends Fragment {
    TextView distvMonthlySales,distvMyRetailers;
    ApiService apiService;
    MaterialButton  btncomplaint;
    /**
     * Set once in onViewCreated to "Bearer " plus the stored token and sent as the header of every
     * request in this class; it must be set before fetchBanners, fetchPopupImage and onResume use
     * it.
     */
    private String bearerToken= "";
    TextView tv_wallet_amount_dis;
    String name;
    String mobile;
    ImageView wallet_image;
    private LinearLayout wallet_layout;

    private ViewPager2 dishomeBannerViewPager;
    private spBannerAdapter bannerAdapter;
    /**
     * Index of the banner on screen, shared by the auto-scroll runnable and the page-change
     * callback so a manual swipe resets where the next automatic step starts.
     */
    private int currentBannerPosition = 0;

    /**
     * Prefix that buildImageUrl puts before relative popup image paths returned by the server.
     */
    private static final String IMAGE_BASE =
            "https://app.example/public/";

    /**
     * Lives on the fragment instance, so a view rebuilt while the fragment sits in the back stack
     * does not request the popup a second time.
     */
    private boolean popupApiCalled = false;
    /**
     * A separate preferences file from "cgu_prefs"; its boolean keeps the popup from showing again
     * once it has been displayed.
     */
    private static final String POPUP_PREF = "popup_pref";
    private static final String KEY_POPUP_SHOWN = "popup_shown";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment, normally the main thread that may touch the pager.
     */
    private Handler bannerHandler = new Handler();
    /**
     * Holds the current auto-scroll loop so a later reply or onDestroyView can remove it from the
     * Handler.
     */
    private Runnable bannerRunnable;

    /**
     * Selects the background and value-text colour pair that setupStatCard applies to a card.
     */
    private enum StatCardStyle {
        NEW,
        ACCEPT,
        REJECTED,
        DELIVERED,
        DEFAULT
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_distributor_home, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The field client serves the banner and dashboard requests made from this fragment.
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        SharedPreferences sp =
                requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

// AUTH TOKEN
        String token = sp.getString("auth_token", null);
        name = sp.getString("user_name", null);
        mobile = sp.getString("user_mobile", null);

// SAFETY CHECK
        if (token == null || token.isEmpty()) {
            // Only warns; execution continues and the requests below still go out with the header
            // built from whatever the token holds.
            Toast.makeText(requireContext(),
                    "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }

// USE IN API HEADERS
        bearerToken = "Bearer " + token;

        SharedPreferences popupPrefs =
                requireContext().getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);

        // Defaults to false, so on first install the popup request is made.
        boolean isPopupShown =
                popupPrefs.getBoolean(KEY_POPUP_SHOWN, false);

        // The flag is set before the request is sent, so a second onViewCreated on this instance
        // skips it even while the first reply is pending.
        if (!isPopupShown && !popupApiCalled) {
            popupApiCalled = true;
            fetchPopupImage();
        }

        // Must run before the first onResume dashboard reply, because it assigns
        // tv_wallet_amount_dis, which that reply writes to.
        populateHeader(view);


        btncomplaint = view.findViewById(R.id.btnRaiseComplain);
        btncomplaint.setOnClickListener(v -> startActivity(new Intent(getActivity(), ComplaintActivity.class)));

        dishomeBannerViewPager = view.findViewById(R.id.disHomeBannerViewPager);

        distvMonthlySales = view.findViewById(R.id.distvMonthlySales);
        distvMyRetailers = view.findViewById(R.id.distvMyRetailers);

        wallet_layout=view.findViewById(R.id.wallet_layout);
        wallet_image=view.findViewById(R.id.wallet_image);

        // The retailer and monthly-sales tiles open their own list screens; their numbers come
        // from the dashboard reply.
        view.findViewById(R.id.disMyRetailers).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), DisMyRetailerActivity.class)
                ));

        view.findViewById(R.id.disMonthlySales).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), DisMonthlySalesActivity.class)
                ));

        /* ================= PARTY ORDER ================= */

        view.findViewById(R.id.statNewOrders)
                .setOnClickListener(v -> openOrderSummary("new"));

        // Party-order cards pass the same four type strings ("new", "accept", "reject",
        // "delivery") that the my-order cards below use, but open a different activity.
        view.findViewById(R.id.statAcceptedOrders)
                .setOnClickListener(v -> openOrderSummary("accept"));

        view.findViewById(R.id.statRejectedOrders)
                .setOnClickListener(v -> openOrderSummary("reject"));

        view.findViewById(R.id.statDeliveredOrders)
                .setOnClickListener(v -> openOrderSummary("delivery"));


        /* ================= MY ORDERS ================= */

        view.findViewById(R.id.statRecentNew)
                .setOnClickListener(v -> openMyOrderSummary("new"));

        view.findViewById(R.id.statRecentAccepted)
                .setOnClickListener(v -> openMyOrderSummary("accept"));

        view.findViewById(R.id.statRecentRejected)
                .setOnClickListener(v -> openMyOrderSummary("reject"));

        view.findViewById(R.id.statRecentDelivered)
                .setOnClickListener(v -> openMyOrderSummary("delivery"));

        // Assigning a listener again replaces the earlier one on the same button, so this lambda
        // is the one that runs.
        view.findViewById(R.id.btnRaiseComplain).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ComplaintActivity.class);
            startActivity(intent);
        });

        // Requested once per view; unlike the dashboard it is not refreshed on resume.
        fetchBanners();

    }

    @SuppressLint("SetTextI18n")
    private void populateHeader(View view)
    {
        TextView tvUserName = view.findViewById(R.id.distvName);
        TextView tvUserMobile = view.findViewById(R.id.distvMobile);

        tv_wallet_amount_dis=view.findViewById(R.id.tv_wallet_amount_dis);

        tvUserName.setText(name);
        tvUserMobile.setText("Mobile: " + mobile);
    }



    /**
     * Fills one included stat card: writes the value and label, then colours the card background
     * and the value text from the style. The label keeps its layout colour.
     */
    private void setupStatCard(
            View cardIncludeLayout,
            String label,
            String value,
            StatCardStyle style
    ) {

        // A card id missing from the layout makes findViewById return null, and the card is
        // skipped instead of crashing.
        if (cardIncludeLayout == null) return;

        Context context = cardIncludeLayout.getContext();
        if (context == null) return;

        // The included layout's root must be a MaterialCardView, or this cast throws
        // ClassCastException.
        MaterialCardView cardView =
                (MaterialCardView) cardIncludeLayout;

        TextView tvValue = cardView.findViewById(R.id.tvStatValue);
        TextView tvLabel = cardView.findViewById(R.id.tvStatLabel);

        tvValue.setText(value);
        tvLabel.setText(label);

        int bgColor;
        int textColor;

        // DEFAULT and any unlisted value fall through to white background with the primary text
        // colour; the ints chosen here are colour resource ids resolved below through
        // ContextCompat.
        switch (style) {

            case NEW:
                bgColor = R.color.card_bg_new_green;
                textColor = R.color.card_text_new_green;
                break;

            case ACCEPT:
                bgColor = R.color.card_bg_green_light;
                textColor = R.color.card_text_green_dark;
                break;

            case REJECTED:
                bgColor = R.color.card_bg_red_light;
                textColor = R.color.card_text_red_dark;
                break;

            case DELIVERED:
                bgColor = R.color.card_bg_blue_light;
                textColor = R.color.card_text_blue_dark;
                break;

            case DEFAULT:
            default:
                bgColor = R.color.white;
                textColor = R.color.colorPrimary;
                break;
        }

        // Apply Background
        cardView.setCardBackgroundColor(
                ContextCompat.getColor(context, bgColor)
        );

        // Apply Text Color
        tvValue.setTextColor(
                ContextCompat.getColor(context, textColor)
        );

        Log.d(TAG, "Card updated -> " + label + " : " + value);
    }



    /**
     * Party orders open DistributorOrderSummaryActivity with the card's type string in the "type"
     * extra.
     */
    private void openOrderSummary(String type)
    {
        Intent intent = new Intent(getActivity(), DistributorOrderSummaryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * My orders open OrderSummaryActivity with the same "type" extra key, so both activities read
     * the filter the same way.
     */
    private void openMyOrderSummary(String type)
    {
        Intent intent = new Intent(getActivity(), OrderSummaryActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private String buildImageUrl(String path) {
        if (path == null) return "";
        String trimmed = path.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) return trimmed;
        return IMAGE_BASE + (trimmed.startsWith("/") ? trimmed.substring(1) : trimmed);
    }

    /**
     * Loads the banner list, puts it in a new adapter on the pager, and starts a loop that
     * advances one page every 3000 ms.
     */
    private void fetchBanners() {

        Call<BannerResponse> call =
                apiService.getBanners(bearerToken);

        call.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call,
                                   Response<BannerResponse> response) {

                // requireContext() throws once the fragment is detached, and the callback can
                // arrive after that, so it returns early. A reply after onDestroyView (the fragment
                // kept in the back stack) would drive the destroyed pager, so it is dropped too.
                if (!isAdded() || getView() == null) return;

                // The body must be present and its own status flag true; an HTTP success with
                // status false is shown as a failure toast.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()) {

                    List<BannerItem> bannerList =
                            response.body().getData();

                    // Each successful reply replaces the adapter, so the pager shows only the
                    // latest list.
                    bannerAdapter =
                            new spBannerAdapter(bannerList);

                    dishomeBannerViewPager
                            .setAdapter(bannerAdapter);

                    // AUTO SCROLL EVERY 3 SECONDS
                    // A loop started by an earlier reply stops, so only one drives the pager.
                    if (bannerRunnable != null) bannerHandler.removeCallbacks(bannerRunnable);
                    // Stops itself when the adapter is empty or missing, because it re-posts only
                    // inside the item-count check.
                    bannerRunnable = new Runnable() {
                        @Override
                        public void run() {

                            if (bannerAdapter != null
                                    && bannerAdapter.getItemCount() > 0) {

                                // Wraps around: with 3 banners and position 2, (2 + 1) % 3 gives
                                // 0, so the pager returns to the first banner.
                                currentBannerPosition =
                                        (currentBannerPosition + 1)
                                                % bannerAdapter.getItemCount();

                                dishomeBannerViewPager
                                        .setCurrentItem(currentBannerPosition, true);

                                // Re-posting the same runnable keeps the loop going until
                                // removeCallbacks is called.
                                bannerHandler.postDelayed(this, 3000);
                            }
                        }
                    };

                    // The first step is delayed too, so the first banner stays for 3000 ms before
                    // moving.
                    bannerHandler.postDelayed(bannerRunnable, 3000);

                    // Keeps currentBannerPosition in step with swipes, so after a user moves to
                    // page 1 the next automatic step goes to page 2 rather than jumping from the
                    // old index.
                    dishomeBannerViewPager
                            .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                @Override
                                public void onPageSelected(int position) {
                                    currentBannerPosition = position;
                                    super.onPageSelected(position);
                                }
                            });

                } else {
                    // Safe to call here because the guard at the top of onResponse has already
                    // returned if the fragment is detached.
                    Toast.makeText(requireContext(),
                            "Failed to load banners",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call,
                                  Throwable t) {

                // requireContext below would throw on a detached fragment, so a late failure is
                // dropped silently.
                if (!isAdded()) return;

                Toast.makeText(requireContext(),
                        "Banner error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Removing the runnable stops the scroll loop from calling setCurrentItem on a pager whose
     * view has been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }
    /**
     * Shows the popup image in a cancellable dialog with a close button, then marks it shown so
     * later launches skip the popup request.
     */
    private void showPopupDialog(String imagePath) {

        // Callers must check isAdded first, since requireContext throws when the fragment is
        // detached.
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_popup_image);
        dialog.setCancelable(true);

        ImageView imgPopup = dialog.findViewById(R.id.imgPopup);
        ImageView btnClose = dialog.findViewById(R.id.btnClose_pop);

        // Load popup image
        Glide.with(this)
                .load(imagePath)
                .into(imgPopup);

        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

        // Save popup flag (only once shown)
        SharedPreferences popupPrefs =
                requireContext().getSharedPreferences(POPUP_PREF, Context.MODE_PRIVATE);
        // Written only after show(), so a reply that never reaches this point, such as a failure
        // or a data status other than 1, leaves the popup eligible next launch.
        popupPrefs.edit()
                .putBoolean(KEY_POPUP_SHOWN, true)
                .apply();
    }

    /**
     * Requests the popup and shows it only when the reply succeeds, its status flag is true and
     * its data status equals 1; a failure shows a toast.
     */
    private void fetchPopupImage() {

        // A local client that shadows the field of the same name, built the same way.
        ApiService apiService =
                ApiClient.getClient(getContext()).create(ApiService.class);

        Call<PopupImageResponse> call = apiService.getPopupImage(bearerToken);

        call.enqueue(new Callback<PopupImageResponse>() {
            @Override
            public void onResponse(Call<PopupImageResponse> call,
                                   Response<PopupImageResponse> response) {

                // A reply after detachment is ignored, which also prevents showPopupDialog from
                // calling requireContext on a detached fragment.
                if (!isAdded()) return;

                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()
                        && response.body().getData().getStatus() == 1) {

                    // The path goes through buildImageUrl, so both relative and absolute paths
                    // reach Glide as full URLs.
                    String imagePath = response.body().getData().getImage_path();
                    showPopupDialog(buildImageUrl(imagePath));
                }
            }

            @Override
            public void onFailure(Call<PopupImageResponse> call, Throwable t) {
                // Checked before getContext so the toast is not built without a context.
                if (!isAdded()) return;

                Toast.makeText(getContext(),
                        "Popup error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the header numbers, the wallet row and the eight stat cards from the dashboard reply;
     * the view passed in is used to find the cards.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForColorStateLists"})
    private void fetchDashboardData(View view) {
        Log.d(TAG, "fetchDashboardData() called");

        Call<DashboardResponse> call =
                apiService.getDashboardData(bearerToken);

        call.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(
                    Call<DashboardResponse> call,
                    Response<DashboardResponse> response) {

                // getResources() below throws once the fragment is detached.
                if (!isAdded()) return;

                Log.d(TAG, "Dashboard Response Code: " + response.code());

                // Logged separately so a non-null body with status false can be told apart from a
                // missing body.
                if (response.body() != null) {
                    Log.d(TAG, "Dashboard Status: " + response.body().isStatus());
                }

                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()) {

                    // Any of the three sections may be null; each is handled on its own, so one
                    // missing section leaves the others still drawn.
                    DashboardData.OrderSummary myOrder =
                            response.body().getData().getMyOrder();

                    DashboardData.OrderSummary partyOrder =
                            response.body().getData().getPartyOrder();
                    DashboardData.Other other=
                            response.body().getData().getOther();

                    // OTHER
                    if (other != null) {

                        // Counts are shown with String.valueOf, so the raw numbers appear without
                        // formatting.
                        distvMyRetailers.setText(String.valueOf(other.getTotal_retailer()));
                        distvMonthlySales.setText(String.valueOf(other.getMonthly_sale()));

                        // The balance is shown as "₹ " plus the double's string form, so 250.5
                        // shows "₹ 250.5" and -150.0 shows "₹ -150.0".
                        double wallet = other.getWallet();

                        tv_wallet_amount_dis.setText("₹ " + String.valueOf(wallet));

                        // A negative balance paints the wallet row red with white text and icon.
                        // Otherwise the row, text and icon go back to their plain colours.
                        if (wallet < 0) {

                            tv_wallet_amount_dis.setTextColor(
                                    getResources().getColor(android.R.color.white));

                            wallet_image.setColorFilter(
                                    getResources().getColor(android.R.color.white));

                            wallet_layout.setBackgroundColor(
                                    getResources().getColor(android.R.color.holo_red_light));

                        } else {

                            // Clearing the colour filter and both backgrounds undoes a red state
                            // left by an earlier negative reply, since this runs on every resume.
                            tv_wallet_amount_dis.setBackground(null);
                            tv_wallet_amount_dis.setTextColor(
                                    getResources().getColor(android.R.color.black));
                            wallet_image.clearColorFilter();
                            wallet_layout.setBackground(null);
                        }

                    } else {

                        // FALLBACK CASE (OTHER NULL)
                        distvMyRetailers.setText("0");
                        distvMonthlySales.setText("0");

                        // The fallback text has no "₹ " prefix and leaves the text colour, icon
                        // filter and row background as they were.
                        tv_wallet_amount_dis.setText("0");
                        tv_wallet_amount_dis.setBackground(null);

                        Log.e(TAG, "Dashboard Other is NULL");
                    }


                    // PARTY ORDERS
                    if (partyOrder != null) {

                        // Party-order cards take the four counts of the party section, each with
                        // the style matching its label.
                        setupStatCard(
                                view.findViewById(R.id.statNewOrders),
                                "New",
                                String.valueOf(partyOrder.getNewOrder()),
                                StatCardStyle.NEW
                        );

                        setupStatCard(
                                view.findViewById(R.id.statAcceptedOrders),
                                "Accept",
                                String.valueOf(partyOrder.getAcceptOrder()),
                                StatCardStyle.ACCEPT
                        );

                        setupStatCard(
                                view.findViewById(R.id.statRejectedOrders),
                                "Rejected",
                                String.valueOf(partyOrder.getRejectOrder()),
                                StatCardStyle.REJECTED
                        );

                        setupStatCard(
                                view.findViewById(R.id.statDeliveredOrders),
                                "Delivered",
                                String.valueOf(partyOrder.getDeliveredOrder()),
                                StatCardStyle.DELIVERED
                        );
                    }

                    // MY ORDERS
                    if (myOrder != null) {

                        // My-order cards use the same labels and styles but the counts from the
                        // my-order section.
                        setupStatCard(
                                view.findViewById(R.id.statRecentNew),
                                "New",
                                String.valueOf(myOrder.getNewOrder()),
                                StatCardStyle.NEW
                        );

                        setupStatCard(
                                view.findViewById(R.id.statRecentAccepted),
                                "Accept",
                                String.valueOf(myOrder.getAcceptOrder()),
                                StatCardStyle.ACCEPT
                        );

                        setupStatCard(
                                view.findViewById(R.id.statRecentRejected),
                                "Rejected",
                                String.valueOf(myOrder.getRejectOrder()),
                                StatCardStyle.REJECTED
                        );

                        setupStatCard(
                                view.findViewById(R.id.statRecentDelivered),
                                "Delivered",
                                String.valueOf(myOrder.getDeliveredOrder()),
                                StatCardStyle.DELIVERED
                        );
                    }
                }
            }

            @Override
            public void onFailure(
                    Call<DashboardResponse> call,
                    Throwable t) {

                // Failure only logs; the views keep whatever the previous reply or the layout put
                // in them.
                Log.e(TAG, "Dashboard API Failed", t);

            }
        });
    }

    /**
     * Re-fetches the dashboard each time the screen comes back to the foreground, so counts
     * changed in the order or complaint screens appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        View view = getView();

        // getView is null before onViewCreated and after onDestroyView, and fetchDashboardData
        // needs the view to find the stat cards.
        if (isAdded()
                && view != null
                && bearerToken != null
                && !bearerToken.isEmpty()) {

            fetchDashboardData(view);
        }
    }
}
