/*
 * Lists product stock as cards and lets the user change a product's quantity. Tapping a card's
 * edit button opens EditStockDialogFragment, pre-filled with the product id, name and current
 * quantity. When the dialog reports a new quantity, callUpdateApi sends it to the server with the
 * stored auth token. On success it replaces the item's Stock object with the new quantity and
 * redraws only that row, so the list reflects the change without reloading. The stock list is
 * shared by reference with the caller and is changed in place.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.superstockest.fragment.EditStockDialogFragment;
import com.galtavia.cguindia.superstockest.model.ProductStockModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyStockAdapter extends RecyclerView.Adapter<MyStockAdapter.StockViewHolder> {

    private Context context;
    private List<ProductStockModel> stockList;

    private String bearerToken = "";
    public MyStockAdapter(Context context, List<ProductStockModel> stockList) {
        this.context = context;
        this.stockList = stockList;
    }

    @NonNull
    @Override
    public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.stock_layout, parent, false);
        return new StockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
        ProductStockModel item = stockList.get(position);

        holder.tvProductName.setText(item.getProductName());
        holder.tvVat.setText("Code: " + item.getProductCode());
        // An item without a Stock object is shown as 0 in stock.
        int qty = (item.getStocks() != null) ? item.getStocks().getQuantity() : 0;
        holder.tvInStock.setText("In Stock: " + qty);

        // Loads the primary image with the logo as placeholder and as the error image; Glide
        // clears the recycled holder's previous request first.
        Glide.with(context)
                .load(item.getPrimaryImage())
                .placeholder(R.drawable.cgulogo)
                .error(R.drawable.cgulogo)
                .into(holder.ivProductImage);
    }

    @Override
    public int getItemCount() {
        return stockList.size();
    }

    class StockViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductImage;
        TextView tvProductName, tvVat, tvInStock;
        MaterialButton btnEditStock;
        MaterialCardView cardView;
        public StockViewHolder(@NonNull View itemView) {
            super(itemView);
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvVat = itemView.findViewById(R.id.tvVat);
            tvInStock = itemView.findViewById(R.id.tvInStock);
            btnEditStock = itemView.findViewById(R.id.btnEditStock);
            cardView = (MaterialCardView) itemView;
            btnEditStock.setOnClickListener(v -> {
                // The position is read when the button is clicked, and that value is also the row
                // updated later after the network call.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                ProductStockModel item = stockList.get(position);

                EditStockDialogFragment dialog = EditStockDialogFragment.newInstance(
                        item.getId(),
                        item.getProductName(),
                        item.getStocks() != null ? item.getStocks().getQuantity() : 0
                );

                // The listener keeps the clicked position, so the list must not be reordered or
                // shortened before the server replies, or the wrong row is updated.
                dialog.setOnStockUpdateListener((newProductId, newQty) -> callUpdateApi(newProductId, newQty, position));


                // The dialog needs a FragmentManager, so it is shown only when the context is an
                // AppCompatActivity; with any other context the click does nothing.
                if (context instanceof AppCompatActivity) {
                    dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "EditStockDialog");
                }
            });
        }
    }

    /**
     * Sends the new quantity for productId to the server and, on success, writes it into the item
     * at position and redraws that row.
     */
    private void callUpdateApi(int productId, int qty, int position) {
        // The token is read from "cgu_prefs" on every call. A missing token defaults to an empty
        // string, which gives the header "Bearer " with nothing after it.
        SharedPreferences preferences = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = preferences.getString("auth_token", "");
        String bearerToken = "Bearer " + token;

        // Request body fields: product_id and quantity; for example product 12 set to 40 sends
        // product_id=12 and quantity=40.
        Map<String, Object> body = new HashMap<>();
        body.put("product_id", productId);
        body.put("quantity", qty);

        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so toasts and adapter notifications can run in them.
        apiService.updateStockQuantity(bearerToken, body).enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                // Success needs both a 2xx response and a parsed body. The server's message is
                // shown as the toast.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                    // Update the model
                    ProductStockModel updatedItem = stockList.get(position);
                    // A new Stock object replaces the old one rather than editing it, which also
                    // covers items whose stocks was null. notifyItemChanged then rebinds only this
                    // row, so "In Stock" shows qty.
                    ProductStockModel.Stock newStock = updatedItem.new Stock(); // non-static inner class
                    newStock.setProductId(updatedItem.getId());
                    newStock.setQuantity(qty);
                    updatedItem.setStocks(newStock);

                    // Notify adapter
                    notifyItemChanged(position);
                } else {
                    // A non-2xx status or an empty body both end up here, and the local list stays
                    // unchanged.
                    Toast.makeText(context, "Stock update failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                // Called for network errors or failures while processing the response. The local
                // list stays unchanged, and the message text comes from the Throwable, which can
                // be null.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
