/*
 * Lists products with an add-to-cart button, plus and minus buttons, a remove button and a typed
 * quantity field. Each control updates the product model, switches which controls are visible,
 * recomputes cart totals for the listener, and then sends the new quantity to the server through
 * addOrUpdateCart. A name-or-id filter narrows productList, while myProductListFull keeps every
 * product and serves as both the filter source and the source of the cart totals. Because both
 * lists hold the same product objects, quantity changes made on a filtered row still reach the
 * totals.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.spProductModel;
import com.galtavia.cguindia.salesperson.activity.spProductDetailActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class spProductListAdaptor extends RecyclerView.Adapter<spProductListAdaptor.ProductViewHolder> implements Filterable {
    /**
     * Set back to -1 whenever the list is replaced or filtered.
     */
    int selectedPos = -1;

    public interface OnCartChangeListener {
        /**
         * totalQty is the sum of quantities and totalAmount the sum of getItemTotal, over every
         * product that is in the cart with a quantity above 0.
         */
        void onCartChanged(boolean hasItems, int totalQty, double totalAmount);
    }

    private Context context;
    private List<spProductModel> productList;
    private List<spProductModel> myProductListFull;
    private OnCartChangeListener cartChangeListener;
    private ApiService apiService;
    /**
     * Stays empty unless a non-empty token is passed, in which case the header sent becomes just
     * "Bearer ".
     */
    private String bearerToken = "";

    public spProductListAdaptor(Context context,
                               List<spProductModel> productList,
                               OnCartChangeListener cartChangeListener,
                               String token) {

        this.context = context;
        // The caller's list is kept by reference, so updateList and the filter clear and refill
        // that same list in place.
        this.productList = productList;
        this.myProductListFull = new ArrayList<>(productList);
        this.cartChangeListener = cartChangeListener;

        // One API service is built per adapter and reused for every cart call.
        this.apiService = ApiClient.getClient(context).create(ApiService.class);

        if (token != null && !token.isEmpty()) {
            this.bearerToken = token;
        }

        // With stable ids, getItemId must return a different id for each product in the list.
        setHasStableIds(true);
    }

    public void updateList(List<spProductModel> newList) {

        productList.clear();
        // newList must not be null, since addAll throws on a null collection.
        productList.addAll(newList);

        // A new list, so a filter running on its worker thread keeps iterating the old one.
        myProductListFull = new ArrayList<>(newList);

        selectedPos = -1;
        notifyDataSetChanged();

    }


    @Override
    public Filter getFilter() {
        return productFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults touches productList.
     */
    private Filter productFilter = new Filter() {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            List<spProductModel> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(myProductListFull);
            } else {
                // The pattern is lowercased and trimmed, and the id is compared as decimal text;
                // for example, "12" matches id 312 and also a name such as "Pack of 12".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (spProductModel item : myProductListFull) {
                    // A null name becomes "", so such a product can match only by id.
                    String lowerName = item.getProductName() != null ? item.getProductName().toLowerCase() : "";
                    if (lowerName.contains(filterPattern) ||
                            String.valueOf(item.getId()).contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            productList.clear();
            if (results.values != null) {
                // results.values is always the ArrayList built in performFiltering, which holds
                // the same objects as myProductListFull.
                productList.addAll((List<spProductModel>) results.values);
            }
            selectedPos = -1; // reset selection after filter
            notifyDataSetChanged();
        }
    };

    @Override
    public long getItemId(int position) {
        return productList.get(position).getId(); // product ka unique id
    }
    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.product_list_layout, parent, false);

        return new ProductViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        spProductModel product = productList.get(position);
        holder.product = product;

        // remove old watcher (prevents duplication)
        if (holder.qtyWatcher != null) {
            holder.tvQuantity.removeTextChangedListener(holder.qtyWatcher);
        }

        // -------------------- BASIC DATA BINDING --------------------

        Glide.with(context)
                .load(product.getPrimaryImage())
                .placeholder(R.drawable.cgulogo)
                .error(R.drawable.cgulogo)
                .into(holder.productImage);
        holder.productName.setText(product.getProductName());
        holder.productDescription.setText(product.getDescription());
        holder.productPrice.setText("₹ " + product.getRetailerPrice());

        // A negative stored quantity is shown as 0.
        int qty = product.getQuantity() > 0 ? product.getQuantity() : 0;
        holder.tvQuantity.setText(String.valueOf(qty));

        //  STRICT UI CONTROL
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

        // -------------------- ADD TO CART CLICK --------------------

        holder.btnAddToCart.setOnClickListener(v -> {

            // Adding always starts at quantity 1, whatever value the model held before.
            product.setQuantity(1);
            product.setInCart(true);



            holder.tvQuantity.setText("1");

            holder.btnAddToCart.setVisibility(View.GONE);
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btnIncrease.setVisibility(View.VISIBLE);
            holder.ssplbtnDecreaseminus.setVisibility(View.VISIBLE);
            holder.btnRemove.setVisibility(View.VISIBLE);

            // Totals are reported before the request is sent, and nothing here is reverted if the
            // request fails; the callback only shows a toast.
            notifyCartChange();
            callAddToCartApi(product, 1);
        });

        // -------------------- REMOVE CLICK --------------------

        holder.btnRemove.setOnClickListener(v -> {

            // The cart changes only on "Yes"; "No" just closes the dialog.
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
                        // Removal is sent to the server as quantity 0.
                        callAddToCartApi(product, 0);

                    })
                    .setNegativeButton("No", null)
                    .show();
        });

        // -------------------- MANUAL TYPING (ENTER) --------------------

        holder.qtyWatcher = new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // only when user typing (focused)
                if (!holder.tvQuantity.hasFocus()) return;

                // Blank input leaves the model unchanged, so clearing the field to retype does not
                // send 0.
                if (s == null || s.toString().trim().isEmpty()) return;

                int newQty;
                try {
                    // Text that is not a number, or that is too large for an int such as
                    // "99999999999", is ignored without changing the model.
                    newQty = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    return;
                }

                if (newQty < 0) newQty = 0;

                product.setQuantity(newQty);
                // Typing 0 takes the product out of the cart, but visibility is not switched here;
                // the add button shows again only on the next bind.
                product.setInCart(newQty > 0);

                notifyCartChange();
                callAddToCartApi(product, newQty);
            }
        };

        // -------------------- MINUS BUTTON --------------------

        holder.ssplbtnDecreaseminus.setOnClickListener(v -> {

            // For example, quantity 1 becomes 0, so the row returns to the add button and 0 is
            // sent; quantity 3 becomes 2 and stays in the cart.
            int newQty = product.getQuantity() - 1;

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

        // attach once
        holder.tvQuantity.addTextChangedListener(holder.qtyWatcher);

        // -------------------- PRODUCT CLICK --------------------

        holder.productCard.setOnClickListener(v -> {
            Intent intent = new Intent(context, spProductDetailActivity.class);
            // Passing the model as an extra requires spProductModel to be Serializable or
            // Parcelable.
            intent.putExtra("PRODUCT_DETAIL", product);
            context.startActivity(intent);
        });

        // -------------------- PLUS BUTTON --------------------

        holder.btnIncrease.setOnClickListener(v -> {

            // The increase has no upper limit.
            int newQty = product.getQuantity() + 1;
            product.setQuantity(newQty);
            product.setInCart(true);

            holder.tvQuantity.setText(String.valueOf(newQty));

            notifyCartChange();
            callAddToCartApi(product, newQty);

        });
    }
    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView productCard;

        ShapeableImageView productImage;
        TextView productName, productDescription, productPrice;
        EditText tvQuantity;
        MaterialButton btnIncrease, btnAddToCart;

        spProductModel product;

        MaterialButton ssplbtnDecreaseminus;
        MaterialButton btnRemove;
        LinearLayout layoutBtn;
        TextWatcher qtyWatcher;

        public ProductViewHolder(View itemView) {
            super(itemView);

            productCard = itemView.findViewById(R.id.productCard);
            productImage = itemView.findViewById(R.id.productImage);
            productName = itemView.findViewById(R.id.productName);
            productDescription = itemView.findViewById(R.id.productDescription);
            productPrice = itemView.findViewById(R.id.productPrice);
            btnIncrease = itemView.findViewById(R.id.ssplbtnIncrease);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart_product);
            ssplbtnDecreaseminus = itemView.findViewById(R.id.ssplbtnDecreaseminus);
            btnRemove = itemView.findViewById(R.id.ssplbtnDecrease);
            layoutBtn = itemView.findViewById(R.id.ssplquantitySelectorLayout);
            tvQuantity = itemView.findViewById(R.id.sspltvQuantity);
        }

    }
    // ================= API CALL =================

    private void callAddToCartApi(spProductModel product, int quantity) {

        // The request runs asynchronously, and Retrofit delivers the callbacks on the Android main
        // thread, so the toasts can be shown directly.
        apiService.addOrUpdateCart(
                "Bearer " + bearerToken,
                product.getId(),
                quantity
        ).enqueue(new Callback<DistributorResponseModel>() {

            @Override
            public void onResponse(Call<DistributorResponseModel> call,
                                   Response<DistributorResponseModel> response) {

                if (response.isSuccessful() && response.body() != null) {

                    DistributorResponseModel data = response.body();

                    // A false status shows the server's message; a true status shows nothing.
                    if (!data.isStatus()) {
                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // This branch covers a non-2xx response or an empty body.
                    Toast.makeText(context, "API Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ================= CART CHANGE LISTENER =================
    private void notifyCartChange() {

        // With no listener, the totals are not computed at all.
        if (cartChangeListener == null) return;

        int totalQty = 0;
        double totalAmount = 0;
        boolean hasItems = false;

        // The full list is used, so products hidden by the current filter are still counted; for
        // example, quantities 2 and 3 give a totalQty of 5.
        for (spProductModel p : myProductListFull) {

            if (p.isInCart() && p.getQuantity() > 0) {

                hasItems = true;

                totalQty += p.getQuantity();
                // The amount comes from getItemTotal on each product and is not computed here from
                // quantity and price.
                totalAmount += p.getItemTotal();
            }
        }

        cartChangeListener.onCartChanged(hasItems, totalQty, totalAmount);
    }
}
