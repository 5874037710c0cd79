/*
 * Shows cart lines with image, name, price and an editable quantity. It reports quantity edits and
 * removals to the caller through two listener interfaces, plus a Runnable for recalculating
 * totals. A quantity edit is committed when the keyboard action fires or the field loses focus;
 * commitQuantity clamps it to at least 1, writes it into the CartItem, calls the listeners and
 * rebinds the row. Removal is requested only after a confirmation dialog, and the adapter leaves
 * removing the item from its list to the listener.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Model.CartItem;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.CartProduct;

import java.util.List;

public class SPCartAdapter
        extends RecyclerView.Adapter<SPCartAdapter.CartViewHolder> {

    private final Context context;
    /**
     * Shared with the caller. commitQuantity changes item quantities in place, but the adapter
     * never removes entries itself.
     */
    private final List<CartItem> cartItemList;
    /**
     * Optional. It runs after every committed quantity and is skipped when null.
     */
    private final Runnable updateTotalCallback;
    private final OnQuantityUpdateListener quantityUpdateListener;
    private final OnRemoveCartListener removeCartListener;

    public SPCartAdapter(Context context,
                         List<CartItem> cartItemList,
                         Runnable updateTotalCallback,
                         OnQuantityUpdateListener quantityUpdateListener,
                         OnRemoveCartListener removeCartListener) {

        this.context = context;
        this.cartItemList = cartItemList;
        this.updateTotalCallback = updateTotalCallback;
        this.quantityUpdateListener = quantityUpdateListener;
        this.removeCartListener = removeCartListener;
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.ss_cart_item, parent, false);

        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder,
                                 int position) {

        CartItem item = cartItemList.get(position);
        CartProduct product = item.getProduct();

        /* ================= DATA BIND ================= */

        holder.tvTitle.setText(product.getProductName());
        holder.tvPrice.setText("₹ " + item.getPrice());

        // A stored quantity of zero or less displays as 1 without changing the item; a stored 5
        // shows 5.
        int qty = Math.max(1, item.getQuantity());
        holder.tvQuantity.setText(String.valueOf(qty));
        // The cursor stays hidden until the field is tapped, so the idle field looks like a label.
        holder.tvQuantity.setCursorVisible(false);

        String imageUrl =
                "https://images.example/public/"
                        + product.getPrimaryImage();

        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.cgulogo)
                .into(holder.imgProduct);

        // The scheme indicator shows from 300 upward: 299 hides it and 300 shows it.
        // commitQuantity repeats this check so the view updates before the rebind.
        holder.tvschemeAchieved.setVisibility(
                qty < 300 ? View.GONE : View.VISIBLE);

        /* ================= CLICK HANDLERS ================= */

        // Show cursor and keyboard when the quantity field is tapped
        holder.tvQuantity.setOnClickListener(v -> {

            // Focus and cursor come first, then an implicit keyboard request. getSystemService can
            // return null, so imm is checked.
            holder.tvQuantity.setCursorVisible(true);
            holder.tvQuantity.requestFocus();

            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(
                        holder.tvQuantity,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        });

        holder.btnDelete.setOnClickListener(v ->
                new AlertDialog.Builder(context)
                        .setTitle("Remove item")
                        .setMessage("Are you sure you want to remove this item?")
                        .setPositiveButton("Yes", (dialog, which) -> {

                            // The position is read when Yes is pressed, not at bind time, because
                            // rows can move while the dialog is open. If the row is already gone,
                            // the method returns without calling the listener.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;

                            if (removeCartListener != null) {
                                // Passes the cart item id captured at bind together with the
                                // position current at confirmation.
                                removeCartListener.onRemoveCart(
                                        item.getId(), pos);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show());

        holder.tvQuantity.setOnEditorActionListener(
                (v, actionId, event) -> {
                    // Returning false lets the editor action continue to its default handling
                    // after the quantity is committed.
                    commitQuantity(holder);
                    return false;
                });

        holder.tvQuantity.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    // Losing focus also commits, so a value that is typed and then left without
                    // pressing the action key is still saved.
                    if (!hasFocus) {
                        commitQuantity(holder);
                    }
                });
    }

    /* ================= COMMIT QUANTITY CHANGE ================= */

    private void commitQuantity(CartViewHolder holder) {

        // Reads the holder's current position, so the right item is updated even if the row has
        // moved since binding.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;

        CartItem item = cartItemList.get(pos);

        // Starts at 1. Empty or non-numeric text, or a number too large for an int, throws and
        // keeps 1; 0 or -4 clamp to 1; 12 stays 12.
        int qty = 1;
        try {
            qty = Integer.parseInt(
                    holder.tvQuantity.getText().toString());
            if (qty < 1) qty = 1;
        } catch (Exception ignored) {}

        // The clamped value is written to both the model and the field, so they agree before the
        // listeners run.
        item.setQuantity(qty);
        holder.tvQuantity.setText(String.valueOf(qty));

        // Clearing focus and hiding the keyboard end the edit; hideSoftInputFromWindow needs the
        // field's window token.
        holder.tvQuantity.clearFocus();
        holder.tvQuantity.setCursorVisible(false);

        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    holder.tvQuantity.getWindowToken(), 0);
        }

        holder.tvschemeAchieved.setVisibility(
                qty < 300 ? View.GONE : View.VISIBLE);

        // The listener gets the product id, not the cart id used for removal, along with the new
        // quantity.
        if (quantityUpdateListener != null) {
            quantityUpdateListener.onQuantityUpdate(
                    item.getProductId(), qty);
        }

        // Runs only after the item already holds its new quantity.
        if (updateTotalCallback != null) {
            updateTotalCallback.run();
        }

        // Rebind the row with the committed quantity
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    /* ================= VIEW HOLDER ================= */

    static class CartViewHolder
            extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        ImageView btnDelete;
        TextView tvTitle;
        TextView tvPrice;
        /**
         * An EditText despite its tv prefix; commitQuantity parses its text.
         */
        EditText tvQuantity;
        TextView tvschemeAchieved;

        CartViewHolder(@NonNull View itemView) {
            super(itemView);

            imgProduct =
                    itemView.findViewById(R.id.imgProduct);
            btnDelete =
                    itemView.findViewById(R.id.btnDelete);
            tvTitle =
                    itemView.findViewById(R.id.tvTitle);
            tvPrice =
                    itemView.findViewById(R.id.tvTotalPrice);
            tvQuantity =
                    itemView.findViewById(R.id.ssctvQuantity);
            tvschemeAchieved =
                    itemView.findViewById(R.id.schemeAchieved);
        }
    }

    /**
     * Implemented by the caller to receive a committed quantity for a product.
     */
    public interface OnQuantityUpdateListener {
        void onQuantityUpdate(int productId, int qty);
    }

    /**
     * Receives the cart item id and the adapter position current when the removal was confirmed.
     */
    public interface OnRemoveCartListener {
        void onRemoveCart(int cartId, int position);
    }
}
