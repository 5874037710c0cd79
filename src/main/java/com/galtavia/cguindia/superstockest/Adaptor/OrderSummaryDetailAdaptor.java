/*
 * Binds each order item to a card showing its image, id, name, quantity, discount and total, plus
 * Accept, Reject and Edit quantity buttons. bind first folds a null, "checkout" or "pending" item
 * status into an empty string, then derives the badge, button texts, card alpha and border from
 * the quantity-edited flag and that status. Accept and Reject write the new status straight into
 * the item model, report it through OrderSummaryListener and redraw the row. Edit quantity only
 * hands the item to the listener. The order-level status passed in decides whether Edit quantity
 * is shown at all.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Model.OrderItemModel;
import com.galtavia.cguindia.R;
import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class OrderSummaryDetailAdaptor extends RecyclerView.Adapter<OrderSummaryDetailAdaptor.ViewHolder> {

    private final Context context;
    /**
     * Items are read by index and changed in place by bind and the click handlers, so status
     * changes land in the same list object the caller passed in.
     */
    private final List<OrderItemModel> productList;
    private final OrderSummaryListener listener;
    /**
     * Order-level status: when it equals "PENDING" ignoring case, every row hides its Edit
     * quantity button.
     */
    private String orderStatus;

    // Add a number formatter for Indian currency
    private final NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    public OrderSummaryDetailAdaptor(Context context, List<OrderItemModel> productList, OrderSummaryListener listener, OnStatusSelectListener listenerstatus,String orderStatus) {
        this.context = context;
        this.productList = productList;
        this.listener = listener;
        this.orderStatus = orderStatus;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_order_summary_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is captured by the click handlers so they can report it and refresh that
        // same row.
        holder.bind(productList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivProductImage;
        TextView tvProductName, tvMRP, tvOrderQuantity,tvDiscount,tvAfterDiscount, tvEditedBadge;
        Button btnAccept, btnReject, btnEditQuantity;
        MaterialCardView cardView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root must be a MaterialCardView, or this cast throws; bind relies
            // on it to set the card's alpha and stroke.
            cardView = (MaterialCardView) itemView;
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvMRP = itemView.findViewById(R.id.tvMRP);
            tvOrderQuantity = itemView.findViewById(R.id.tvOrderQuantity);
            tvDiscount = itemView.findViewById(R.id.tvDiscount);
            tvAfterDiscount = itemView.findViewById(R.id.tvAfterDiscount);
            tvEditedBadge = itemView.findViewById(R.id.tvEditedBadge);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            btnReject = itemView.findViewById(R.id.btnReject);
            btnEditQuantity = itemView.findViewById(R.id.btnEditQuantity);
        }

        void bind(OrderItemModel product, int position) {
            // Rewrites the model itself, so null, "checkout" and "pending" all become an empty
            // status, meaning no decision yet; such rows later get the orange border.
            if (product.getStatus()==null || product.getStatus().equalsIgnoreCase("checkout") || product.getStatus().equalsIgnoreCase("pending")) {
                product.setStatus("");
            }
            // Load Product Image
            Glide.with(context)
                    .load(product.getPrimaryImage())
                    .placeholder(R.drawable.cgulogo)
                    .error(R.drawable.cgulogo)
                    .into(ivProductImage);

            // Display Product Info
            tvMRP.setText("Id: " + product.getId());
            tvProductName.setText(product.getProductName());
            if ("PENDING".equalsIgnoreCase(orderStatus)) {
                btnEditQuantity.setVisibility(View.GONE);
            } else {
                btnEditQuantity.setVisibility(View.VISIBLE);
            }
            tvOrderQuantity.setText("Qty: " + product.getQuantity());
            tvDiscount.setText("Discount: " + product.getDiscount_value());
            tvAfterDiscount.setText("Total: " + product.getGrandTotal());
            // Reset State (for recycling)
            tvEditedBadge.setVisibility(View.GONE);
            btnAccept.setVisibility(View.VISIBLE);
            btnReject.setVisibility(View.VISIBLE);

            // After the normalization above this is never null; the fallback only protects the
            // comparisons below.
            String status = product.getStatus() != null ? product.getStatus() : "";

            // EDITED product
            if (product.isQuantityEdited()) {
                // An edited quantity outranks any status: the badge reads Edited and both decision
                // buttons are hidden, leaving only Edit quantity on the row.
                tvEditedBadge.setVisibility(View.VISIBLE);
                tvEditedBadge.setText("Edited");
                tvEditedBadge.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
                btnAccept.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);

            } else if (status.equalsIgnoreCase("accept")) {
                tvEditedBadge.setVisibility(View.VISIBLE);
                tvEditedBadge.setText("Accepted");
                tvEditedBadge.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));

            } else if (status.equalsIgnoreCase("reject")) {
                tvEditedBadge.setVisibility(View.VISIBLE);
                tvEditedBadge.setText("Rejected");
                tvEditedBadge.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                // This disable is undone by the reset below, and the later status branch disables
                // the button again for rejected rows.
                btnEditQuantity.setEnabled(false);
                cardView.setAlpha(0.5f);
            }

            // ===========================
            // RESET DISABLE STATE
            // ===========================


            btnAccept.setEnabled(true);
            btnReject.setEnabled(true);
            btnEditQuantity.setEnabled(true);


            // Recycled views keep their earlier alpha, texts and enabled state, so every branch
            // sets all of them. For example, a row rebound from "reject" to an empty status goes
            // back to alpha 1, the texts Accept and Reject, and an enabled edit button.
            if ("accept".equalsIgnoreCase(status)) {
                cardView.setAlpha(1f);
                btnAccept.setText("Accepted");
                btnReject.setText("Reject");
            } else if ("reject".equalsIgnoreCase(status)) {
                cardView.setAlpha(0.5f);
                btnAccept.setText("Accept");
                btnReject.setText("Rejected");
                btnEditQuantity.setEnabled(false);
            } else {
                cardView.setAlpha(1f);
                btnAccept.setText("Accept");
                btnReject.setText("Reject");
            }

            // ===========================
            // BUTTON LISTENERS
            // ===========================
            // Accept Product
            btnAccept.setOnClickListener(v -> {
                // The model change is what persists: notifyItemChanged rebinds the row from the
                // model, so the lowercase badge text set below is replaced by "Accepted" on
                // rebind.
                product.setStatus("accept");
                tvEditedBadge.setVisibility(View.VISIBLE);
                tvEditedBadge.setText("accepted");
                listener.onProductUpdated(position, product);
                notifyItemChanged(position);
            });

            // Reject Product
            btnReject.setOnClickListener(v -> {
                // As with Accept, these direct view changes are overwritten by the rebind, which
                // derives the same rejected look from the stored status.
                product.setStatus("reject");
                tvEditedBadge.setVisibility(View.VISIBLE);
                tvEditedBadge.setText("Rejected");
                cardView.setAlpha(0.5f);
                btnEditQuantity.setEnabled(false);
                listener.onProductUpdated(position, product);
                notifyItemChanged(position);
            });


            // Edit Quantity
            btnEditQuantity.setOnClickListener(v -> {
                // The host's quantity dialog marks the item edited and accepted once a quantity is
                // entered.
                listener.onEditQuantityClicked(position, product);
            });

            // Highlight border if no action
            if (status.isEmpty()) {
                // Any non-empty status clears the border, so only undecided rows, such as one that
                // arrived as "pending", stay outlined in orange.
                cardView.setStrokeWidth(3);
                cardView.setStrokeColor(context.getResources().getColor(android.R.color.holo_orange_dark));
            } else {
                cardView.setStrokeWidth(0);
            }
        }

    }


    // ------------------------------
    // Callback Interface
    // ------------------------------
    public interface OrderSummaryListener {
        /**
         * Called with the bound position and item when Edit quantity is tapped; the adapter itself
         * changes nothing for this button.
         */
        void onEditQuantityClicked(int position, OrderItemModel product);
        /**
         * Called after Accept or Reject has already written "accept" or "reject" into the item,
         * and before the row is redrawn.
         */
        void onProductUpdated(int position, OrderItemModel item);
    }

    public interface OnStatusSelectListener {
        void onStatusSelected(String status);
    }

}
