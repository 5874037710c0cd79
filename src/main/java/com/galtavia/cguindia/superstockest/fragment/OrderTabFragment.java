/*
 * Base of each order-status tab. A subclass passes its layout, RecyclerView id, order_type and
 * whether the tab shows party orders. onViewCreated reads the token and role from cgu_prefs, picks
 * the adapter and calls getOrders. getOrders sends the request, and its callback refills the
 * single orderList the adapter shares and switches between the list, the progress bar and the
 * message. For party tabs the adapter also receives getOrders, which it can call to reload the
 * tab.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.OrderModel;
import com.galtavia.cguindia.Model.OrderResponseModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.Adaptor.MyOrderAdapter;
import com.galtavia.cguindia.superstockest.Adaptor.OderSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order tab: lists the orders of one order_type from get-orders, or shows an empty or error
 * message. Own (purchase) orders are asked for with the signed-in role as user_type and shown with
 * MyOrderAdapter; party orders are asked for with user_type "retailer", as
 * PendingOrderDistributorFragment does, and shown with OderSummaryAdapter, which can move them on.
 */
public abstract class OrderTabFragment extends Fragment {

    /**
     * Each subclass fixes these through the constructor: orderType is sent as order_type, and
     * partyOrders chooses both user_type and the adapter.
     */
    private final int recyclerId;
    private final String orderType;
    private final boolean partyOrders;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView txtEmpty;

    /**
     * This list is final and shared with the adapter, so replacing it with a new list would leave
     * the adapter showing the old one.
     */
    private final List<OrderModel> orderList = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;

    /**
     * These are kept from onViewCreated so reloads reuse them without reading preferences again.
     */
    private String bearerToken = "";
    private String roleUser = "";

    protected OrderTabFragment(int layoutId, int recyclerId, String orderType, boolean partyOrders) {
        // Fragment(int) inflates this layout in onCreateView, so subclasses need no onCreateView.
        super(layoutId);
        this.recyclerId = recyclerId;
        this.orderType = orderType;
        this.partyOrders = partyOrders;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        // The role defaults to "", which is then sent as user_type for own-order tabs.
        String roleName = sp.getString("user_role", "");

        // Without a token the header is left as "" and the request is still made.
        if (token == null || token.isEmpty()) {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            bearerToken = "Bearer " + token;
        }
        roleUser = roleName;

        recyclerView = view.findViewById(recyclerId);
        progressBar = view.findViewById(R.id.progressLoading);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        txtEmpty = view.findViewById(R.id.txtEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter holds this same list, so reloads clear and refill it.
        if (partyOrders) {
            // The adapter gets a reference to getOrders that is bound to this fragment, so a call
            // from it reloads this tab.
            adapter = new OderSummaryAdapter(getContext(), orderList, this::getOrders);
        } else {
            adapter = new MyOrderAdapter(getContext(), orderList);
        }
        recyclerView.setAdapter(adapter);

        getOrders();
    }

    /**
     * Loads the tab's orders again. Does nothing before the view exists.
     */
    public void getOrders() {
        // A call before onViewCreated finds the views unset and returns.
        if (recyclerView == null) return;

        // While loading, only the progress bar is visible.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        ApiService apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        // Party tabs ask as "retailer"; own-order tabs ask as the stored role. For example,
        // DeliveryFragment sends its role together with "delivered".
        String userType = partyOrders ? "retailer" : roleUser;

        apiService.getOrders(bearerToken, userType, orderType).enqueue(new Callback<OrderResponseModel>() {
            @Override
            public void onResponse(Call<OrderResponseModel> call, Response<OrderResponseModel> response) {
                // The response can arrive after the fragment has left the screen; this check stops
                // view updates on a fragment with no view.
                if (!isAdded() || getView() == null) return;
                progressBar.setVisibility(View.GONE);

                // A body whose status is false is handled like an HTTP failure.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    // Clearing and then refilling keeps the same list object, which is the one the
                    // adapter reads.
                    orderList.clear();
                    orderList.addAll(response.body().getData());
                    // An empty but successful result shows "No orders found" and keeps the
                    // RecyclerView hidden.
                    if (orderList.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        txtEmpty.setText("No orders found");
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // The whole list is refreshed, because every row may have changed.
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the earlier rows stay in orderList, but the list stays hidden
                    // from the loading state, so only the message shows.
                    emptyLayout.setVisibility(View.VISIBLE);
                    txtEmpty.setText("Failed to load orders");
                }
            }

            @Override
            public void onFailure(Call<OrderResponseModel> call, Throwable t) {
                if (!isAdded() || getView() == null) return;
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                txtEmpty.setText("Something went wrong");
                // The exception's own message is also shown in a toast, in addition to the fixed
                // text.
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
