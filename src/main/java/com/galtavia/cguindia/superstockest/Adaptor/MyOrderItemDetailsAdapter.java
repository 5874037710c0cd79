/*
 * Shows the items of one order as cards, each with a product image, name, quantity, price and
 * total. RecyclerView calls onBindViewHolder, which hands the item and its position to the
 * holder's bind method to fill the views. Images are loaded with Glide, which shows the app logo
 * while loading and when loading fails. The product list and the listener come from the caller and
 * are kept as final references.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MyOrderItemDetailsAdapter extends RecyclerView.Adapter<MyOrderItemDetailsAdapter.ViewHolder> {

    private final Context context;
    private final List<OrderItemModel> productList;
    private final OrderSummaryListener listener;

    /**
     * A currency formatter for the en-IN locale, built once per adapter instead of once per bind.
     */
    private final NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

    /**
     * Callbacks that carry the row position together with its item.
     */
    public interface OrderSummaryListener {
        void onEditQuantityClicked(int position, OrderItemModel item);
        void onProductUpdated(int position, OrderItemModel item);
    }

    public MyOrderItemDetailsAdapter(Context context, List<OrderItemModel> productList, OrderSummaryListener listener) {
        this.context = context;
        this.productList = productList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_item_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position passed is the one at bind time, and bind receives it along with the item.
        holder.bind(productList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductImage;
        TextView tvProductName, tvMRP, tvOrderQuantity, tvAfterDiscount;
        MaterialCardView cardView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of order_item_list_layout to be a MaterialCardView.
            cardView = (MaterialCardView) itemView;
            ivProductImage = itemView.findViewById(R.id.ivProductImage_ord_my);
            tvProductName = itemView.findViewById(R.id.tvProductName_ord_my);
            tvMRP = itemView.findViewById(R.id.tvMRP_ord_my);
            tvOrderQuantity = itemView.findViewById(R.id.tvOrderQuantity_ord_my);
            tvAfterDiscount = itemView.findViewById(R.id.tvAfterDiscount_ord_my);

        }

        void bind(OrderItemModel product, int position) {
            // Glide ties the request to the context's lifecycle and cancels any earlier load into
            // this recycled ImageView before starting the new one.
            Glide.with(context)
                    .load(product.getPrimaryImage())
                    .placeholder(R.drawable.cgulogo)
                    .error(R.drawable.cgulogo)
                    .into(ivProductImage);

            tvProductName.setText(product.getProductName());

            // The view named for MRP is given the quantity text, and the view named for order
            // quantity (next) is given the price text.
            tvMRP.setText("Quantity: "+product.getQuantity());

            tvOrderQuantity.setText("Price: : "+product.getPrice());

            // Shows the item's grand total as plain text, without currency formatting.
            tvAfterDiscount.setText("Total: "+product.getGrandTotal());

            product.getStatus();
        }
    }
}
