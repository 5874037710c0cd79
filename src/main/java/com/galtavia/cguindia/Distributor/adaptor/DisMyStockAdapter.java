/*
 * Lists product stock in a RecyclerView and lets the user change a product's quantity. Each row
 * shows the name, code, current quantity and an image loaded with Glide. Tapping the edit button
 * opens EditStockDialogFragment. When the dialog reports a new quantity, callUpdateApi sends it to
 * the server with the saved auth token. Only on a successful response whose status flag is true
 * does it replace that item's stock record and redraw the row. Because the list is edited in
 * place, the caller's list also holds the new quantity afterwards.
 */
package com.galtavia.cguindia.Distributor.adaptor;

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

public class DisMyStockAdapter extends RecyclerView.Adapter<DisMyStockAdapter.StockViewHolder> {

    private Context context;
    private List<ProductStockModel> stockList;

    public DisMyStockAdapter(Context context, List<ProductStockModel> stockList) {
        this.context = context;
        this.stockList = stockList;
    }

    @NonNull
    @Override
    public DisMyStockAdapter.StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.stock_layout, parent, false);
        return new StockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DisMyStockAdapter.StockViewHolder holder, int position) {
        ProductStockModel item = stockList.get(position);

        holder.tvProductName.setText(item.getProductName());
        holder.tvVat.setText("Code: " + item.getProductCode());
        // An item with no stock record counts as 0, shown as "In Stock: 0", so getQuantity is
        // never called on null.
        int qty = item.getStocks() != null ? item.getStocks().getQuantity() : 0;
        holder.tvInStock.setText("In Stock: " + qty);

        // The logo shows while the image loads, and it stays when the load fails.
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
            // The cast requires the root of stock_layout to be a MaterialCardView. With any other
            // root, building the holder throws ClassCastException.
            cardView = (MaterialCardView) itemView;

            btnEditStock.setOnClickListener(v -> {

                int position = getAdapterPosition();
                // Returns early while the row has no valid position, such as during removal, so
                // stockList.get is never called with -1.
                if (position == RecyclerView.NO_POSITION) return;

                ProductStockModel item = stockList.get(position);

                // Seeds the dialog with the same quantity rule as the row: the stock's quantity,
                // or 0 when the item has no stock record.
                EditStockDialogFragment dialog =
                        EditStockDialogFragment.newInstance(
                                item.getId(),
                                item.getProductName(),
                                item.getStocks() != null
                                        ? item.getStocks().getQuantity()
                                        : 0
                        );

                // The dialog reports the new quantity through this listener
                dialog.setOnStockUpdateListener((productId, newQty) -> {
                    // The position read at the tap is carried into the network callback. There it
                    // selects the item to update and the row to refresh.
                    callUpdateApi(productId, newQty, position);
                });

                // Show the dialog
                if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                    dialog.show(
                            ((AppCompatActivity) context).getSupportFragmentManager(),
                            "EditStockDialog"
                    );
                }
            });
        }
    }


    /**
     * Sends product_id and quantity as a map body, with a bearer token read from the cgu_prefs
     * store. The request runs asynchronously through Retrofit's enqueue, and its result arrives in
     * the callbacks below.
     */
    private void callUpdateApi(int productId, int qty, int position) {

        SharedPreferences sp =
                context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        // The token is read on every call, so a token saved after the adapter was created is still
        // used.
        String token = "Bearer " + sp.getString("auth_token", "");

        Map<String, Object> body = new HashMap<>();
        body.put("product_id", productId);
        body.put("quantity", qty);

        ApiService apiService =
                ApiClient.getClient(context).create(ApiService.class);

        apiService.updateStockQuantity(token, body)
                .enqueue(new Callback<DistributorResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<DistributorResponseModel> call,
                            Response<DistributorResponseModel> response) {

                        // Three checks must pass: an HTTP success code, a parsed body, and a true
                        // status flag. An HTTP 200 whose status is false still gets the failure
                        // toast and leaves the row unchanged.
                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                            Toast.makeText(context,
                                    response.body().getMsg(),
                                    Toast.LENGTH_SHORT).show();

                            // Update local data
                            ProductStockModel item = stockList.get(position);
                            // Stock is an inner class of ProductStockModel, so it has to be
                            // created through an item instance with item.new Stock().
                            ProductStockModel.Stock newStock =
                                    item.new Stock();

                            // A new record is built instead of editing the old one, which also
                            // covers items whose stock was null. It carries only the product id
                            // and the new quantity.
                            newStock.setProductId(item.getId());
                            newStock.setQuantity(qty);

                            item.setStocks(newStock);

                            // Rebinding the row makes onBindViewHolder read the new quantity, so
                            // saving 12 shows "In Stock: 12".
                            notifyItemChanged(position); // Refresh the row

                        } else {
                            Toast.makeText(context,
                                    "Stock update failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DistributorResponseModel> call,
                            Throwable t) {

                        // Called on a network or conversion error. The toast shows the exception's
                        // message, and the local stock data is left unchanged.
                        Toast.makeText(context,
                                t.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
