/*
 * Shows cart lines in a RecyclerView and keeps each line's quantity, its row prices and a grand
 * total in step. The constructor reads the user role from preferences once, and every price is
 * chosen from the product by that role. Plus, minus and typed edits follow the same steps: write
 * the item, call CartManager.addOrUpdate, redraw the row, recompute the grand total, then post a
 * delayed quantity report keyed by the item. The delete dialog only hands the cart id and position
 * to the remove listener. removeItem drops a row by position, and positionOf finds a row again by
 * cart id.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Model.CartItem;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.CartManager;
import com.galtavia.cguindia.Utils.SimpleTextWatcher;
import com.galtavia.cguindia.salesperson.Model.CartProduct;

import java.util.List;

/**
 * Cart rows priced by the user's role. A quantity change is written to the item, to CartManager
 * and to the grand-total listener right away, while the quantity listener is debounced per line.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private final Context context;
    public interface OnQuantityUpdateListener {
        void onQuantityUpdate(int productId, int newQty);
    }
    public interface OnGrandTotalListener {
        void onGrandTotal(double grandTotal);
    }
    public interface OnRemoveCartListener {
        void onRemoveCart(int id, int position);
    }

    /**
     * May be null. It runs after removeItem and after a typed edit, but not after a plus or minus
     * press.
     */
    private final Runnable updateTotalCallback;
    /**
     * The caller's list is used as is. updateList and removeItem change it in place, so the caller
     * sees the same contents.
     */
    private final List<CartItem> cartItemList;

    /**
     * Read once in the constructor and null when no role is stored. A later change to the
     * preference is not seen by this adapter.
     */
    private String userRole;
    private final OnGrandTotalListener grandTotalListener;
    private final OnRemoveCartListener removeCartListener;
    private final OnQuantityUpdateListener quantityUpdateListener;

    /**
     * Main-looper handler, so debounced reports run on the UI thread. Posts carry the CartItem as
     * their token, so each line can be cancelled on its own.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the runnable built last. Cancelling goes by the item token, not by this field.
     */
    private Runnable updateRunnable;

    public CartAdapter(Context context,
                       List<CartItem> cartItemList,
                       Runnable updateTotalCallback,
                       OnQuantityUpdateListener quantityUpdateListener,
                       OnRemoveCartListener removeCartListener,
                       OnGrandTotalListener grandTotalListener) {

        this.context = context;
        this.cartItemList = cartItemList;
        this.updateTotalCallback = updateTotalCallback;
        this.quantityUpdateListener = quantityUpdateListener;
        this.removeCartListener = removeCartListener;
        this.grandTotalListener = grandTotalListener;

        // The listeners are assigned above, so this first calculateGrandTotal already reaches the
        // grand-total listener with the starting sum.
        SharedPreferences prefs = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        userRole = prefs.getString("user_role", null);
        calculateGrandTotal();

    }

    /**
     * Copies into the existing list object instead of swapping references, then reports the new
     * total once the rows are invalidated.
     */
    public void updateList(List<CartItem> newList) {
        cartItemList.clear();
        cartItemList.addAll(newList);
        notifyDataSetChanged();
        calculateGrandTotal();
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
        CartProduct product = item.getProduct();

        holder.tvTitle.setText(product.getProductName());

        // Only the displayed value is clamped to at least 1. The item keeps its stored quantity,
        // and calculateGrandTotal uses that stored value.
        int qty = Math.max(1, item.getQuantity());

        // The previous item's watcher comes off first, so this text does not write into that item.
        if (holder.qtyWatcher != null) holder.etQuantity.removeTextChangedListener(holder.qtyWatcher);
        holder.etQuantity.setText(String.valueOf(qty));

        // A role price that is missing or cannot be parsed becomes 0.
        double unitPrice = getUnitPriceByRole(product);

        // Example: unit 120.5 and qty 3 show "₹ 120.5 × 3" and "₹ 361.5".
        holder.tvPriceWithQty.setText("₹ " + unitPrice + " × " + qty);
        holder.tvPrice.setText("₹ " + (qty * unitPrice));


        Glide.with(context)
                .load(product.getPrimaryImage())
                .placeholder(R.drawable.cgulogo)
                .into(holder.imgProduct);

        /* ================= BUTTON ================= */

        final int MIN_QTY = 1;
        // Buttons keep the quantity within 1..100. Typed values are only held to at least 1.
        final int MAX_QTY = 100;

        holder.btnPlus.setOnClickListener(v -> {

            // Reads the field rather than the item, so a typed value counts. Unparseable text
            // counts as 1, so "abc" followed by plus gives 2.
            int current = getSafeInt(holder.etQuantity.getText().toString(), MIN_QTY);

            if (current < MAX_QTY) {
                updateQty(holder, item, current + 1);
            }
        });

        holder.btnMinus.setOnClickListener(v -> {

            int current = getSafeInt(holder.etQuantity.getText().toString(), MIN_QTY);

            // At 1 the minus press does nothing, so the button never drops a line below 1.
            if (current > MIN_QTY) {
                updateQty(holder, item, current - 1);
            }
        });

        holder.btnDelete.setOnClickListener(v -> {

            // Read at click time because earlier removals may have shifted this row since it was
            // bound. NO_POSITION means the row is already leaving.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            // pos is captured before the dialog opens. If the list changes while the dialog is up,
            // positionOf(cartId) can find the row again.
            new android.app.AlertDialog.Builder(context)
                    .setTitle("Remove item")
                    .setMessage("Are you sure?")
                    .setPositiveButton("Yes", (d, w) ->
                            removeCartListener.onRemoveCart(item.getId(), pos))
                    .setNegativeButton("No", null)
                    .show();
        });

        // Attached after the setText above, so filling the field during bind does not trigger the
        // new watcher.
        holder.bind(item);
    }

    /**
     * Sums stored quantity × role unit price over every line. Example: 2 × 50 + 1 × 30 gives 130.
     * An empty cart reports 0.
     */
    public void calculateGrandTotal() {

        double total = 0;

        for (CartItem item : cartItemList) {
            CartProduct product = item.getProduct();

            double unitPrice = getUnitPriceByRole(product);

            total += item.getQuantity() * unitPrice;
        }

        if (grandTotalListener != null) {
            grandTotalListener.onGrandTotal(total);
        }
    }


    private void updateQty(CartViewHolder holder, CartItem item, int qty) {

        // The item, CartManager and the row text are updated at once; only the listener call waits
        // for the debounce.
        item.setQuantity(qty);

        CartManager.getInstance().addOrUpdate(item.getProductId(), qty);

        holder.etQuantity.setText(String.valueOf(qty));

        double unitPrice = getUnitPriceByRole(item.getProduct());

        holder.tvPriceWithQty.setText("₹ " + unitPrice + " × " + qty);
        holder.tvPrice.setText("₹ " + (qty * unitPrice));

        calculateGrandTotal();

        // Each line has its own pending callback, posted with the item as its token. A change
        // within 400 ms on the same line replaces the earlier one, so only its last quantity is
        // reported.
        handler.removeCallbacksAndMessages(item);

        updateRunnable = () ->
                quantityUpdateListener.onQuantityUpdate(item.getProductId(), qty);

        // Runs 400 ms after now on the uptime clock, using item as the token that the next change
        // for this line cancels.
        handler.postAtTime(updateRunnable, item, SystemClock.uptimeMillis() + 400);
    }

    /** The current position of the line with this cart id, or -1 once it has gone. */
    public int positionOf(int cartId) {
        // Linear scan; if ids repeat, the first match wins.
        for (int i = 0; i < cartItemList.size(); i++) {
            if (cartItemList.get(i).getId() == cartId) return i;
        }
        return -1;
    }

    public void removeItem(int position) {

        // Out-of-range positions, including -1 from positionOf, are ignored without any change.
        if (position >= 0 && position < cartItemList.size()) {

            cartItemList.remove(position);

            notifyItemRemoved(position);
            // Rebinds the rows after the removed one, which now sit one position earlier.
            notifyItemRangeChanged(position, cartItemList.size());

            calculateGrandTotal();

            if (updateTotalCallback != null) {
                updateTotalCallback.run();
            }
        }
    }

    /* ================= SAFE PARSERS ================= */

    private int getSafeInt(String value, int def) {
        // Any parse failure, such as empty text or null, returns def. For example, "7" gives 7 and
        // "" gives def.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }


    /**
     * A null or non-numeric price string raises an exception that is caught here, so it returns
     * def, which every call here passes as 0.
     */
    private double getSafeDouble(String value, double def) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    /**
     * Keeps the row's views and the watcher attached last, so the next bind can detach it before
     * reusing the EditText.
     */
    class CartViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct, btnPlus, btnMinus, btnDelete;

        TextView tvTitle, tvPrice, tvPriceWithQty;
        EditText etQuantity;

        TextWatcher qtyWatcher;
        public CartViewHolder(@NonNull View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.imgProduct);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnPlus = itemView.findViewById(R.id.btnPlus);
            btnMinus = itemView.findViewById(R.id.btnMinus);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvTotalPrice);
            tvPriceWithQty = itemView.findViewById(R.id.tvPriceWithQty);

            etQuantity = itemView.findViewById(R.id.ssctvQuantity);
        }

        /**
         * The watcher captures this item, so it must be replaced on each bind or edits would go to
         * the previously bound line.
         */
        void bind(CartItem item) {

            if (qtyWatcher != null) {
                etQuantity.removeTextChangedListener(qtyWatcher);
            }

            qtyWatcher = SimpleTextWatcher.after(() -> {

                // Runs after each text change. Empty or invalid text is treated as 1.
                int qty = getSafeInt(etQuantity.getText().toString(), 1);

                // Zero or negative input becomes 1. There is no upper limit here, unlike the
                // buttons.
                if (qty < 1) qty = 1;

                item.setQuantity(qty);

                CartManager.getInstance().addOrUpdate(item.getProductId(), qty);

                double unitPrice = getUnitPriceByRole(item.getProduct());

                tvPriceWithQty.setText("₹ " + unitPrice + " × " + qty);
                tvPrice.setText("₹ " + (qty * unitPrice));

                calculateGrandTotal();

                if (updateTotalCallback != null) {
                    updateTotalCallback.run();
                }

                // A typed quantity reaches the server through the same debounced call as the buttons.
                handler.removeCallbacksAndMessages(item);
                // A copy is needed because qty is reassigned above and so cannot be captured by
                // the lambda.
                int typed = qty;
                updateRunnable = () -> quantityUpdateListener.onQuantityUpdate(item.getProductId(), typed);
                handler.postAtTime(updateRunnable, item, SystemClock.uptimeMillis() + 400);
            });

            etQuantity.addTextChangedListener(qtyWatcher);
        }
    }

    /**
     * Picks the price field matching userRole. Any other role, like a null one, uses the retailer
     * price.
     */
    private double getUnitPriceByRole(CartProduct product) {

        // A missing role falls back to retailer pricing
        switch (userRole != null ? userRole : "") {

            case "super_stockist":
                return getSafeDouble(product.getSuperStockistPrice(), 0);

            case "distributor":
                return getSafeDouble(product.getDistributorPrice(), 0);

            case "retailer":
            default:
                return getSafeDouble(product.getRetailerPrice(), 0);
        }
    }
}
