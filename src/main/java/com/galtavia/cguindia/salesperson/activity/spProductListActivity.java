/*
 * Lists a category's products from the server, with a search filter and a View Cart button that
 * shows the cart's totals. onCreate requires a saved auth token, builds the adapter, wires search
 * and the cart button, reads the category from the Intent, and then fetches the products. The
 * adapter reports cart totals through a callback that shows or hides the button. Before the
 * fetched products reach the adapter, each product's cart state is rebuilt from its cart items.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.spProductListAdaptor;
import com.galtavia.cguindia.salesperson.Model.ProductResponse;
import com.galtavia.cguindia.salesperson.Model.spProductModel;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class spProductListActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    private spProductListAdaptor productAdapter;
    private List<spProductModel> productList;
    LinearLayout header_productList;
    FragmentContainerView frameContainer_productlist;
    String bearerToken= "";
    String categoryId,  categoryName;
    private boolean itemAdded;
    MaterialButton btnViewCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        SharedPreferences prefs = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        // Without a token the screen closes before any view is wired. The return stops onCreate,
        // so no fetch is attempted without credentials.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Add "Bearer " prefix
        bearerToken = "Bearer " + token;

        btnViewCart = findViewById(R.id.btnViewCart_productList);

        recyclerView = findViewById(R.id.recyclerProductList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        productList = new ArrayList<>();
        productAdapter = new spProductListAdaptor(
                this,
                productList,
                (hasItems, totalQty, totalAmount) -> {
                    if (hasItems) {
                        btnViewCart.setVisibility(View.VISIBLE);
                        btnViewCart.setText(
                                "View Cart (" + totalQty + ")  \u20b9" +
                                        String.format("%.2f", totalAmount)
                        );
                    } else {
                        btnViewCart.setVisibility(View.GONE);
                    }
                }
, token);

        recyclerView.setAdapter(productAdapter);

        // Search
        SearchView searchView = findViewById(R.id.searchDistributor_pl);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        // Filtering runs on every keystroke as well as on submit. Returning false leaves the
        // SearchView free to do its default action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                productAdapter.getFilter().filter(query);
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                productAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // Read category from intent
        Intent intent = getIntent();
        if (intent != null) {
            // A missing CATEGORY_ID becomes the string "-1", which is sent unchanged to the
            // products call.
            int catIdInt = intent.getIntExtra("CATEGORY_ID", -1);
            categoryId = String.valueOf(catIdInt);
            categoryName = intent.getStringExtra("CATEGORY_NAME");
        }
        Log.d("DEBUG", "categoryId = " + categoryId);

        if(itemAdded==true){
            btnViewCart.setVisibility(View.VISIBLE);
        }else{
            btnViewCart.setVisibility(View.GONE);
        }
        // Sends the user to Home on the cart tab, the same routing the detail screen uses.
        btnViewCart.setOnClickListener(v -> {
            Intent cartIntent = new Intent(spProductListActivity.this, HomeActivity.class);
            cartIntent.putExtra("role", "sales_person");
            cartIntent.putExtra("open_tab", R.id.nav_cart);

            cartIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
            );

            startActivity(cartIntent);
        });
        loadProductsFromApi();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();   // back arrow click
        return true;
    }
    private void loadProductsFromApi() {

        // A fresh list replaces the field, so it is no longer the list the adapter was built with;
        // the adapter only sees the new one through updateList.
        productList = new ArrayList<>();

        ApiService apiService =
                ApiClient.getClient(this).create(ApiService.class);

        Call<ProductResponse> call =
                apiService.getProducts(bearerToken, categoryId);

        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(
                    Call<ProductResponse> call,
                    Response<ProductResponse> response) {

                // An unsuccessful response, an empty body or a false status shows no message and
                // leaves the adapter as it was.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().isStatus()) {

                    productList.clear();
                    for (spProductModel product : response.body().getData()) {

                        // Restore cart state from the product's cart items
                        if (product.getCartItems()!=null && product.getCartItems().getQuantity()>0) {
                            int qty = product.getCartItems().getQuantity();
                            product.setQuantity(qty);
                            product.setInCart(true);
                        } else {
                            product.setQuantity(0);
                            product.setInCart(false);
                        }
                        productList.add(product);
                    }

                    productAdapter.updateList(productList);
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                // Network or parsing failures show the exception message in a toast.
                Toast.makeText(spProductListActivity.this,
                        "Failed: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
