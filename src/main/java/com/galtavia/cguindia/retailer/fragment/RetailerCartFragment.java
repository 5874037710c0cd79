/*
 * Runs the retailer cart screen: it reads the cart from the server, shows it through CartAdapter,
 * and sends quantity changes, removals and checkout back, each request carrying a bearer token
 * from shared preferences. Without a stored token onCreateView returns the bare layout and sets
 * nothing up, so every other method relies on that check having passed. Loading fills the list
 * shared with the adapter, applies saved final prices, computes the total and switches between the
 * empty and filled views. Every server callback checks isAdded first, since a reply can arrive
 * after the fragment has left its activity.
 */
package com.galtavia.cguindia.retailer.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galtavia.cguindia.salesperson.Model.CartProduct;
import com.galtavia.cguindia.salesperson.Model.CartResponse;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.superstockest.Adaptor.CartAdapter;
import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerCartFragment extends Fragment {

    private RecyclerView recyclerCart;
    private TextView tvTotalPrice;
    private MaterialButton btnPlaceOrder;
    private View layoutEmptyCart, cardTotal;

    private CartAdapter cartAdapter;
    private List<CartItem> cartItemList;

    private ApiService apiService;
    /**
     * Last total written by calculateGrandTotal or onGrandTotalChanged; the order dialog shows
     * this figure.
     */
    private double cartTotalAmount = 0.0;
    private String bearerToken;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.retailer_cart_fragment, container, false);

        /* ---------------- TOKEN ---------------- */
        SharedPreferences sp = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", null);

        // Returning here leaves apiService, the views and the adapter null and no listener set.
        if (token == null || token.isEmpty()) {
            Toast.makeText(getContext(), "Login required", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token;

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        /* ---------------- VIEWS ---------------- */
        recyclerCart = view.findViewById(R.id.sprvCartItems_retailer);
        tvTotalPrice = view.findViewById(R.id.sptvTotalPrice_retailer);
        btnPlaceOrder = view.findViewById(R.id.spbtnPlaceOrder_retailer);
        layoutEmptyCart = view.findViewById(R.id.layoutEmptyCart_retailer);
        cardTotal = view.findViewById(R.id.cardTotal_retailer);

        btnPlaceOrder.setOnClickListener(v -> callCheckoutApi());

        // This list object is shared with the adapter and is only cleared and refilled from here
        // on; assigning a new list would leave the adapter showing the old one.
        cartItemList = new ArrayList<>();

        // The method references must match the adapter's callback shapes: updateCartApi takes a
        // product id and quantity, removeCartApi a cart id and position, onGrandTotalChanged a
        // total.
        cartAdapter = new CartAdapter(
                requireContext(),
                cartItemList,

                // Recalculate callback (empty)
                () -> {},

                // onUpdateQty
                this::updateCartApi,

                // onDeleteItem
                this::removeCartApi,

                // Grand total update
                this::onGrandTotalChanged
        );

        recyclerCart.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerCart.setAdapter(cartAdapter);

        // Loading starts only once the adapter is attached, because its reply notifies that
        // adapter.
        loadCart();

        return view;
    }

    /**
     * Stored as well as shown, so checkout's dialog reports the same total; it is formatted as
     * rupee currency for the en-IN locale, unlike calculateGrandTotal's own "₹ " text, so the
     * label's style depends on which wrote last.
     */
    private void onGrandTotalChanged(double total) {
        cartTotalAmount = total;

        NumberFormat formatter =
                NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        tvTotalPrice.setText(formatter.format(total));
    }

    /**
     * Each branch sets all four views, so the screen depends only on whether the list is empty.
     */
    private void toggleCartUI() {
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
                if (!isAdded()) return;

                // A refused or empty reply leaves the previous list and views as they were, with
                // no message.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {

                    cartItemList.clear();
                    for (CartItem item : response.body().getData()) {
                        // Lines with a quantity of zero or less are not shown or counted.
                        if (item.getQuantity() > 0) cartItemList.add(item);
                    }

                    // Load saved discount and apply to items
                    SharedPreferences discountPrefs = requireContext()
                            .getSharedPreferences("cart_discount", Context.MODE_PRIVATE);

                    for (CartItem item : cartItemList) {
                        // -1 marks "no saved price"; for item id 42 the key is "discount_42", and
                        // a stored value of exactly -1 reads as none.
                        float savedFinal = discountPrefs.getFloat("discount_" + item.getId(), -1f);
                        if (savedFinal != -1f) {
                            // The saved figure becomes the line's final price, which
                            // calculateGrandTotal uses as the whole line total.
                            item.setFinalPrice(savedFinal);
                        }
                    }

                    // The adapter is told first, then the total is computed and the views
                    // switched, all from the same filtered list.
                    cartAdapter.notifyDataSetChanged();
                    calculateGrandTotal();
                    toggleCartUI();
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * An accepted quantity is kept. A refused one (an HTTP error or a false status) shows the
     * server's message and the cart is read again, so the screen shows what the server holds. A
     * network failure shows a toast.
     */
    private void updateCartApi(int productId, int quantity) {

        apiService.addOrUpdateCart(bearerToken, productId, quantity)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call,
                                           Response<DistributorResponseModel> response) {
                        if (!isAdded()) return;
                        if (!response.isSuccessful() || response.body() == null || !response.body().isStatus()) {
                            // An HTTP error without a body shows "Sync failed" instead of a server
                            // message.
                            Toast.makeText(getContext(), response.body() != null ? response.body().getMsg()
                                    : "Sync failed", Toast.LENGTH_SHORT).show();
                            loadCart();
                        }
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        if (isAdded()) {
                            // Unlike a refusal, a network failure does not reload, so the row
                            // keeps the locally changed quantity.
                            Toast.makeText(getContext(), "Sync failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The row leaves the list only after the server confirms. The position passed when the delete
     * was requested may have moved since, as an earlier removal answered, so the row is found again
     * by its cart id.
     */
    private void removeCartApi(int cartId, int position) {

        apiService.removeCart(bearerToken, cartId)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call,
                                           Response<DistributorResponseModel> response) {
                        if (!isAdded()) return;

                        // A refusal or failure keeps the row, since nothing was removed locally
                        // before the request.
                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                            cartAdapter.removeItem(cartAdapter.positionOf(cartId));
                            // Run after removal so deleting the last row switches to the empty
                            // view.
                            toggleCartUI();
                            Toast.makeText(getContext(), "Item removed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Remove failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        if (isAdded()) {
                            Toast.makeText(getContext(),
                                    "Error: " + t.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void callCheckoutApi() {
        // Disabled while the request is open so repeated taps cannot send a second checkout; any
        // reply while attached re-enables it, as does a failure while attached.
        btnPlaceOrder.setEnabled(false);

        apiService.checkout(bearerToken)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call,
                                           Response<DistributorResponseModel> response) {

                        if (!isAdded()) return;

                        btnPlaceOrder.setEnabled(true);

                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()) {

                            // The cart is not cleared here; that happens when the dialog's OK is
                            // tapped.
                            showSuccessDialog();

                        } else {
                            // An HTTP error without a body, like a network failure, shows nothing
                            // to the user.
                            if (response.body() != null) {
                                Toast.makeText(getContext(),
                                        response.body().getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        if (isAdded()) {
                            btnPlaceOrder.setEnabled(true);
                        }
                    }
                });
    }

    private void showSuccessDialog() {
        NumberFormat formatter =
                NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        String amount = formatter.format(cartTotalAmount);

        // The dialog cannot be cancelled, so OK is the only way to close it and the list is
        // emptied each time it closes.
        new AlertDialog.Builder(requireContext())
                .setTitle("Order Confirmed")
                .setMessage("Total Amount: " + amount + "\n\nYour order has been placed successfully.")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();

                    // Only the local list is emptied here; no request is sent.
                    cartItemList.clear();
                    cartAdapter.notifyDataSetChanged();

                    toggleCartUI();
                })
                .setCancelable(false)
                .show();
    }

/**
 * Turns a price of unknown type into a double: a Number gives its value, anything else is parsed
 * from its text, and null or unparsable text gives the default. Integer 250 gives 250.0, " 199.5 "
 * gives 199.5, and "₹199" gives the default.
 */
private double getSafeDouble(Object value, double defaultValue) {
    if (value == null) return defaultValue;
    try {
        if (value instanceof Number) return ((Number) value).doubleValue();
        return Double.parseDouble(String.valueOf(value));
    } catch (Exception e) {
        return defaultValue;
    }
}


    /**
     * A positive final price counts as it is; otherwise the role price is multiplied by the
     * quantity, so a retailer price of "120" with quantity 3 adds 360, while a final price of 0 or
     * less falls back to this path.
     */
    private void calculateGrandTotal() {
        double grandTotal = 0.0;

        for (CartItem item : cartItemList) {
            if (item.getFinalPrice() > 0) {
                grandTotal += item.getFinalPrice(); // already total for the qty
            } else {
                CartProduct product = item.getProduct();
                double unitPrice = getUnitPriceByRole(product);
                grandTotal += unitPrice * item.getQuantity();
            }
        }

        cartTotalAmount = grandTotal;
        // String.format here uses the device's default locale, so the decimal separator may not be
        // a dot.
        tvTotalPrice.setText("₹ " + String.format("%.2f", grandTotal));
    }

    private double getUnitPriceByRole(CartProduct product) {
        // The role is read again for every item; with no saved role the retailer price is used,
        // and any unknown role falls back to it too.
        String userRole = requireContext()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("user_role", "retailer");

        switch (userRole) {
            case "retailer":
                return getSafeDouble(product.getRetailerPrice(), 0);
            case "distributor":
                return getSafeDouble(product.getDistributorPrice(), 0);
            case "super_stockist":
                return getSafeDouble(product.getSuperStockistPrice(), 0);
            default:
                return getSafeDouble(product.getRetailerPrice(), 0);
        }
    }
}
