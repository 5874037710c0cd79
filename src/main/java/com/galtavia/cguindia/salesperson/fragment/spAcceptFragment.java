/*
 * Shows the accepted-orders list: three fixed order labels in a vertical RecyclerView, displayed
 * through `OrdersAdapter`. The labels are written in `onCreateView`, with no loading, selection or
 * other state.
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

public class spAcceptFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ss_fragment_accept, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerAccept);
        // A vertical linear layout shows one order per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A fixed-size list built in place; rows appear in this order.
        List<String> orders = Arrays.asList("Order #101 - Accepted", "Order #102 - Accepted", "Order #103 - Accepted");
        OrdersAdapter adapter = new OrdersAdapter(orders);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
