/*
 * Shows the signed-in user's cart from the server, keeps it in sync and places the order.
 * onCreateView reads the saved auth token and builds the API service and the adapter. loadCart
 * then fetches the items, drops those with zero quantity, applies any discount price saved for an
 * item id, and works out the total. The adapter calls back into updateCartApi, removeCartApi and
 * onGrandTotalChanged, so these callbacks share cartItemList, cartTotalAmount and the total label
 * with it. A successful checkout shows the last total and then empties the local list.
 */
package com.galtavia.cguindia.Distributor.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class DistributorCartFragment extends Fragment {
    /**
     * Auth header value, "Bearer " plus the saved token. It stays null when no token was found,
     * and in that case no listener is wired, so no request is ever sent.
     */
    private String bearerToken;


    /**
     * The last grand total. Both calculateGrandTotal and onGrandTotalChanged write it, and the
     * success dialog reads it.
     */
    private double cartTotalAmount = 0.0;
    private RecyclerView recyclerCart;
    private View layoutEmptyCart;
    private MaterialButton btnPlaceOrder;
    private TextView tvTotalPrice;
    private View cardTotal;
    /**
     * The adapter is given this same list instance, so loadCart and the dialog's OK button edit it
     * in place and then notify the adapter instead of replacing it.
     */
    private List<CartItem> cartItemList;
    private ApiService apiService;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.distributor_cart_fragment, container, false);

        SharedPreferences prefs = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        // Returning here leaves every view field, the adapter and apiService null; the inflated
        // layout is shown but nothing in it is wired.
        if (token == null || token.isEmpty()) {
            Toast.makeText(getContext(), "Login required", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token;
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        // Initialize all Views
        recyclerCart = view.findViewById(R.id.sprvCartItems_dis);
        tvTotalPrice = view.findViewById(R.id.sptvTotalPrice_dis);
        btnPlaceOrder = view.findViewById(R.id.spbtnPlaceOrder_dis);
        layoutEmptyCart = view.findViewById(R.id.layoutEmptyCart_dis);
        cardTotal = view.findViewById(R.id.cardTotal_dis);

        // The listener is set before the first load, so a tap while the cart is still loading
        // checks out whatever the server holds.
        btnPlaceOrder.setOnClickListener(v -> callCheckoutApi());

        // Initialize List and Adapter correctly
        cartItemList = new ArrayList<>();

        // Quantity changes from the adapter go to updateCartApi, removals go to removeCartApi and
        // total changes go to onGrandTotalChanged; the first callback does nothing.
        cartAdapter = new CartAdapter(
                requireContext(),
                cartItemList,
                () -> { /* no-op */ },
                this::updateCartApi, // Calls API to update quantity
                this::removeCartApi, // Calls API to delete item
                        this::onGrandTotalChanged
        );

        recyclerCart.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerCart.setAdapter(cartAdapter);

        loadCart();

        return view;
    }

    /**
     * This is assigned in onCreateView; Java allows a field declaration anywhere in the class
     * body.
     */
    private CartAdapter cartAdapter;

    /**
     * Receives a total computed by the adapter and keeps it for the dialog. The same label is also
     * written by calculateGrandTotal, which uses a plain "₹ " prefix and two decimals instead of
     * this en-IN currency format.
     */
    private void onGrandTotalChanged(double total) {
        cartTotalAmount = total;

        NumberFormat format =
                NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        tvTotalPrice.setText(format.format(total));
    }

    /**
     * Chooses between the empty-cart layout and the list, total card and order button only by
     * whether cartItemList has items. It must run after every change to the list.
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
                // The reply can arrive after the fragment is detached, and requireContext below
                // would then throw.
                if (!isAdded()) return;
                // Only a successful HTTP reply whose body reports status true replaces the list.
                // On any other reply the previous items stay and nothing is shown.
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    cartItemList.clear();

                    for (CartItem item : response.body().getData()) {
                        // Items with quantity zero or below are left out, so they are neither
                        // shown nor counted in the total.
                        if (item.getQuantity() > 0) {
                            cartItemList.add(item);
                        }
                    }

                    // APPLY LAST APPLIED DISCOUNT FINAL PRICE
                    SharedPreferences discountPrefs =
                            requireContext().getSharedPreferences("cart_discount", Context.MODE_PRIVATE);

                    // Saved prices are keyed by "discount_" plus the item id, with -1 meaning none
                    // was saved. For example, 450.0 stored under "discount_12" becomes the final
                    // price of item 12.
                    for (CartItem item : cartItemList) {
                        float savedFinal =
                                discountPrefs.getFloat("discount_" + item.getId(), -1f);

                        if (savedFinal != -1f) {
                            item.setFinalPrice(savedFinal);
                        }
                    }

                    // The adapter is notified first, then the total is computed from the filtered
                    // list, and only then is the empty or filled layout chosen.
                    cartAdapter.notifyDataSetChanged();
                    // CALCULATE AFTER API DATA
                    calculateGrandTotal();

                    toggleCartUI();
                }
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Syncs quantity update with the server
     */

    private void updateCartApi(int productId, int quantity) {
        // Every reply is ignored, including an HTTP error; only a transport failure shows a toast,
        // and the cart is not reloaded.
        apiService.addOrUpdateCart(bearerToken, productId, quantity)
                .enqueue(new Callback<DistributorResponseModel>() {
                    @Override
                    public void onResponse(Call<DistributorResponseModel> call,
                                           Response<DistributorResponseModel> response) {
                        //  DO NOT show Toast
                        //  DO NOT reload cart
                    }

                    @Override
                    public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                        if (isAdded()) {
                            Toast.makeText(getContext(), "Sync failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Removes item from UI and server
     */
    private void removeCartApi(int cartId, int position) {
        // The row is removed only after the server confirms. `position` was captured when removal
        // was requested, and an earlier removal may have shifted the rows since, so the row is
        // found again by its cart id.
        apiService.removeCart(bearerToken, cartId).enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    cartAdapter.removeItem(cartAdapter.positionOf(cartId)); // Remove from UI list
                    toggleCartUI();
                    Toast.makeText(getContext(), "Item removed", Toast.LENGTH_SHORT).show();
                } else {
                    // A rejected removal leaves the row in the list.
                    Toast.makeText(getContext(), "Remove failed", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();                }
            }
        });
    }

    private void callCheckoutApi() {
        // The button is disabled before the request so that repeated taps cannot send a second
        // checkout while one is pending; each callback re-enables it while the fragment is
        // attached.
        btnPlaceOrder.setEnabled(false);
        apiService.checkout(bearerToken).enqueue(new Callback<DistributorResponseModel>() {
            @Override
            public void onResponse(Call<DistributorResponseModel> call, Response<DistributorResponseModel> response) {
                if (!isAdded()) return;
                btnPlaceOrder.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    showSuccessDialog();
                } else if (response.body() != null) {
                    Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<DistributorResponseModel> call, Throwable t) {
                // A network failure re-enables the button without any message.
                if (isAdded()) btnPlaceOrder.setEnabled(true);
            }
        });
    }

    private void showSuccessDialog() {
        NumberFormat format =
                NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        // Shows the locally held total; the checkout reply is not consulted for the amount.
        String grandTotal = format.format(cartTotalAmount);

        new AlertDialog.Builder(requireContext())
                .setTitle("Order Confirmed")
                .setMessage("Total Amount: " + grandTotal +
                        "\n\nYour order has been placed successfully.")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    // Only the local list is emptied; the cart is not fetched again from the
                    // server.
                    cartItemList.clear();
                    cartAdapter.notifyDataSetChanged();
                    toggleCartUI();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Accepts a Number, or any value whose string form parses as a double. For example, "199.50"
     * gives 199.5, while null or "N/A" gives defaultValue.
     */
    private double getSafeDouble(Object value, double defaultValue) {
        if (value == null) return defaultValue;
        try {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * An item with a final price above zero adds that price as it stands, without multiplying by
     * quantity. Any other item adds the role unit price times its quantity: a final price of 450
     * plus 3 units at 120 gives 810.
     */
    private void calculateGrandTotal() {
        double grandTotal = 0;

        for (CartItem item : cartItemList) {

            // If a discounted final price is set → USE IT
            if (item.getFinalPrice() > 0) {
                grandTotal += item.getFinalPrice();
                continue;
            }

            // Otherwise calculate using role price
            CartProduct product = item.getProduct();
            double unitPrice = getUnitPriceByRole(product);
            grandTotal += unitPrice * item.getQuantity();
        }

        cartTotalAmount = grandTotal;
        // String.format uses the device's default locale, so the decimal separator follows the
        // device.
        tvTotalPrice.setText("₹ " + String.format("%.2f", grandTotal));
    }

    /**
     * The role is read from preferences on each call and defaults to "retailer"; any unknown role
     * also gets the retailer price. A price that is missing or cannot be parsed counts as 0.
     */
    private double getUnitPriceByRole(CartProduct product) {
        String role = requireContext()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("user_role", "retailer");
        switch (role) {
            case "distributor":
                return getSafeDouble(product.getDistributorPrice(), 0);
            case "super_stockist":
                return getSafeDouble(product.getSuperStockistPrice(), 0);
            case "retailer":
            default:
                return getSafeDouble(product.getRetailerPrice(), 0);
        }
    }
}
