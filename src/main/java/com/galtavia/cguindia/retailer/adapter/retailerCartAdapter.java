/*
 * Lists cart items in a RecyclerView with a typed quantity field and a delete button per row,
 * changing the items in the caller's list in place. A quantity edit is committed when the keyboard
 * action key is pressed or the field loses focus: the text is parsed, forced to at least 1, stored
 * on the item and shown back. A commit and a confirmed deletion both run the total callback
 * afterwards, so the owner can recompute from the list it shares with this adapter.
 */
package com.galtavia.cguindia.retailer.adapter;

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

import com.galtavia.cguindia.Model.CartItem;
import com.galtavia.cguindia.R;

import java.util.List;

public class retailerCartAdapter extends RecyclerView.Adapter<retailerCartAdapter.CartViewHolder> {

    private final Context context;
    private final List<CartItem> cartItemList;

    // recalc callback
    private final Runnable updateTotalCallback;

    public retailerCartAdapter(Context context,
                               List<CartItem> cartItemList,
                               Runnable updateTotalCallback) {
        this.context = context;
        this.cartItemList = cartItemList;
        this.updateTotalCallback = updateTotalCallback;
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ss_cart_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {
        CartItem item = cartItemList.get(position);

        holder.tvPrice.setText(item.getPrice());
        // The shown quantity is never below 1: a stored 0 or -2 appears as "1", though the item
        // keeps its stored value until a commit writes one back.
        int safeQty = Math.max(1, item.getQuantity());
        holder.tvQuantity.setText(String.valueOf(safeQty));
        holder.tvQuantity.setCursorVisible(false);

        // Delete button with confirmation
        holder.btnDelete.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle("Remove Item")
                    .setMessage("Are you sure you want to remove this item from the cart?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        // The position is read when Yes is tapped, not taken from the bound
                        // position, because earlier removals may have shifted this row;
                        // NO_POSITION means the row is no longer bound, so nothing is removed.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;

                        cartItemList.remove(pos);
                        notifyItemRemoved(pos);
                        notifyItemRangeChanged(pos, cartItemList.size());
                        if (updateTotalCallback != null) {
                            updateTotalCallback.run();
                        }
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .show();
        });

        // Click → editable
        holder.tvQuantity.setOnClickListener(v -> {
            holder.tvQuantity.setCursorVisible(true);
            holder.tvQuantity.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(holder.tvQuantity, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Enter key → commit
        holder.tvQuantity.setOnEditorActionListener((v, actionId, event) -> {
            commitQuantityFromHolder(holder);
            // Returning false leaves the event unconsumed, so the keyboard action's default
            // handling still runs after the commit.
            return false;
        });

        // Focus lost → commit
        holder.tvQuantity.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                commitQuantityFromHolder(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    private void commitQuantityFromHolder(CartViewHolder holder) {
        // Clearing focus below fires the focus listener, so a commit started by the action key
        // runs this method again from within the first call; that pass re-reads the already
        // normalised text and stores the same value, so the method must stay repeatable.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;

        CartItem item = cartItemList.get(pos);
        String text = holder.tvQuantity.getText().toString().trim();

        int quantity;
        // Examples: " 5 " gives 5, "0" or "-3" gives 1, and an empty field, letters or a number
        // too large for an int throw NumberFormatException and give 1.
        try {
            quantity = Integer.parseInt(text);
            if (quantity < 1) quantity = 1;
        } catch (NumberFormatException e) {
            quantity = 1;
        }

        item.setQuantity(quantity);
        holder.tvQuantity.setText(String.valueOf(quantity));

        holder.tvQuantity.clearFocus();
        holder.tvQuantity.setCursorVisible(false);

        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A detached view has no window token, and there is then no keyboard of this row to hide.
        if (imm != null && holder.tvQuantity.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(holder.tvQuantity.getWindowToken(), 0);
        }

        if (updateTotalCallback != null) {
            updateTotalCallback.run();
        }

        // The row refresh is posted instead of run now, because this can be called from a focus
        // change during layout, when RecyclerView refuses change notifications.
        holder.itemView.post(() -> notifyItemChanged(pos));
    }

    static class CartViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct, btnDecrease, btnIncrease, btnDelete;
        TextView tvTitle, tvPrice;
        EditText tvQuantity;

        public CartViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            btnDecrease = itemView.findViewById(R.id.btnDecrease);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvTotalPrice);
            tvQuantity = itemView.findViewById(R.id.ssctvQuantity);
        }
    }
}
