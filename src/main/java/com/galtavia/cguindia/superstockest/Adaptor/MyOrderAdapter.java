/*
 * Shows the user's orders as colour-coded cards and opens an order's details when its card is
 * tapped. Binding fills the labelled text fields, formats the grand total as Indian-locale
 * currency, and maps the upper-cased status to a text colour and a card background. The tap builds
 * an Intent for OrderDetailsItemActivity carrying the order id, grand total, status and the
 * order's items serialized to JSON with Gson. Both lists are final references owned by the caller,
 * and a null list yields no rows.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.OrderModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.activity.OrderDetailsItemActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.OrderViewHolder> {
    private final List<OrderModel> orderList;
    private final Context context; // A reference to the context (e.g., Activity)

    public MyOrderAdapter(Context context, List<OrderModel> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while colours and the click Intent use the stored
        // context.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_order_item_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderModel currentOrder = orderList.get(position);
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        holder.tvCustomerName.setText("Name: " + currentOrder.getName());
        holder.tvMobile.setText("Mobile: " + currentOrder.getMobile());
        holder.tvProductCount.setText("Product: " + currentOrder.getTotalProduct());
        holder.tvAddress.setText("Address: " + currentOrder.getAddress());
        holder.tvDate.setText("Date: " + currentOrder.getCreatedAt());
        holder.tvOrderId.setText("Order Id.: " + currentOrder.getOrderId());
        // The grand total is a String parsed to double, so a null or non-numeric value throws
        // while binding; "2499.5" shows as "Total: ₹2,499.50".
        holder.tvTotalAmount.setText("Total: " + formatter.format(Double.parseDouble(currentOrder.getGrandTotal())));

        int statusTextColor, cardBackgroundColor;
        // Upper-casing with Locale.ROOT keeps matching independent of the device language, so
        // "pending" and "Pending" both hit the PENDING case. Any status not listed falls to the
        // default gray resources. Each case assigns both variables, which the compiler requires
        // before they are read below.
        switch (currentOrder.getStatus().toUpperCase(Locale.ROOT)) {
            case "COMPLETED" -> {
                statusTextColor = ContextCompat.getColor(context, R.color.status_shipped_purple);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_shipped);
            }
            case "PENDING" -> {
                // These cases use literal hex colour strings parsed on every bind, not colour
                // resources.
                statusTextColor = android.graphics.Color.parseColor("#E78900");
                cardBackgroundColor = android.graphics.Color.parseColor("#FFFDEA");
            }
            case "CANCELLED" -> {
                statusTextColor = ContextCompat.getColor(context, R.color.status_cancelled_red);
                cardBackgroundColor = android.graphics.Color.parseColor("#FFEAE8");
            }
            case "ACCEPT" -> {
                statusTextColor = ContextCompat.getColor(context, R.color.status_deliver_green);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_deliver);
            }
            case "NEW" -> {
                statusTextColor = Color.parseColor("#00BD5D");
                cardBackgroundColor = Color.parseColor("#E3FDF2");
            }
            default -> {
                statusTextColor = ContextCompat.getColor(context, R.color.status_default_gray);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_default);
            }
        }
        // The status colour is applied to both the status label and the total, so the amount
        // matches the status.
        holder.tvStatus.setTextColor(statusTextColor);
        // The label shows the same upper-cased form that was matched above.
        holder.tvStatus.setText(currentOrder.getStatus().toUpperCase(Locale.ROOT));
        holder.tvTotalAmount.setTextColor(statusTextColor);
        holder.cardView.setCardBackgroundColor(cardBackgroundColor);

        // A new listener is set on every bind and captures this row's order object, replacing the
        // one a recycled card had from its previous order.
        holder.cardView.setOnClickListener(v -> {
            Intent intent = new Intent(context, OrderDetailsItemActivity.class);
            intent.putExtra("order_id", currentOrder.getOrderId());
            intent.putExtra("grand_total", currentOrder.getGrandTotal());
            Gson gson = new Gson();
            // The item list is turned into one JSON String so it can travel as a plain String
            // extra under "order_items".
            String itemsJson = gson.toJson(currentOrder.getOrderItems());
            intent.putExtra("order_items", itemsJson);
            intent.putExtra("order_status", currentOrder.getStatus());
            // Starting from a context that is not an Activity would need FLAG_ACTIVITY_NEW_TASK,
            // which is not set here.
            context.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {return orderList == null ? 0 : orderList.size();}

    /**
     * Static holder: it only keeps view references and cannot reach the adapter's fields.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        TextView tvCustomerName, tvMobile, tvProductCount, tvAddress, tvStatus, tvDate, tvOrderId, tvTotalAmount;
        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (MaterialCardView) itemView;
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName_my_order);
            tvMobile = itemView.findViewById(R.id.tvMobile_my_order);
            tvProductCount = itemView.findViewById(R.id.tvProductCount_my_order);
            tvAddress = itemView.findViewById(R.id.tvAddress_my_order);
            tvAddress = itemView.findViewById(R.id.tvAddress_my_order);
            tvStatus = itemView.findViewById(R.id.tvStatus_my_order);
            tvDate = itemView.findViewById(R.id.tvDate_my_order);
            tvOrderId = itemView.findViewById(R.id.tvOrderId_my_order);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount_my_order);
        }
    }
}
