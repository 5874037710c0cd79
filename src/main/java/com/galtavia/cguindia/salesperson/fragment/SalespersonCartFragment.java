/*
 * Shows the salesperson's server-side cart, lets lines be removed or given a new quantity, and
 * keeps a running total that goes to the checkout screen. onCreateView reads the saved token and,
 * if it is present, builds the request client, views and adapter, then loads the cart; with no
 * token it returns the bare view and nothing else is set up. The adapter is given four callbacks:
 * recompute the total, send a quantity change, remove a line, and push a total it computed itself.
 * cartItemList is shared by the adapter, the load and remove replies and calculateGrandTotal,
 * while cartTotalAmount holds whichever total was written last.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.CartItem;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.SalesCartAdapter;
import com.galtavia.cguindia.salesperson.Model.CartResponse;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.superstockest.activity.CartCheckActivity;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalespersonCartFragment extends Fragment {

    private RecyclerView recyclerCart;
    private TextView tvTotalPrice;
    private MaterialButton btnPlaceOrder;

    private SalesCartAdapter cartAdapter;
    /**
     * Changed in place by the load and remove replies, which then notify the adapter this list was
     * handed to.
     */
    private List<CartItem> cartItemList;

    private ApiService apiService;
    private String bearerToken;

    private View layoutEmptyCart;
    private View cardTotal;

    /**
     * Read when Place Order is tapped; written by calculateGrandTotal and by the adapter's price
     * callback, whichever ran last.
     */
    private double cartTotalAmount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_salesperson_cart, container, false);

        // TOKEN
        SharedPreferences prefs = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = prefs.getString("auth_token", null);

        // Returning here leaves apiService, the views and the adapter null, so no other method in
        // this class runs for this view.
        if (token == null || token.isEmpty()) {
            Toast.makeText(getContext(), "Login required", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token;

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        // VIEWS
        recyclerCart = view.findViewById(R.id.sprvCartItems_sale);
        tvTotalPrice = view.findViewById(R.id.sptvTotalPrice_sale);
        btnPlaceOrder = view.findViewById(R.id.spbtnPlaceOrder_sale);

        layoutEmptyCart = view.findViewById(R.id.layoutEmptyCart_sale);
        cardTotal = view.findViewById(R.id.cardTotal_sale);

        // BUTTON CLICK
        btnPlaceOrder.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), CartCheckActivity.class);
            // Sent as a double extra, so the checkout screen gets the total as it stood at the
            // moment of the tap.
            intent.putExtra("total_amount", cartTotalAmount);
            startActivity(intent);
        });

        cartItemList = new ArrayList<>();

        cartAdapter = new SalesCartAdapter(
                requireContext(),
                cartItemList,

                // TOTAL CALCULATE
                () -> calculateGrandTotal(),

                // QUANTITY UPDATE
                (productId, quantity) -> updateCart(productId, quantity),

                // REMOVE ITEM
                (cartId, position) -> removeCart(cartId, position),

                // PRICE CALLBACK
                (total) -> {
                    // Unlike calculateGrandTotal, this text is not formatted, e.g. 150.5 shows as
                    // "₹ 150.5" rather than "₹ 150.50".
                    cartTotalAmount = total;
                    tvTotalPrice.setText("₹ " + total);
                });

        recyclerCart.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerCart.setAdapter(cartAdapter);

        loadCart();
        // This runs before the reply, on the still-empty list, so the total reads "₹ 0.00" until
        // loadCart's reply recomputes it.
        calculateGrandTotal();

        return view;
    }

    // show empty cart state or cart contents
    private void toggleCartUI() {
        // Called only after a load or removal reply, so until then the layout's initial visibility
        // applies.
        if (cartItemList.isEmpty()) {
            layoutEmptyCart.setVisibility(View.VISIBLE);
            recyclerCart.setVisibility(View.GONE);
            cardTotal.setVisibility(View.GONE);
            btnPlaceOrder.setVisibility(View.GONE);
        } else {
            layoutEmptyCart.setVisibility(View.GONE);
            recyclerCart.setVisibility(View.VISIBLE);
            cardTotal.setVisibility(View.VISIBLE);
            btnPlaceOrder.setVisibility(View.VISIBLE);
        }
    }

    private void loadCart() {

        apiService.getMyCart(bearerToken).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (!isAdded())
                    return;

                // An unsuccessful reply or a false status leaves the list and the screen
                // unchanged, with no message.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                    cartItemList.clear();

                    // FILTER + ADD
                    for (CartItem item : response.body().getData()) {
                        // Lines with zero or negative quantity are dropped, so they are neither
                        // shown nor counted in the total.
                        if (item.getQuantity() > 0) { // safety filter
                            cartItemList.add(item);
                        }
                    }

                    // APPLY SAVED DISCOUNTED PRICES
                    SharedPreferences discountPrefs = requireContext()
                            .getSharedPreferences("cart_discount", Context.MODE_PRIVATE);

                    for (CartItem item : cartItemList) {
                        // -1 marks "no saved price", so a price saved as exactly -1 is ignored;
                        // values are stored as floats and come back with float precision.
                        float savedFinal = discountPrefs.getFloat("discount_" + item.getId(), -1f);

                        if (savedFinal != -1f) {
                            item.setFinalPrice(savedFinal);
                        }
                    }

                    // UI UPDATE
                    cartAdapter.notifyDataSetChanged();
                    calculateGrandTotal();
                    toggleCartUI();
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (!isAdded())
                    return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // UPDATE QUANTITY
    private void updateCart(int productId, int quantity) {

        // The success reply is not read; only a transport failure gives feedback, and the local
        // quantity stays as it was already set.
        apiService.addOrUpdateCart(bearerToken, productId, quantity)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        if (!isAdded())
                            return;
                        Toast.makeText(getContext(), "Update failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // REMOVE ITEM
    private void removeCart(int cartId, int position) {

        apiService.removeCart(bearerToken, cartId)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call,
                            Response<DistributorResponseModel> response) {

                        // The cart may have been left before the reply came.
                        if (!isAdded())
                            return;

                        // position was the line's index at the tap; a removal answered since may
                        // have moved it, so the line is found again by its cart id.
                        int index = -1;
                        // For example, with four lines, if the line at index 2 is tapped and an
                        // earlier removal of index 0 is answered first, the line is now found at
                        // index 1 and removed there.
                        for (int i = 0; i < cartItemList.size(); i++) {
                            // With duplicate ids the last match wins; if none matches, index stays
                            // -1 and nothing is removed.
                            if (cartItemList.get(i).getId() == cartId) index = i;
                        }

                        // A failed status from the server leaves the line in place without a
                        // message.
                        if (index >= 0 && response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                            // Later rows are rebound so their positions shift down by one.
                            cartItemList.remove(index);
                            cartAdapter.notifyItemRemoved(index);
                            cartAdapter.notifyItemRangeChanged(index, cartItemList.size());

                            calculateGrandTotal();
                            toggleCartUI();

                            Toast.makeText(getContext(), "Item removed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        if (!isAdded())
                            return;
                        Toast.makeText(getContext(), "Remove failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // DIALOG QUANTITY UPDATE
    private void showAddMoreDialog(double unitPrice, CartItem item) {

        View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_add_more_item, null);

        EditText etQty = dialogView.findViewById(R.id.etQty);
        etQty.setText(String.valueOf(item.getQuantity()));

        new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setPositiveButton("Update", (d, w) -> {

                    // Values below 1 are raised to 1, e.g. 0 or -3 become 1.
                    int qty = Integer.parseInt(etQty.getText().toString());
                    if (qty < 1)
                        qty = 1;

                    // The quantity is set locally first so the list and total update at once, and
                    // then the same qty is sent to the server.
                    item.setQuantity(qty);

                    // UI update (only once)
                    cartAdapter.notifyDataSetChanged();
                    calculateGrandTotal();

                    // API call with correct qty
                    updateCart(item.getProductId(), qty);

                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    // SAFE PARSE
    private double getSafeDouble(Object value, double defaultValue) {
        // Numbers convert directly and anything else is parsed from its text, e.g. "12.5" gives
        // 12.5, while null or "abc" give the default.
        if (value == null)
            return defaultValue;
        try {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // TOTAL CALCULATION
    private void calculateGrandTotal() {

        double grandTotal = 0;

        for (CartItem item : cartItemList) {

            double unitPrice = getSafeDouble(item.getPrice(), 0);
            int qty = item.getQuantity();

            // PRIORITY: finalPrice
            if (item.getFinalPrice() > 0) {
                grandTotal += item.getFinalPrice();
            }
            // FALLBACK
            else {
                grandTotal += unitPrice * qty;
            }
        }

        cartTotalAmount = grandTotal;

        // Two decimals are shown, e.g. 150.5 becomes "₹ 150.50"; String.format uses the default
        // locale, so the decimal separator follows the device settings.
        tvTotalPrice.setText("₹ " + String.format("%.2f", grandTotal));
    }

}
