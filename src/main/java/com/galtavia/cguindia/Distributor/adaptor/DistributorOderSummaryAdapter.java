/*
 * Shows order summaries as cards in a RecyclerView. Each bind writes the order's fields as
 * labelled text. It then picks a text colour and a card colour from the upper-cased status, and
 * applies the text colour to both the status and total views. The statuses matched are NEW,
 * ACCEPT, COMPLETED, CANCELLED and PENDING; any other status gets the gray default pair. Tapping a
 * row shows a toast with that order's id.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.model.DistributorOrderSummaryModel;
import com.galtavia.cguindia.R;
import com.google.android.material.card.MaterialCardView;

import java.util.List;
import java.util.Locale;

public class DistributorOderSummaryAdapter extends RecyclerView.Adapter<DistributorOderSummaryAdapter.OrderViewHolder> {

    private final Context context;
    private final List<DistributorOrderSummaryModel> orderList;

    public DistributorOderSummaryAdapter(Context context, List<DistributorOrderSummaryModel> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while colours and toasts use the context passed to
        // the constructor.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_summary_items_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        DistributorOrderSummaryModel currentOrder = orderList.get(position);

        // getStatus() must not be null, since toUpperCase is called on it both here and in the
        // switch. Locale.ROOT keeps the result the same on every device language. For example,
        // "pending" becomes "PENDING" even under a Turkish locale, where i would otherwise turn
        // into a dotted capital.
        holder.tvStatus.setText(currentOrder.getStatus().toUpperCase(Locale.ROOT));
        holder.tvCustomerName.setText("Name: " + currentOrder.getCustomerName());
        holder.tvMobile.setText("Mobile: " + currentOrder.getMobileNumber());
        holder.tvProductCount.setText("Product: " + currentOrder.getProductCount());
        holder.tvAddress.setText("Address: " + currentOrder.getAddress());
        holder.tvDate.setText("Date: " + currentOrder.getOrderDate());
        holder.tvOrderId.setText("Order Id.: " + currentOrder.getOrderId());
        // The total is appended exactly as getTotalAmount returns it, with no number or currency
        // formatting.
        holder.tvTotalAmount.setText("Total: Rs. " + currentOrder.getTotalAmount());

        int dynamicTextColor;
        int dynamicBackgroundColor;

        // Matching is exact after upper-casing. "Accepted" becomes "ACCEPTED", which is not
        // "ACCEPT", and "completed " with a trailing space also misses, so both fall to the
        // default gray.
        switch (currentOrder.getStatus().toUpperCase(Locale.ROOT)) {
            case "NEW":
                dynamicTextColor = ContextCompat.getColor(context, R.color.status_new_orange);
                dynamicBackgroundColor = ContextCompat.getColor(context, R.color.background_new);
                break;
            case "ACCEPT":
                dynamicTextColor = ContextCompat.getColor(context, R.color.status_accept_blue);
                dynamicBackgroundColor = ContextCompat.getColor(context, R.color.background_accept);
                break;

            case "COMPLETED":
                // COMPLETED uses the shipped colour resources.
                dynamicTextColor = ContextCompat.getColor(context, R.color.status_shipped_purple);
                dynamicBackgroundColor = ContextCompat.getColor(context, R.color.background_shipped);
                break;
            case "CANCELLED":
                dynamicTextColor = ContextCompat.getColor(context, R.color.status_cancelled_red);
                dynamicBackgroundColor = ContextCompat.getColor(context, R.color.background_cancelled);
                break;
            case "PENDING":
                dynamicTextColor = ContextCompat.getColor(context, R.color.status_pending);
                dynamicBackgroundColor = ContextCompat.getColor(context, R.color.background_pending);
                break;
            default:
                dynamicTextColor = ContextCompat.getColor(context, R.color.status_default_gray);
                dynamicBackgroundColor = ContextCompat.getColor(context, R.color.background_default);
                break;
        }

        // The colours are set on every bind, the default case included, so a recycled card never
        // keeps an earlier order's colours.
        holder.tvStatus.setTextColor(dynamicTextColor);
        holder.tvTotalAmount.setTextColor(dynamicTextColor);
        holder.cardView.setCardBackgroundColor(dynamicBackgroundColor);

        // The listener is replaced on every bind and captures currentOrder, so a tap reports the
        // order this row last showed.
        holder.itemView.setOnClickListener(v -> {
            Toast.makeText(context, "Clicked on Order ID: " + currentOrder.getOrderId(), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }


    /**
     * Static because it only stores view references and needs nothing from the adapter instance.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        TextView tvCustomerName, tvMobile, tvProductCount, tvAddress, tvStatus, tvDate, tvOrderId, tvTotalAmount;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of order_summary_items_layout to be a MaterialCardView.
            // Otherwise creating a holder throws ClassCastException.
            cardView = (MaterialCardView) itemView;
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProductCount = itemView.findViewById(R.id.tvProductCount);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
        }
    }
}
