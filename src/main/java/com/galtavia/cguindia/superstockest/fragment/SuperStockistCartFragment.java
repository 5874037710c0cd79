/*
 * Shows the signed-in user's server cart, lets lines be updated or removed, and places the order.
 * onCreateView reads the stored token, builds the API service and the adapter, and wires the
 * adapter's callbacks to the sync, remove and total methods here. loadCart then fills
 * cartItemList, which the adapter was given and which is refilled in place, overlays locally saved
 * final prices, recomputes the total and switches between the empty and filled layouts. Ordering
 * runs confirm dialog, then checkout, then a success dialog that clears the local list. Each
 * request callback that touches views first returns if the fragment is no longer added.
 */
package com.galtavia.cguindia.superstockest.fragment;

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
import com.galtavia.cguindia.Utils.CartManager;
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

public class SuperStockistCartFragment extends Fragment {

    private RecyclerView recyclerCart;
    private MaterialButton btnPlaceOrder;
    private TextView tvTotalPrice;
    /**
     * Rupee grand total last computed by calculateGrandTotal.
     */
    private double cartTotalAmount = 0;

    private ApiService apiService;
    private String bearerToken;

    /**
     * Created once and handed to the adapter; later loads clear and refill this same list and then
     * notify the adapter.
     */
    private List<CartItem> cartItemList;
    private CartAdapter cartAdapter;
    private View layoutEmptyCart;
    private View cardTotal;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_super_stockist_cart,
                container,
                false
        );

        SharedPreferences sp = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);

        String token = sp.getString("auth_token", null);

        // With no token, none of the views, the adapter or the service are set up and no request
        // is made; the bare inflated layout is returned.
        if (token == null || token.isEmpty()) {
            Toast.makeText(getContext(), "Login required", Toast.LENGTH_SHORT).show();
            return view;
        }

        bearerToken = "Bearer " + token;
        apiService = ApiClient.getClient(getContext())
                .create(ApiService.class);

        recyclerCart = view.findViewById(R.id.rvCartItems);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice_cart);
        btnPlaceOrder = view.findViewById(R.id.btnPlaceOrder);
        layoutEmptyCart = view.findViewById(R.id.layoutEmptyCart);
        cardTotal = view.findViewById(R.id.cardTotal);

        cartItemList = new ArrayList<>();

        // The first callback does nothing; the others route quantity changes to updateCartApi,
        // removals to removeCartApi and the adapter's own total to onGrandTotalReceived.
        cartAdapter = new CartAdapter(
                requireContext(),
                cartItemList,
                () -> {
                },
                this::updateCartApi,
                this::removeCartApi,
                this::onGrandTotalReceived
        );

        recyclerCart.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerCart.setAdapter(cartAdapter);

        btnPlaceOrder.setOnClickListener(v -> showConfirmDialog());

        loadCart();

        return view;
    }

    /**
     * Uses the Indian English currency format, with digit grouping and two decimals.
     * calculateGrandTotal writes the same TextView in its own format, so whichever runs last sets
     * the text.
     */
    private void onGrandTotalReceived(double total) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        tvTotalPrice.setText(formatter.format(total));
    }

    /**
     * The total card and the order button are hidden along with the list, so an empty cart can't
     * be checked out.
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

        apiService.getMyCart(bearerToken)
                .enqueue(new Callback<CartResponse>() {

                    @Override
                    public void onResponse(Call<CartResponse> call,
                                           Response<CartResponse> response) {

                        // The reply may arrive after the fragment is detached, and requireContext
                        // below would then throw.
                        if (!isAdded()) return;

                        // A reply with status false leaves the list, total and layout as they
                        // were, without any message.
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()) {

                            // The list is cleared first so that a reload replaces the rows instead
                            // of appending duplicates.
                            cartItemList.clear();

                            for (CartItem item : response.body().getData()) {
                                // Lines with a quantity of zero or less are left out, so they
                                // neither show nor count toward the total.
                                if (item.getQuantity() > 0) {
                                    cartItemList.add(item);
                                }
                            }

                            // Restore locally saved discounted final prices
                            SharedPreferences discountPrefs = requireContext()
                                    .getSharedPreferences("cart_discount",
                                            Context.MODE_PRIVATE);

                            for (CartItem item : cartItemList) {

                                // -1 marks "nothing saved". For a line with id 42 the key is
                                // "discount_42", and a stored value replaces the line's final
                                // price.
                                float savedFinal = discountPrefs.getFloat(
                                        "discount_" + item.getId(), -1f);

                                if (savedFinal != -1f) {
                                    item.setFinalPrice(savedFinal);
                                }
                            }

                            // The total is computed only after the saved prices are applied, so
                            // discounted lines count at their saved value.
                            cartAdapter.notifyDataSetChanged();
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
     * Quantities below 1 are ignored and not sent. On success only CartManager is updated; this
     * method does not change cartItemList or the shown total.
     */
    private void updateCartApi(int productId, int quantity) {

        if (quantity < 1) return;

        apiService.addOrUpdateCart(bearerToken, productId, quantity)
                .enqueue(new Callback<DistributorResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<DistributorResponseModel> call,
                            Response<DistributorResponseModel> response) {

                        if (response.isSuccessful()
                                && response.body() != null) {

                            CartManager.getInstance()
                                    .addOrUpdate(productId, quantity);
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DistributorResponseModel> call,
                            Throwable t) {

                        if (!isAdded()) return;

                        Toast.makeText(getContext(),
                                "Sync failed",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void removeCartApi(int cartId, int position) {

        apiService.removeCart(bearerToken, cartId)
                .enqueue(new Callback<DistributorResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<DistributorResponseModel> call,
                            Response<DistributorResponseModel> response) {

                        if (!isAdded()) return;

                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()) {

                            // `position` was captured when removal was requested, and an earlier
                            // removal may have shifted the rows since, so the line is found again
                            // by its cart id. CartManager is keyed by the line's product id.
                            int at = cartAdapter.positionOf(cartId);
                            // When the id is no longer in the list, CartManager is left unchanged.
                            if (at >= 0) CartManager.getInstance().remove(cartItemList.get(at).getProductId());

                            cartAdapter.removeItem(at);
                            // Shows the empty-cart layout once the last line is gone.
                            toggleCartUI();

                            Toast.makeText(getContext(),
                                    "Item removed",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getContext(),
                                    "Remove failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DistributorResponseModel> call,
                            Throwable t) {

                        if (!isAdded()) return;

                        Toast.makeText(getContext(),
                                "Remove failed",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void callCheckoutApi() {

        // Disabled until a reply arrives, so repeated taps can't send several checkouts. Both
        // callbacks enable it again once the fragment is confirmed added.
        btnPlaceOrder.setEnabled(false);

        apiService.checkout(bearerToken)
                .enqueue(new Callback<DistributorResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<DistributorResponseModel> call,
                            Response<DistributorResponseModel> response) {

                        if (!isAdded()) return;
                        btnPlaceOrder.setEnabled(true);

                        if (response.isSuccessful()
                                && response.body() != null) {

                            // A successful HTTP reply can still carry status false; its server
                            // message is then shown as the toast.
                            if (response.body().isStatus()) {
                                showSuccessDialog("Order Created Successfully!");
                            } else {
                                Toast.makeText(getContext(),
                                        response.body().getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getContext(),
                                    "Something went wrong",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DistributorResponseModel> call,
                            Throwable t) {

                        if (!isAdded()) return;
                        btnPlaceOrder.setEnabled(true);

                        Toast.makeText(getContext(),
                                t.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its OK button. The cart is cleared
     * locally only then, and it is not fetched again from the server.
     */
    private void showSuccessDialog(String message) {

        View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_success, null);

        TextView tvTitle = dialogView.findViewById(R.id.tvSuccessTitle);
        MaterialButton btnOk = dialogView.findViewById(R.id.btnSuccess);

        tvTitle.setText(message);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setCancelable(false)
                .create();

        btnOk.setOnClickListener(v -> {

            dialog.dismiss();

            cartItemList.clear();
            cartAdapter.notifyDataSetChanged();

            toggleCartUI();
        });

        dialog.show();
    }

    /**
     * Checkout is sent only after Yes. No closes the dialog and sends nothing.
     */
    private void showConfirmDialog() {

        new AlertDialog.Builder(requireContext())
                .setTitle("Confirm Order")
                .setMessage("Are you sure you want to place this order?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    callCheckoutApi();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    /**
     * Null gives the default. A Number is converted directly. Anything else is parsed from its
     * string form, so "125.50" gives 125.5 and "abc" gives the default.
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

    private void calculateGrandTotal() {

        double grandTotal = 0;

        // Example: a line with final price 250 adds 250 whatever its quantity, and a line with
        // final price 0, quantity 3 and a role price of 40 adds 120, giving 370.
        for (CartItem item : cartItemList) {

            // A positive final price already covers the whole line
            if (item.getFinalPrice() > 0) {
                grandTotal += item.getFinalPrice();
            } else {
                CartProduct product = item.getProduct();
                double unitPrice = getUnitPriceByRole(product);
                grandTotal += unitPrice * item.getQuantity();
            }
        }

        cartTotalAmount = grandTotal;

        // With 370 this shows "₹ 370.00", with a space and no digit grouping, unlike
        // onGrandTotalReceived.
        tvTotalPrice.setText("₹ " +
                String.format("%.2f", grandTotal));
    }

    private double getUnitPriceByRole(CartProduct product) {

        // The role is read from preferences again on each call. A missing role counts as
        // "retailer".
        String role = requireContext()
                .getSharedPreferences("cgu_prefs",
                        Context.MODE_PRIVATE)
                .getString("user_role", "retailer");

        // Any role not listed falls through to the retailer price. A missing or unparsable price
        // counts as 0, so that line adds nothing to the total.
        switch (role) {

            case "super_stockist":
                return getSafeDouble(product.getSuperStockistPrice(), 0.0);

            case "distributor":
                return getSafeDouble(product.getDistributorPrice(), 0.0);

            case "retailer":
            default:
                return getSafeDouble(product.getRetailerPrice(), 0.0);
        }
    }
}
