/*
 * Shows a salesperson's cart as a list of rows, each bound from a CartItem with its product name,
 * image, unit price × quantity and a total that reflects any discount saved for that cart line.
 * Discounts are kept in the "cart_discount" SharedPreferences under keys built from the cart item
 * id: a value, and a type of "fix" or "percent". Binding, quantity changes and the edit dialog all
 * read these keys. Tapping a row, its quantity field or either plus/minus button opens one dialog
 * that edits quantity and discount with a live preview. Apply updates the item, saves the discount
 * locally, sends it to the server and passes the quantity to the listener after a 500 ms debounce,
 * while removal and total recalculation are left to the callbacks given to the constructor.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.Model.CartItem;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.CartProduct;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesCartAdapter extends RecyclerView.Adapter<SalesCartAdapter.CartViewHolder> {

    /**
     * Held by reference, so the owner's changes to this list show up once it calls the matching
     * notify method.
     */
    private final List<CartItem> cartItemList;
    private final Context context;
    /**
     * Run after every quantity change and dialog apply so the screen can recompute its totals; it
     * may be null, and each use checks for that.
     */
    private final Runnable updateTotalCallback;
    /**
     * Called from the main-thread handler once a quantity change has settled; unlike
     * updateTotalCallback it is not null-checked.
     */
    private final SalesCartAdapter.OnQuantityUpdateListener quantityUpdateListener;
    /**
     * Bound to the main looper, so the debounced quantity call runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One pending runnable is shared by every row, so a new quantity change on any row cancels a
     * call still waiting for another row.
     */
    private Runnable updateRunnable;

    public interface OnQuantityUpdateListener {
        void onQuantityUpdate(int productId, int newQuantity);
    }

    public interface OnRemoveCartListener {
        void onRemoveCart(int cartId, int position);
    }

    /**
     * Gets the cart item id and current adapter position; the adapter never removes the item from
     * cartItemList itself.
     */
    private final OnRemoveCartListener removeCartListener;

    public interface OnGrandTotalListener {
        void onGrandTotal(double totalAmount);
    }

    private final OnGrandTotalListener grandTotalListener;

    public SalesCartAdapter(Context context, List<CartItem> cartItemList,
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
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ss_cart_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {
        // The item price arrives as text; getSafeDouble turns text that cannot be parsed into a
        // unit price of 0.
        CartItem item = cartItemList.get(position);
        CartProduct product = item.getProduct();

        double unitPrice = getSafeDouble(item.getPrice(), 0);
        SharedPreferences discountPrefs = context.getSharedPreferences("cart_discount", Context.MODE_PRIVATE);
        float savedDiscVal = discountPrefs.getFloat("disc_val_" + item.getId(), 0f);
        String savedType = discountPrefs.getString("disc_type_" + item.getId(), "none");

        // The final price is recomputed only when a discount type was saved; otherwise the item
        // keeps whatever final price it already holds.
        if (!savedType.equals("none")) {
            double prodTotal = item.getQuantity() * unitPrice;
            double discAmt;
            if (savedType.equals("fix")) {
                discAmt = savedDiscVal;
            } else {
                // Percent example: quantity 4 at 250 gives 1000, and a 10 percent discount gives
                // 100 off, so the final price is 900.
                discAmt = (prodTotal * savedDiscVal) / 100.0;
            }
            // Saved discount ke hisaab se yahan final price update kar do
            item.setFinalPrice(prodTotal - discAmt);
        }

        holder.tvTitle.setText(product.getProductName());
        holder.etQuantity.setText(String.valueOf(item.getQuantity()));

        // Click Listener: Isse jab bhi field par click hoga, dialog khulega
        holder.etQuantity.setOnClickListener(v -> {
            showQuantityDialog(item, holder.getAdapterPosition());
        });

        // Click karte hi keyboard na khule isliye focusable false
        holder.etQuantity.setFocusable(false);
        holder.tvPriceWithQty.setText("₹ " + unitPrice + " × " + item.getQuantity());

        // Must run after the final price is set above, because it decides between the discounted
        // and plain display from that value.
        refreshItemPriceDisplay(holder, item, unitPrice);

        Glide.with(context)
                .load(product.getPrimaryImage())
                .placeholder(R.drawable.cgulogo)
                .into(holder.imgProduct);

        // The row, the plus button and the minus button all open the same dialog; none of them
        // steps the quantity directly.
        holder.itemView.setOnClickListener(v -> showQuantityDialog(item, holder.getAdapterPosition()));
        holder.btnPlus.setOnClickListener(v -> showQuantityDialog(item, holder.getAdapterPosition()));
        holder.btnMinus.setOnClickListener(v -> showQuantityDialog(item, holder.getAdapterPosition()));

        // Removal needs confirmation, and on Yes only the listener is told, with the position read
        // at that moment.
        holder.btnDelete.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle("Remove Item")
                    .setMessage("Are you sure?")
                    .setPositiveButton("Yes", (dialog, which) -> removeCartListener.onRemoveCart(item.getId(), holder.getAdapterPosition()))
                    .setNegativeButton("No", null)
                    .show();
        });
    }

    // Helper function isse humari logic saaf aur single jagah rahegi
    private void refreshItemPriceDisplay(CartViewHolder holder, CartItem item, double unitPrice) {
        // Only a positive final price counts as discounted, and the discount shown is the
        // undiscounted total minus the final price, so 4 × 250 with a final price of 900 shows
        // 100.00. A final price of zero or less shows the plain total and hides the discount line.
        if (item.getFinalPrice() > 0) {
            holder.tvPrice.setText("₹ " + String.format("%.2f", item.getFinalPrice()));
            holder.tvDiscountApplied.setVisibility(View.VISIBLE);
            // Logic: Total Actual Price minus Final Price
            double disc = (item.getQuantity() * unitPrice) - item.getFinalPrice();
            holder.tvDiscountApplied.setText("Discount: ₹ " + String.format("%.2f", disc));
        } else {
            // Plain string concatenation, so this total is not rounded to two decimals the way the
            // discounted branch is.
            holder.tvPrice.setText("₹ " + (item.getQuantity() * unitPrice));
            holder.tvDiscountApplied.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the new quantity, recomputes the final price from the saved discount, redraws the row
     * and schedules the quantity call. A fixed discount larger than the new total is capped: 1200
     * off 4 × 250 = 1000 becomes 1000, leaving a final price of 0.
     */
    private void updateQuantity(CartItem item, int newQty, int position) {
        item.setQuantity(newQty);
        double unitPrice = getSafeDouble(item.getPrice(), 0);

        // Snapshot preferences se saved discount uthayein
        SharedPreferences discountPrefs = context.getSharedPreferences("cart_discount", Context.MODE_PRIVATE);
        float savedDiscVal = discountPrefs.getFloat("disc_val_" + item.getId(), 0f);
        String savedType = discountPrefs.getString("disc_type_" + item.getId(), "none");

        if (!savedType.equals("none")) {
            double prodTotal = newQty * unitPrice;
            double discAmt = savedType.equals("fix") ? savedDiscVal : (prodTotal * savedDiscVal / 100.0);
            if (discAmt > prodTotal) discAmt = prodTotal;

            double finalPrice = prodTotal - discAmt;
            item.setFinalPrice(finalPrice);

            // Local Save: Total change hua toh turant save karein
            discountPrefs.edit().putFloat("discount_" + item.getId(), (float) finalPrice).apply();
        }

        notifyItemChanged(position);
        if (updateTotalCallback != null) updateTotalCallback.run();

        // Debounce logic...
        if (updateRunnable != null) handler.removeCallbacks(updateRunnable);
        updateRunnable = () -> quantityUpdateListener.onQuantityUpdate(item.getProductId(), newQty);
        handler.postDelayed(updateRunnable, 500);
    }

    /**
     * The position is fixed when the dialog opens and is reused by Apply for the row updates.
     */
    private void showQuantityDialog(CartItem item, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_more_item, null);

        EditText etQty = view.findViewById(R.id.etQty);
        EditText etDiscount = view.findViewById(R.id.etDiscount);
        TextView tvProductPrice = view.findViewById(R.id.tvProductPrice);
        TextView tvDiscountLabel = view.findViewById(R.id.tvDiscount);
        TextView tvTotal = view.findViewById(R.id.tvTotal_cart);

        RadioGroup rgDiscount = view.findViewById(R.id.rgDiscount);
        RadioButton rbFix = view.findViewById(R.id.rbFix);
        RadioButton rbPercent = view.findViewById(R.id.rbPercent);

        double unitPrice = getSafeDouble(item.getPrice(), 0);
        etQty.setText(String.valueOf(item.getQuantity()));

        // Saved Data Uthayein
        SharedPreferences discountPrefs = context.getSharedPreferences("cart_discount", Context.MODE_PRIVATE);
        float savedValue = discountPrefs.getFloat("disc_val_" + item.getId(), 0f);
        // With nothing saved, the type defaults to "fix", so the dialog opens with Fixed checked
        // and a discount of 0.0.
        String savedType = discountPrefs.getString("disc_type_" + item.getId(), "fix");

        etDiscount.setText(String.valueOf(savedValue));
        if ("percent".equals(savedType)) {
            rbPercent.setChecked(true);
        } else {
            rbFix.setChecked(true);
        }

        // Live Calculation logic
        Runnable calculateLive = () -> {
            int qty = getSafeInt(etQty.getText().toString(), 1);
            double discInput = getSafeDouble(etDiscount.getText().toString(), 0);
            double prodTotal = qty * unitPrice;
            double discAmt = rbFix.isChecked() ? discInput : (prodTotal * discInput / 100.0);
            if (discAmt > prodTotal) discAmt = prodTotal;

            tvProductPrice.setText("Product Total: ₹ " + prodTotal);
            tvDiscountLabel.setText("Discount Applied: ₹ " + String.format("%.2f", discAmt));
            tvTotal.setText("Final Total: ₹ " + String.format("%.2f", prodTotal - discAmt));
        };

        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Runs on every keystroke in either field, so the three labels follow the input live.
            public void onTextChanged(CharSequence s, int start, int before, int count) { calculateLive.run(); }
            public void afterTextChanged(Editable s) {}
        };

        etQty.addTextChangedListener(watcher);
        etDiscount.addTextChangedListener(watcher);
        // Switching between fixed and percent recomputes right away, because the discount changes
        // meaning without any text change.
        rgDiscount.setOnCheckedChangeListener((group, checkedId) -> calculateLive.run());
        calculateLive.run(); // Pehli baar dialog pe values dikhane ke liye

        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("Apply", (dialog, which) -> {
                    // Apply recomputes from the fields instead of reading the preview labels, so
                    // it gets the same numbers straight from the input.
                    int qty = getSafeInt(etQty.getText().toString(), 1);
                    double discVal = getSafeDouble(etDiscount.getText().toString(), 0);
                    String type = rbFix.isChecked() ? "fix" : "percent";

                    double prodTotal = qty * unitPrice;
                    double discAmt = rbFix.isChecked() ? discVal : (prodTotal * discVal / 100.0);
                    if (discAmt > prodTotal) discAmt = prodTotal;
                    double finalPrice = prodTotal - discAmt;

                    // UI UPDATE (the new quantity also goes to the server cart, which checkout orders)
                    updateQuantity(item, qty, position);
                    item.setFinalPrice(finalPrice);
                    item.setDiscountAmount(discAmt);
                    notifyItemChanged(position);

                    if (updateTotalCallback != null) updateTotalCallback.run();

                    // API UPDATE (Server Side)
                    applyDiscountApi(item.getId(), type, discVal);

                    // LOCAL SAVE (Preference Req)
                    SharedPreferences.Editor editor = discountPrefs.edit();
                    editor.putFloat("discount_" + item.getId(), (float) finalPrice);
                    editor.putFloat("disc_val_" + item.getId(), (float) discVal);
                    editor.putString("disc_type_" + item.getId(), type);
                    editor.apply();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // API call for persistence on server
    private void applyDiscountApi(int cartId, String type, double value) {
        // The auth token comes from the separate "cgu_prefs" file and is sent with a "Bearer "
        // prefix.
        SharedPreferences prefs = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = "Bearer " + prefs.getString("auth_token", "");
        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);

        // Enqueued asynchronously; on Android, Retrofit delivers these callbacks on the main
        // thread, so the Toast can be shown directly.
        apiService.addDiscount(token, cartId, type, value).enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                // Success feedback
                Toast.makeText(context, "Discount Updated", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {}
        });
    }

    /**
     * A null or non-numeric string throws inside the try, and the caller's default is returned
     * instead.
     */
    private double getSafeDouble(String value, double def) {
        try { return Double.parseDouble(value); } catch (Exception e) { return def; }
    }

    /**
     * Decimal text such as "2.5" fails and returns the default, while "0" and negative numbers
     * pass through unchanged.
     */
    private int getSafeInt(String value, int def) {
        try { return Integer.parseInt(value); } catch (Exception e) { return def; }
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does no lookups.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvPrice, tvPriceWithQty, tvDiscountApplied;
        EditText etQuantity; // TextView ki jagah EditText
        ImageView imgProduct, btnDelete, btnPlus, btnMinus;

        public CartViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvTotalPrice);
            tvPriceWithQty = itemView.findViewById(R.id.tvPriceWithQty);
            // The quantity field is made non-focusable during binding and only opens the dialog,
            // so it is never typed into directly.
            etQuantity = itemView.findViewById(R.id.ssctvQuantity);
            tvDiscountApplied = itemView.findViewById(R.id.tvDiscountApplied);
            btnPlus = itemView.findViewById(R.id.btnPlus);
            btnMinus = itemView.findViewById(R.id.btnMinus);
        }
    }
}
