/*
 * Shows the rejected-orders list: three fixed order labels, each with its rejection reason, in a
 * vertical RecyclerView through `OrdersAdapter`. The setup matches the accepted-orders screen
 * except for the layout, the RecyclerView id and the labels.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.OrdersAdapter;

import java.util.Arrays;
import java.util.List;

public class spRejectFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ss_fragment_reject, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerReject);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each label carries its rejection reason in parentheses, so the adapter needs only a
        // plain string per row.
        List<String> orders = Arrays.asList("Order #201 - Rejected (Out of Stock)", "Order #202 - Rejected (Invalid Address)", "Order #203 - Rejected (Payment Failed)");
        OrdersAdapter adapter = new OrdersAdapter(orders);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
