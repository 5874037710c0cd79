/*
 * Shows the editable cart as rows with a price, a quantity field and a delete button, writing
 * changes straight back into the shared CartItem list. A delete, after a confirm dialog, removes
 * the item from that same list. A quantity edit is committed through commitQuantityFromHolder,
 * either when the keyboard action fires or when the field loses focus, and the value is clamped to
 * at least 1. After either change the caller's callback runs so it can recompute totals.
 */
package com.galtavia.cguindia.Distributor.adaptor;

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

public class disCartAdapter extends RecyclerView.Adapter<disCartAdapter.CartViewHolder> {

    private final List<CartItem> cartItemList;
    private final Context context;
    /**
     * Optional callback that runs after each delete and each committed quantity; when null, these
     * steps are skipped.
     */
    private final Runnable updateTotalCallback;

    public disCartAdapter(Context context, List<CartItem> cartItemList, Runnable updateTotalCallback) {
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
        // Always displays at least 1, even if the model holds 0 or a negative number, e.g.
        // quantity 0 shows "1". The model itself is corrected only on the next commit.
        holder.tvQuantity.setText(String.valueOf(Math.max(1, item.getQuantity())));
        // The cursor stays hidden until the user taps the field, so a rebound row does not show a
        // leftover cursor from an earlier edit.
        holder.tvQuantity.setCursorVisible(false);

        // DELETE with confirm
        holder.btnDelete.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle("Remove Item")
                    .setMessage("Are you sure you want to remove this item from the cart?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        // The position is read when Yes is pressed, because earlier removals may
                        // have shifted rows since binding. NO_POSITION means the row has already
                        // left the adapter, so nothing is removed.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        cartItemList.remove(pos);
                        notifyItemRemoved(pos);
                        // Rows after the removed one move up, so they are rebound. For example,
                        // removing index 2 from 5 items leaves 4, and 4 - 2 = 2 rows, indices 2
                        // and 3, are refreshed.
                        notifyItemRangeChanged(pos, cartItemList.size() - pos);
                        if (updateTotalCallback != null) updateTotalCallback.run();
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .show();
        });

        // Tap on the quantity text: show cursor / keyboard
        holder.tvQuantity.setOnClickListener(v -> {
            holder.tvQuantity.setCursorVisible(true);
            // Focus is requested first so the soft keyboard has a focused view to attach to.
            holder.tvQuantity.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(holder.tvQuantity, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Editor action -> commit the quantity
        holder.tvQuantity.setOnEditorActionListener((v, actionId, event) -> {
            commitQuantityFromHolder(holder);
            // Returning false leaves the action unconsumed, so the system still carries out its
            // default handling.
            return false; // let system hide keyboard
        });

        // If focus is lost (user taps elsewhere), also commit
        holder.tvQuantity.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus also commits. Because commitQuantityFromHolder itself calls clearFocus,
            // a commit can re-enter here; that second pass re-parses the already clamped text and
            // yields the same quantity.
            if (!hasFocus) {
                commitQuantityFromHolder(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    /**
     * Commit the quantity from the EditText in the holder to the model at holder position.
     * The row refresh (notifyItemChanged) is posted so it runs after the current layout pass.
     */
    private void commitQuantityFromHolder(CartViewHolder holder) {
        // Uses the live adapter position because the row may have moved since binding; a holder
        // that has left the adapter commits nothing.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;

        CartItem item = cartItemList.get(pos);
        String text = holder.tvQuantity.getText().toString().trim();
        // Examples of the clamping: "5" stays 5, while "0" and "-3" become 1. Empty or non-numeric
        // text such as "abc" also becomes 1, and so does text too large for an int, because
        // parseInt throws NumberFormatException for it.
        int quantity;
        try {
            quantity = Integer.parseInt(text);
            if (quantity < 1) quantity = 1;
        } catch (NumberFormatException e) {
            quantity = 1;
        }

        // set model quantity immediately
        item.setQuantity(quantity);

        // UI updates (cursor/keyboard)
        holder.tvQuantity.setText(String.valueOf(quantity));
        // The text was rewritten just before this, so once editing ends the field shows the
        // clamped value.
        holder.tvQuantity.clearFocus();
        holder.tvQuantity.setCursorVisible(false);

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is null when the row is not attached to a window; in that case there is
        // no keyboard to hide for it.
        if (imm != null && holder.tvQuantity.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(holder.tvQuantity.getWindowToken(), 0);
        }

        // Runs after the model update, so the callback already sees the new quantity.
        if (updateTotalCallback != null) {
            updateTotalCallback.run();
        }

        // Also schedule item change to refresh row due to model change
        holder.itemView.post(() -> notifyItemChanged(pos));
    }

    /**
     * Holds the row's views, looked up once per holder. The price view shows the item's price
     * exactly as the model returns it, with no formatting.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        ImageView btnIncrease, btnDecrease, imgProduct, btnDelete;
        TextView tvTitle, tvPrice;
        EditText tvQuantity;

        public CartViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct   = itemView.findViewById(R.id.imgProduct);
            btnDecrease  = itemView.findViewById(R.id.btnDecrease);
            btnDelete    = itemView.findViewById(R.id.btnDelete);   // delete icon
            tvTitle      = itemView.findViewById(R.id.tvTitle);
            tvPrice      = itemView.findViewById(R.id.tvTotalPrice);// we use tvTotalPrice as price display
            tvQuantity   = itemView.findViewById(R.id.ssctvQuantity);
        }
    }
}
