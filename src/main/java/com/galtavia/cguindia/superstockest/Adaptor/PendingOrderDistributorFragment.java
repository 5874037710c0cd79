/*
 * Shows the retailer orders whose status is pending, with a spinner while loading and an empty
 * panel when there are none or the request fails. onViewCreated reads the saved auth token, builds
 * the list and adapter, then calls getOrders. getOrders fetches through Retrofit and refills the
 * list it shares with the adapter. getOrders is also handed to the adapter as a callback, so the
 * adapter can start the same fetch again.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingOrderDistributorFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView txtEmpty;

    /**
     * Created once in onViewCreated and shared with the adapter; getOrders refills this same
     * instance instead of replacing it, so the adapter always reads the current data.
     */
    private List<OrderModel> orderList;
    private OderSummaryAdapter adapter;

    /**
     * Sent as the authorization header. It stays empty when no token is saved, and the request is
     * still made with it.
     */
    private String bearerToken = "";
    private String roleUser = "";

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_pending_order_distributor,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Fetch auth token */
        SharedPreferences sp =
                requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", null);
        String roleName = sp.getString("user_role", null);

        // An empty saved token counts as missing; the role is read into roleUser only when a token
        // exists.
        if (token == null || token.isEmpty()) {
            Toast.makeText(requireContext(),
                    "No auth token found. Login first.",
                    Toast.LENGTH_SHORT).show();
            bearerToken = "";
        } else {
            bearerToken = "Bearer " + token;
            roleUser = roleName;
        }

        /* Init views */
        recyclerView = view.findViewById(R.id.recyclerPending_order_dis);
        progressBar = view.findViewById(R.id.progressLoading_pen);
        emptyLayout = view.findViewById(R.id.emptyLayout_pen);
        txtEmpty = view.findViewById(R.id.txtEmpty_pen);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        /* Adapter */
        orderList = new ArrayList<>();
        adapter = new OderSummaryAdapter(getContext(), orderList,this::getOrders);
        recyclerView.setAdapter(adapter);

        /* Call API */
        getOrders();
    }

    private void getOrders() {

        // Only the spinner shows while a request is in flight; the response handlers decide
        // whether the list or the empty panel comes back.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        ApiService apiService =
                ApiClient.getClient(getContext()).create(ApiService.class);

        Call<OrderResponseModel> call =
                apiService.getOrders(bearerToken,"retailer","pending");

        call.enqueue(new Callback<OrderResponseModel>() {
            @Override
            public void onResponse(
                    Call<OrderResponseModel> call,
                    Response<OrderResponseModel> response) {

                progressBar.setVisibility(View.GONE);

                // All three checks must pass. A non-2xx response, a missing body or a body whose
                // status flag is false each fall through to the failure text.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()) {

                    // Clearing and refilling in place keeps the adapter's reference valid; an
                    // empty data list shows the empty panel instead of the list.
                    orderList.clear();
                    orderList.addAll(response.body().getData());
                    if (orderList.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    txtEmpty.setText("Failed to load pending orders");
                }
            }

            @Override
            public void onFailure(Call<OrderResponseModel> call, Throwable t) {
                // Returns early once the fragment is detached, because getContext is then null and
                // these views are no longer on screen.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                txtEmpty.setText("Something went wrong");
                Toast.makeText(getContext(),
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
