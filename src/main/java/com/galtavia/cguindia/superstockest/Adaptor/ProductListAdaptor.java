/*
 * Shows a searchable list of products, each row with an add button or a quantity stepper, and
 * keeps each product's quantity and in-cart flag on the product object itself. A cart action in a
 * row updates the model and the row's buttons, then recomputes totals over the full list for the
 * cart listener. It then records the quantity in CartManager and sends it to the server with the
 * bearer token. A Filter narrows the displayed list by name or id, while a separate full list
 * stays untouched, so totals and later searches see every product.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.activity.ProductDetailActivity;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.CartManager;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.spProductModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListAdaptor extends RecyclerView.Adapter<ProductListAdaptor.ProductViewHolder> implements Filterable {

    /**
     * Receives totals after each cart change; when null, notifyCartChange returns at once without
     * computing anything.
     */
    private OnCartChangeListener cartChangeListener;
    /**
     * Reset to -1 whenever the displayed list is replaced, by updateList or by a filter result.
     */
    int selectedPos = -1;
    private Context context;
    private List<spProductModel> productList;          // filtered list
    /**
     * Changed only by updateList; filtering reads it but never alters it.
     */
    private List<spProductModel> myProductListFull;    // original list (for filtering)
    private String roleUser;
    /**
     * Read from the "user_role" preference and may be null; it picks which price getPriceByRole
     * returns, both for display and for totals.
     */
    private String userType;
    private ApiService apiService;   // Retrofit service
    private String bearerToken;      // JWT Token for auth

    /**
     * hasItems is true only when at least one product is flagged in cart with quantity above 0,
     * and the totals count only those products.
     */
    public interface OnCartChangeListener {
        void onCartChanged(boolean hasItems, int totalQty, double totalAmount);
    }

    /**
     * The given list becomes the displayed list itself and is cleared and refilled in place later,
     * while the full list is a separate copy taken here.
     */
    public ProductListAdaptor(Context context,
                              List<spProductModel> productList,
                              OnCartChangeListener cartChangeListener,
                              String token) {

        this.context = context;
        this.productList = productList;
        this.myProductListFull = new ArrayList<>(productList);
        this.cartChangeListener = cartChangeListener;

        // One Retrofit service is built per adapter and reused for every cart request.
        apiService = ApiClient.getClient(context).create(ApiService.class);
        bearerToken = token;
        SharedPreferences sharedPreferences = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        userType = sharedPreferences.getString("user_role", null);
    }

    /**
     * Both lists get the new contents, so any filter result shown before is dropped until the
     * filter runs again.
     */
    public void updateList(List<spProductModel> newList) {
        productList.clear();
        productList.addAll(newList);
        myProductListFull.clear();
        myProductListFull.addAll(newList);
        selectedPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return productFilter;
    }

    /**
     * performFiltering runs on a worker thread and reads only the full list; publishResults then
     * applies its result on the UI thread.
     */
    private Filter productFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<spProductModel> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(myProductListFull);
            } else {
                // The pattern is lowercased and trimmed. A query of only spaces becomes empty,
                // which every name contains. Example: "12" keeps a product named "Soap" if its id
                // is 112.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (spProductModel item : myProductListFull) {
                    // A null name counts as empty, so that product can match only through its id.
                    String searchText = (item.getProductName() != null)
                            ? item.getProductName().toLowerCase()
                            : "";
                    if (searchText.contains(filterPattern) ||
                            String.valueOf(item.getId()).contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is refilled in place rather than replaced, so the adapter keeps
            // the same list object.
            productList.clear();
            if (results.values != null) {
                productList.addAll((List<spProductModel>) results.values);
            }
            selectedPos = -1;
            notifyDataSetChanged();
        }
    };

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_list_layout, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        spProductModel product = productList.get(position);

        // A recycled holder still carries the watcher of the product it showed before. Removing it
        // first stops the setText calls below from firing it and writing into that other product.
        if (holder.qtyWatcher != null) {
            holder.tvQuantity.removeTextChangedListener(holder.qtyWatcher);
        }

        Glide.with(context)
                .load(product.getPrimaryImage())
                .placeholder(R.drawable.cgulogo)
                .into(holder.productImage);

        holder.productName.setText(product.getProductName());
        holder.productDescription.setText(product.getDescription());

        // The price is shown with two decimals, so 45.5 appears as "₹ 45.50".
        double price = product.getPriceByRole(userType);
        holder.productPrice.setText("₹ " + String.format("%.2f", price));

        // The displayed quantity is the product's own, which the load, a resume and every change
        // on this screen keep current. A product not in the cart shows 0.
        int qty = product.getQuantity();

        if (qty > 0) {
            holder.btnAddToCart.setVisibility(View.GONE);
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btnIncrease.setVisibility(View.VISIBLE);
            holder.ssplbtnDecreaseminus.setVisibility(View.VISIBLE);
            holder.btnRemove.setVisibility(View.VISIBLE);
            holder.tvQuantity.setText(String.valueOf(qty));
        } else {
            holder.btnAddToCart.setVisibility(View.VISIBLE);
            holder.layoutBtn.setVisibility(View.GONE);
            holder.btnIncrease.setVisibility(View.GONE);
            holder.ssplbtnDecreaseminus.setVisibility(View.GONE);
            holder.btnRemove.setVisibility(View.GONE);
            // This 1 does not stay: the field is set again from qty further down.
            holder.tvQuantity.setText("1");
        }

        // The card opens the product's detail screen with this row's product.
        holder.productCard.setOnClickListener(v -> context.startActivity(
                new Intent(context, ProductDetailActivity.class).putExtra("PRODUCT_DETAIL", product)));

        // Add always sets the quantity to 1. The model changes before notifyCartChange, so the new
        // totals include this product.
        holder.btnAddToCart.setOnClickListener(v -> {
            product.setQuantity(1);
            product.setInCart(true);

            // The watcher is attached by now, but it returns early because the field has no focus,
            // so no second request is sent.
            holder.tvQuantity.setText("1");

            holder.btnAddToCart.setVisibility(View.GONE);
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btnIncrease.setVisibility(View.VISIBLE);
            holder.ssplbtnDecreaseminus.setVisibility(View.VISIBLE);
            holder.btnRemove.setVisibility(View.VISIBLE);

            notifyCartChange();
            callAddToCartApi(product, 1);
        });

        holder.ssplbtnDecreaseminus.setOnClickListener(v -> {

            int currentQty = product.getQuantity();

            // agar quantity 0 hai but product cart me hai
            if (currentQty == 0 && product.getCartItems() != null) {
                currentQty = product.getCartItems().getQuantity();
            }

            // Example: a quantity of 3 sends 2, while a quantity of 1 gives 0 and takes the
            // removal path.
            int newQty = currentQty - 1;

            // Removal is sent as quantity 0 through the same add-or-update call, not as a separate
            // request.
            if (newQty <= 0) {

                product.setQuantity(0);
                product.setInCart(false);

                holder.tvQuantity.setText("0");
                holder.btnAddToCart.setVisibility(View.VISIBLE);
                holder.layoutBtn.setVisibility(View.GONE);
                holder.btnIncrease.setVisibility(View.GONE);
                holder.ssplbtnDecreaseminus.setVisibility(View.GONE);
                holder.btnRemove.setVisibility(View.GONE);

                notifyCartChange();
                callAddToCartApi(product, 0);

            } else {

                product.setQuantity(newQty);
                product.setInCart(true);

                holder.tvQuantity.setText(String.valueOf(newQty));

                notifyCartChange();
                callAddToCartApi(product, newQty);
            }
        });
        // Nothing changes until Yes is chosen; No only closes the dialog.
        holder.btnRemove.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle("Remove Item")
                    .setMessage("Remove this item from cart?")
                    .setPositiveButton("Yes", (d, w) -> {

                        product.setQuantity(0);
                        product.setInCart(false);

                        holder.tvQuantity.setText("0");
                        holder.btnAddToCart.setVisibility(View.VISIBLE);
                        holder.layoutBtn.setVisibility(View.GONE);
                        holder.btnIncrease.setVisibility(View.GONE);
                        holder.ssplbtnDecreaseminus.setVisibility(View.GONE);
                        holder.btnRemove.setVisibility(View.GONE);

                        notifyCartChange();
                        callAddToCartApi(product, 0);
                    })
                    .setNegativeButton("No", null)
                    .show();
        });

        // This runs before the new watcher is attached, so it never triggers a cart request.
        holder.tvQuantity.setText(String.valueOf(qty));

        // Final button state: the stepper shows only when the product is flagged in cart and its
        // quantity is above 0. This overrides the visibility chosen earlier in this method.
        if (product.isInCart() && qty > 0) {
            holder.btnAddToCart.setVisibility(View.GONE);
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btnIncrease.setVisibility(View.VISIBLE);
            holder.ssplbtnDecreaseminus.setVisibility(View.VISIBLE);
            holder.btnRemove.setVisibility(View.VISIBLE);
        } else {
            holder.btnAddToCart.setVisibility(View.VISIBLE);
            holder.layoutBtn.setVisibility(View.GONE);
            holder.btnIncrease.setVisibility(View.GONE);
            holder.ssplbtnDecreaseminus.setVisibility(View.GONE);
            holder.btnRemove.setVisibility(View.GONE);
        }
        // Only edits typed into the focused field act. Text set by code while the field has no
        // focus is ignored, which keeps the button handlers' setText calls from sending a second
        // request.
        holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!holder.tvQuantity.hasFocus()) return;

                // A cleared field removes the item from the model and server but leaves the row's
                // buttons as they are.
                if (s == null || s.toString().trim().isEmpty()) {
                    product.setQuantity(0);
                    product.setInCart(false);

                    notifyCartChange();
                    callAddToCartApi(product, 0);
                    return;
                }

                int newQty;
                try {
                    // Text that is not a whole number, or lies outside int range, throws here and
                    // the edit is dropped without any request.
                    newQty = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    return;
                }

                // Zero or less clears the product and brings back the add button.
                if (newQty <= 0) {
                    product.setQuantity(0);
                    product.setInCart(false);
                    holder.btnAddToCart.setVisibility(View.VISIBLE);
                    holder.layoutBtn.setVisibility(View.GONE);
                    holder.btnIncrease.setVisibility(View.GONE);
                    holder.ssplbtnDecreaseminus.setVisibility(View.GONE);
                    holder.btnRemove.setVisibility(View.GONE);
                } else {
                    product.setQuantity(newQty);
                    product.setInCart(true);
                    holder.btnAddToCart.setVisibility(View.GONE);
                    holder.layoutBtn.setVisibility(View.VISIBLE);
                    holder.btnIncrease.setVisibility(View.VISIBLE);
                    holder.ssplbtnDecreaseminus.setVisibility(View.VISIBLE);
                    holder.btnRemove.setVisibility(View.VISIBLE);
                }

                notifyCartChange();
                callAddToCartApi(product, newQty);
            }
        };

        holder.tvQuantity.addTextChangedListener(holder.qtyWatcher);

        // There is no upper limit; each click adds one to the model's quantity and sends the new
        // total.
        holder.btnIncrease.setOnClickListener(v -> {
            int newQty = product.getQuantity() + 1;
            product.setQuantity(newQty);
            product.setInCart(true);

            holder.tvQuantity.setText(String.valueOf(newQty));

            notifyCartChange();
            callAddToCartApi(product, newQty);
        });
    }

    /**
     * CartManager is updated before the request and is not changed back if the request fails; a
     * failure only shows a toast.
     */
    private void callAddToCartApi(spProductModel product, int qty) {

        // CartManager, which the list syncs from on resume, follows the change.
        CartManager.getInstance().addOrUpdate(product.getId(), qty);

        // Retrofit runs the request in the background and delivers both callbacks on the main
        // thread, where the toasts are shown.
        apiService.addOrUpdateCart(
                bearerToken,
                product.getId(),
                qty
        ).enqueue(new Callback<DistributorResponseModel>() {

            @Override
            public void onResponse(Call<DistributorResponseModel> call,
                                   Response<DistributorResponseModel> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DistributorResponseModel data = response.body();

                    // A successful HTTP reply can still carry status false, in which case the
                    // server's message is shown.
                    if (!data.isStatus()) {
                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "API Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Totals come from the full list, so products hidden by a filter still count. Example: qty 2
     * at 50.0 plus qty 3 at 10.0 gives hasItems true, totalQty 5 and totalAmount 130.0.
     */
    private void notifyCartChange() {
        if (cartChangeListener == null) return;

        int totalQty = 0;
        double totalAmount = 0;
        boolean hasItems = false;

        for (spProductModel p : myProductListFull) {
            if (p.isInCart() && p.getQuantity() > 0) {
                hasItems = true;
                totalQty += p.getQuantity();
                double unitPrice = p.getPriceByRole(userType);
                totalAmount += p.getQuantity() * unitPrice;
            }
        }

        cartChangeListener.onCartChanged(hasItems, totalQty, totalAmount);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * qtyWatcher holds the watcher bound for the current product, so the next bind can detach it
     * before reuse.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView productCard;
        ShapeableImageView productImage;
        TextView
                productName, productDescription, productPrice;
        MaterialButton btnAddToCart, btnIncrease, btnRemove, ssplbtnDecreaseminus;
        EditText tvQuantity;
        LinearLayout layoutBtn;
        TextWatcher qtyWatcher;

        public ProductViewHolder(View itemView) {
            super(itemView);

            productCard = itemView.findViewById(R.id.productCard);
            productImage = itemView.findViewById(R.id.productImage);
            productName = itemView.findViewById(R.id.productName);
            productDescription = itemView.findViewById(R.id.productDescription);
            productPrice = itemView.findViewById(R.id.productPrice);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart_product);
            btnIncrease = itemView.findViewById(R.id.ssplbtnIncrease);
            layoutBtn = itemView.findViewById(R.id.ssplquantitySelectorLayout);
            // btnRemove is the confirmed removal; the one-step decrease is ssplbtnDecreaseminus.
            btnRemove = itemView.findViewById(R.id.ssplbtnDecrease);
            ssplbtnDecreaseminus = itemView.findViewById(R.id.ssplbtnDecreaseminus);
            tvQuantity = itemView.findViewById(R.id.sspltvQuantity);
        }
    }
}
