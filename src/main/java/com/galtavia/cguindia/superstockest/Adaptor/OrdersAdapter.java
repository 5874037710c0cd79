/*
 * Shows each string of the given list as one row of the platform's simple_list_item_1 layout,
 * binding the string at a position to that layout's text1 view. The list is held by reference, so
 * a caller that changes it must notify the adapter before rows update.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A plain list of order lines, one text row each.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    private final List<String> orders;

    public OrdersAdapter(List<String> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent's context means the adapter needs no Context of its own.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        holder.tvOrder.setText(orders.get(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrder;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            // text1 is the single TextView inside android.R.layout.simple_list_item_1.
            tvOrder = itemView.findViewById(android.R.id.text1);
        }
    }
}
