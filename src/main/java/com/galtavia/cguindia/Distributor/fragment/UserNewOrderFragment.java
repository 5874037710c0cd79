/*
 * Shows the retailer orders that have status "new". onViewCreated reads the auth token and role
 * from "cgu_prefs", attaches an OderSummaryAdapter that wraps orderList, and calls getOrders.
 * getOrders fetches the orders asynchronously and refills that same list in place. It also
 * switches between the progress bar, the list and the empty-state layout. When the adapter reports
 * a changed order status, getOrders runs again, so the list is reloaded from the server.
 */
package com.galtavia.cguindia.Distributor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.OrderModel;
import com.galtavia.cguindia.Model.OrderResponseModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.superstockest.Adaptor.OderSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserNewOrderFragment extends Fragment {


    private RecyclerView recyclerView;
    private OderSummaryAdapter adapter;
    /**
     * This same list instance is handed to the adapter; getOrders clears and refills it instead of
     * replacing it, so the adapter keeps seeing current data.
     */
    private List<OrderModel> orderList;
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView txtEmpty;
    
    private String bearerToken = "";
    /**
     * Copied from the stored user_role only when a token exists; otherwise it stays empty.
     */
    private String roleUser = "";
    public UserNewOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_new_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sp = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sp.getString("auth_token", null);
        String roleName=sp.getString("user_role",null);
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
            roleUser=roleName;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
        }
        recyclerView = view.findViewById(R.id.recyclerNew_dis_order);

        progressBar=view.findViewById(R.id.progressLoading);
        emptyLayout=view.findViewById(R.id.emptyLayout);
        txtEmpty=view.findViewById(R.id.txtEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        orderList = new ArrayList<>();
        // The callback uses adapter, which is assigned just below. This order works because
        // Retrofit delivers enqueue callbacks later on the main thread, after onViewCreated has
        // returned.
        getOrders();
        // Each status change reported by a row triggers a full reload from the server.
        adapter = new OderSummaryAdapter(getContext(),orderList, new OderSummaryAdapter.OnOrderStatusChangedListener() {
            @Override
            public void onStatusChanged() {
                getOrders();
            }
        });
        recyclerView.setAdapter(adapter);
    }
    private void getOrders() {

        // While loading, only the spinner is visible; the response callback decides whether the
        // list or the empty layout is shown.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        ApiService apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        // Requests orders for the "retailer" role with status "new", sending the bearer value even
        // when it is empty.
        Call<OrderResponseModel> call = apiService.getOrders(bearerToken,"retailer","new");

        call.enqueue(new Callback<OrderResponseModel>() {
            @Override
            public void onResponse(Call<OrderResponseModel> call, Response<OrderResponseModel> response) {
                progressBar.setVisibility(View.GONE);
                // Success needs an HTTP success code, a body, and the body's own status flag set
                // to true.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    orderList.clear();
                    orderList.addAll(response.body().getData());
                    if (orderList.isEmpty()) {
                        txtEmpty.setText("No orders");
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The list is still hidden from the start of getOrders, so only the failure
                    // message shows, and orderList keeps its previous contents.
                    emptyLayout.setVisibility(View.VISIBLE);
                    txtEmpty.setText("Failed to load orders");
                }
            }

            @Override
            public void onFailure(Call<OrderResponseModel> call, Throwable t) {
                // Stops here if the fragment was removed while the request was running, before any
                // view or context is used.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                txtEmpty.setText("Something went wrong");
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
