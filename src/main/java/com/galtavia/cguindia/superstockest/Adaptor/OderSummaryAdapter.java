/*
 * Shows each OrderModel as a card coloured by its status and lets the user move an order forward.
 * On ACCEPT rows a chip sends a "shipped" update, and on SHIPPED rows it sends a "delivered"
 * update. updateOrderStatus reads the saved auth token and builds a multipart map with the order,
 * its invoice and one group of fields per item, then sends it through ApiService. On a successful
 * reply with a true status it rebinds or removes the row, and it notifies the listener for every
 * successful reply. NEW and PENDING cards open OrderSummaryDetailActivity with the order's id,
 * status, total and items. The adapter keeps the caller's list by reference, so removals here
 * change that list too.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.OrderItemModel;
import com.galtavia.cguindia.Model.OrderModel;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.Utils.ApiUtils;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.superstockest.activity.OrderSummaryDetailActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OderSummaryAdapter extends RecyclerView.Adapter<OderSummaryAdapter.OrderViewHolder> {
    private final Context context;
    private final List<OrderModel> orderList;
    /**
     * Set on each updateOrderStatus call to "Bearer " plus the saved token, or to "" when no token
     * exists; only that method reads it.
     */
    String bearerToken;
    /**
     * May be null. It is called after every successful reply, including ones whose status is
     * false, not only when a row changed.
     */
    private OnOrderStatusChangedListener listener;


    /**
     * The list is stored, not copied, so a delivered order removed here also disappears from the
     * caller's list.
     */
    public OderSummaryAdapter(Context context, List<OrderModel> orderList, OnOrderStatusChangedListener listener) {
        this.context = context;
        this.orderList = orderList;
        this.listener = listener;
    }


    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout root must be a MaterialCardView, because the holder casts itemView to that
        // type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_summary_items_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Every bind assumes getStatus() is non-null, since it is upper-cased and compared
        // straight away.
        OrderModel currentOrder = orderList.get(position);

        // Setup Currency Format
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));


        // Bind Text Data
        holder.tvStatus.setText(currentOrder.getStatus().toUpperCase(Locale.ROOT));
        holder.tvCustomerName.setText("Name: " + currentOrder.getName());
        holder.tvMobile.setText("Mobile: " + currentOrder.getMobile());
        holder.tvProductCount.setText("Product: " + currentOrder.getTotalProduct());
        holder.tvAddress.setText("Address: "+ currentOrder.getAddress());
        holder.tvDate.setText("Date: " + currentOrder.getCreatedAt());
        holder.tvOrderId.setText("Order Id.: "+currentOrder.getOrderId());
        // The grand total arrives as a string and is shown in Indian-rupee currency format, so
        // "1500" becomes "Total: ₹1,500.00". A non-numeric string throws NumberFormatException
        // here.
        holder.tvTotalAmount.setText("Total: " + format.format(Double.parseDouble(currentOrder.getGrandTotal())));


        //for chem set visbility
        if (currentOrder.getStatus().equalsIgnoreCase("ACCEPT")){
            holder.chipShipped.setVisibility(View.VISIBLE);
            holder.chipShipped.setText("Shipped");
        } else if (currentOrder.getStatus().equalsIgnoreCase("SHIPPED")) {
            holder.chipShipped.setVisibility(View.VISIBLE);
            holder.chipShipped.setText("Mark Deliverd");
        } else {
            holder.chipShipped.setVisibility(View.GONE);
        }

        // Dynamic Color Logic
        // Hum check karenge status ke basis par

        String status = currentOrder.getStatus().toUpperCase(Locale.ROOT);
        int statusTextColor;
        int cardBackgroundColor;

        // Each case assigns both colours. Any status not listed, including an unexpected server
        // value, falls through to the gray default.
        switch (status) {
            case "ACCEPT":
                statusTextColor = ContextCompat.getColor(context, R.color.status_deliver_green);
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_deliver);
                break;

            case "SHIPPED":
                statusTextColor = ContextCompat.getColor(context, R.color.status_shipped_purple);    // Purple Text
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_shipped);
                break;

            case "DELIVERED":
                statusTextColor = ContextCompat.getColor(context, R.color.status_new_orange);        // Orange Text
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_new);
                break;

            case "NEW":
                statusTextColor = Color.parseColor("#00BD5D");       // Green text
                cardBackgroundColor = Color.parseColor("#E3FDF2");  // Light Green background
                break;

            case "PENDING":
                statusTextColor = Color.parseColor("#E78900");       // Orange text
                cardBackgroundColor = Color.parseColor("#FFFDEA");  // Light Yellow background
                break;



            case "REJECT":
                statusTextColor = ContextCompat.getColor(context, R.color.status_cancelled_red);      // Red Text
                cardBackgroundColor = Color.parseColor("#FFEAE8"); // Light Red Background
                break;

            default:
                statusTextColor = ContextCompat.getColor(context, R.color.status_default_gray);   // Gray Text
                cardBackgroundColor = ContextCompat.getColor(context, R.color.background_default);
                break;
        }

        // Apply Colors to UI

        // Status Text color change karein
        holder.tvStatus.setTextColor(statusTextColor);

        // Price (Total Amount) bhi same color mein rangein
        holder.tvTotalAmount.setTextColor(statusTextColor);

        // Card ka piche ka color change karein
        holder.cardView.setCardBackgroundColor(cardBackgroundColor);


        // The status is checked again when the chip is clicked, not taken from bind time. This
        // matters because a successful "shipped" reply changes this same object's status before
        // the row is rebound.
        holder.chipShipped.setOnClickListener(v -> {
            if (currentOrder.getStatus().equalsIgnoreCase("ACCEPT")){
                updateOrderStatus(currentOrder,"shipped");

            } else if (currentOrder.getStatus().equalsIgnoreCase("SHIPPED")) {
                updateOrderStatus(currentOrder,"delivered");
            }else {
                Toast.makeText(context, "Action not allowed!", Toast.LENGTH_SHORT).show();
            }
        });

        // Card Click (opens order detail)

        String cardStatus = currentOrder.getStatus().toUpperCase(Locale.ROOT);

        // Check kar rahe hain ki status NEW hai YA PENDING
        if (cardStatus.equals("NEW") || cardStatus.equals("PENDING")) {

            // Only NEW and PENDING cards are clickable. Orders in any other status never reach the
            // detail screen from here.
            holder.cardView.setOnClickListener(v -> {
                // Yahan data pass karna zaroori hai taaki next page pe pata chale kaunsa order hai
                Intent intent = new Intent(context, OrderSummaryDetailActivity.class);

                // The receiving activity reads these extras by the same keys, so any rename must
                // be made on both sides.
                intent.putExtra("order_id", currentOrder.getId());
                intent.putExtra("order_status",currentOrder.getStatus());
                intent.putExtra("grand_total",currentOrder.getGrandTotal());

                // The item list is turned into one JSON string so it fits in an Intent extra. The
                // detail screen must parse it back into the same item type.
                Gson gson = new Gson();
                String jsonList = gson.toJson(currentOrder.getOrderItems());
                intent.putExtra("order_items", jsonList);

                context.startActivity(intent);

            });

        } else {

            // This clears a click listener that a recycled holder may still carry from a NEW or
            // PENDING row.
            holder.cardView.setOnClickListener(null);

        }
    }





    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return orderList == null ? 0 : orderList.size();
    }

    // --- ViewHolder Class (UI Connection) ---
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvCustomerName, tvMobile, tvProductCount, tvAddress,
                tvStatus, tvDate, tvOrderId, tvTotalAmount;
        com.google.android.material.chip.Chip chipShipped;


        MaterialCardView cardView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            // Card Reference: Root view pakad rahe hain rang badalne ke liye
            cardView = (MaterialCardView) itemView;

            // Findying id
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvProductCount = itemView.findViewById(R.id.tvProductCount);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvTotalAmount= itemView.findViewById(R.id.tvTotalAmount);
            chipShipped = itemView.findViewById(R.id.chipShipped_accept);


        }
    }

    /**
     * Checks run in a fixed order: the token, then the invoice number, then the network request. A
     * failed check shows a toast and returns before any request is built.
     */
    private void updateOrderStatus(OrderModel order, String newStatus) {

        // The token comes from the "cgu_prefs" file under the "auth_token" key. A null or empty
        // value stops the update.
        SharedPreferences sharedPreferences = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("auth_token", null);

        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(context, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = "";
            return;
        }

        // An order without an invoice number is never sent, whatever the new status is.
        if (order.getInvoiceNumber() == null || order.getInvoiceNumber().isEmpty()) {
            Toast.makeText(context, "Invoice number missing!", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient(context).create(ApiService.class);
        Map<String, RequestBody> params = new HashMap<>();

        // order_id - String key
        params.put("order_id", ApiUtils.toRequestBody(String.valueOf(order.getId())));
        // order status
        params.put("order_status", ApiUtils.toRequestBody(newStatus));
        // invoice number
        params.put("invoice_number", ApiUtils.toRequestBody(order.getInvoiceNumber()));
        // invoice date
        params.put("invoice_date", ApiUtils.toRequestBody(order.getInvoiceDate().split(" ")[0]));

        // Loop products dynamically (items[0], items[1]...)
        List<OrderItemModel> productList = order.getOrderItems();
        // Each item adds three indexed parts. Two items, for example, produce items[0][item_id],
        // items[0][quantity], items[0][order_status] and the same three for items[1], which are
        // six entries added to the four top-level fields. An empty list sends only the four.
        for (int i = 0; i < productList.size(); i++) {
            OrderItemModel product = productList.get(i);
            params.put("items[" + i + "][item_id]", ApiUtils.toRequestBody(String.valueOf(product.getId())));
            params.put("items[" + i + "][quantity]", ApiUtils.toRequestBody(String.valueOf(product.getQuantity())));

            params.put("items[" + i + "][order_status]", ApiUtils.toRequestBody(newStatus));
        }
        // API CALL
        Call<DistributorResponseModel> call = apiService.updateOrderStatusDynamic(bearerToken, params);

        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so changing the list and notifying the adapter inside them is allowed.
        call.enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<DistributorResponseModel> call,
                                   @NonNull Response<DistributorResponseModel> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // The server message is shown for every parsed reply, including a refusal
                    // whose status is false.
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                    // A shipped row stays and is rebound in place with its new status. A
                    // delivered row leaves this list. The row is found by its order now, since an
                    // earlier removal can have moved it; a reload may have replaced it already. A
                    // refusal (status false, its message shown above) changes no row.
                    int position = response.body().isStatus() ? orderList.indexOf(order) : -1;
                    if (newStatus.equalsIgnoreCase("shipped") && position != -1) {
                        order.setStatus(newStatus);
                        notifyItemChanged(position);
                    } else if (newStatus.equalsIgnoreCase("delivered") && position != -1) {
                        orderList.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the rows after the removed one.
                        notifyItemRangeChanged(position, orderList.size());
                    }
                    // This is reached for every successful reply, so the host refreshes even when
                    // no row changed here.
                    if (listener != null) {
                        listener.onStatusChanged();
                    }

                } else {
                    // Detailed error log
                    try {
                        // The error body can be read only once. Reading it may throw an
                        // IOException, which the catch below absorbs.
                        String error = response.errorBody() != null ? response.errorBody().string() : "Unknown error";
                        Log.e("API_ERROR", "Code: " + response.code() + " | " + error);
                        Toast.makeText(context, "Error: " + response.code(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DistributorResponseModel> call,
                                  @NonNull Throwable t) {
                // Network or parsing failures end here. The list and the row stay unchanged.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("API_TEST", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * The host implements this to react after the server answers an update from this adapter.
     */
    public interface OnOrderStatusChangedListener {
        void onStatusChanged();
    }
}
