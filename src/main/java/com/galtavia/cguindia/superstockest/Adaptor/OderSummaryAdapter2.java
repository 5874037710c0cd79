/*
 * Shows each OrderSummaryModel as a card with a deliver button and colours the card by its status.
 * The adapter makes no network call and never changes the list. A click on the button only passes
 * the order and "DELIVERED" to the OnOrderStateChangeListener, which decides what happens next.
 * The button is hidden for rows already marked DELIVERED, and a tap on the card itself only shows
 * a toast with the order id.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.clicklistner.OnOrderStateChangeListener;
import com.galtavia.cguindia.superstockest.model.OrderSummaryModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;
import java.util.Locale;

public class OderSummaryAdapter2 extends RecyclerView.Adapter<OderSummaryAdapter2.OrderViewHolder> {

    /**
     * Held by reference and never checked for null, because getItemCount reads its size directly.
     */
    private final List<OrderSummaryModel> orderList;
    private final Context context;
    private final OnOrderStateChangeListener listener;

    public OderSummaryAdapter2(Context context, List<OrderSummaryModel> orderList, OnOrderStateChangeListener listener) {
        this.context = context;
        this.orderList = orderList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_summary_items_layout2, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderSummaryModel currentOrder = orderList.get(position);

        // Hide Button for delivered orders
        if ("DELIVERED".equalsIgnoreCase(currentOrder.getStatus())) {
            holder.btnDeliver.setVisibility(View.GONE); // Button gayab
        } else {
            // This explicit re-show is needed because a holder recycled from a delivered row would
            // otherwise keep the button hidden.
            holder.btnDeliver.setVisibility(View.VISIBLE); // Button wapas dikhao (recycled views)
        }

        // Bind Text Data
        holder.tvStatus.setText(currentOrder.getStatus().toUpperCase(Locale.ROOT));
        holder.tvCustomerName.setText("Name: " + currentOrder.getCustomerName());
        holder.tvMobile.setText("Mobile: " + currentOrder.getMobileNumber());
        holder.tvProductCount.setText("Product: " + currentOrder.getProductCount());
        holder.tvAddress.setText("Address: "+ currentOrder.getAddress());
        holder.tvDate.setText("Date: " + currentOrder.getOrderDate());
        holder.tvOrderId.setText("Invoice Id.: "+currentOrder.getOrderId());
        // The total is shown as the raw string after "Rs. ", with no number formatting or parsing,
        // so any value displays without throwing.
        holder.tvTotalAmount.setText("Total: Rs. "+ currentOrder.getTotalAmount());

        // Button Click Logic (Current Item se ID nikal kar)
        holder.btnDeliver.setOnClickListener(v -> {
            if (listener != null) {
                // Yahan hum bata rahe hain ki ye kaunsa order hai
                listener.onOrderMoved(currentOrder, "DELIVERED");
            }
        });

        // Dynamic Color Logic
        String status = currentOrder.getStatus().toUpperCase(Locale.ROOT);
        int statusTextColor;
        int cardBackgroundColor;

        // Only the two listed cases get their own colours. Every other status, matched after
        // upper-casing, gets the gray default.
        switch (status) {
            case "SHIPPED":
                statusTextColor = ContextCompat.getColor(context, R.color.status_shipped_purple);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_shipped);
                break;
            case "DELIVER":
                statusTextColor = ContextCompat.getColor(context, R.color.status_deliver_green);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_deliver);
                break;
            default:
                statusTextColor = ContextCompat.getColor(context, R.color.status_default_gray);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_default);
                break;
        }

        // Apply Colors
        holder.tvStatus.setTextColor(statusTextColor);
        holder.tvTotalAmount.setTextColor(statusTextColor);

        holder.cardView.setCardBackgroundColor(cardBackgroundColor);

        // itemView is the same view as cardView, so a card tap only shows this toast.
        holder.itemView.setOnClickListener(v ->
                Toast.makeText(context, "Clicked on Order ID: " + currentOrder.getOrderId(), Toast.LENGTH_SHORT).show()
        );
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvCustomerName, tvMobile, tvProductCount, tvAddress,
                tvStatus, tvDate, tvOrderId, tvTotalAmount;

        MaterialCardView cardView;
        MaterialButton btnDeliver;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout root must be a MaterialCardView, or this cast throws ClassCastException.
            cardView = (MaterialCardView) itemView;
            // Findying id
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName2);
            tvMobile = itemView.findViewById(R.id.tvMobile2);
            tvProductCount = itemView.findViewById(R.id.tvProductCount2);
            tvAddress = itemView.findViewById(R.id.tvAddress2);
            tvStatus = itemView.findViewById(R.id.tvStatus2);
            tvDate = itemView.findViewById(R.id.tvDate2);
            tvOrderId = itemView.findViewById(R.id.tvInvoiceId);
            tvTotalAmount= itemView.findViewById(R.id.tvTotalAmount2);
            btnDeliver = itemView.findViewById(R.id.btnMarkDelivered);
        }
    }

}
