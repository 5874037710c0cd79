/*
 * Binds a held list of CategoryModel into dis_category_item rows, loading each picture with Glide
 * and, on a tap, starting an activity with the category's id and name. The public constructor
 * opens ProductListActivity; subclasses pass their own screen through the protected one. The list
 * reference is kept as given, so the caller's later changes to it show once the adapter is
 * notified.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.CategoryModel;
import com.galtavia.cguindia.superstockest.activity.ProductListActivity;

import java.util.List;

/**
 * Category grid of the distributor's Category tab (and, through its subclasses, the super stockist's,
 * the retailer's and the sales person's). A tap opens the product list of that category.
 */
public class disCategoryAdapter extends RecyclerView.Adapter<disCategoryAdapter.CategoryViewHolder> {

    private final Context context;
    private final String imageBase;
    private final List<CategoryModel> categoryList;
    /**
     * Activity class started by a row tap; set once by the constructors.
     */
    private final Class<?> productListScreen;

    public disCategoryAdapter(Context context, String imageBase, List<CategoryModel> categoryList) {
        this(context, imageBase, categoryList, ProductListActivity.class);
    }

    protected disCategoryAdapter(Context context, String imageBase, List<CategoryModel> categoryList,
                                 Class<?> productListScreen) {
        this.context = context;
        this.imageBase = imageBase;
        this.categoryList = categoryList;
        this.productListScreen = productListScreen;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dis_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        CategoryModel item = categoryList.get(position);
        holder.tvCategoryName.setText(item.getCategoryName());

        // Image paths are relative to the image base; full URLs are used as they are.
        String image = item.getCategoryImage();
        // Any string starting with "http" counts as a full URL, so "cat/a.png" becomes imageBase +
        // "cat/a.png" while "https..." passes unchanged; a null path skips the prefix and Glide
        // shows cgulogo, since placeholder and error are the same drawable.
        if (image != null && !image.startsWith("http")) {
            image = imageBase + image;
        }
        // Loading into the holder's ImageView replaces that view's earlier request, so a recycled
        // row does not later receive the image of the row it showed before.
        Glide.with(holder.itemView)
                .load(image)
                .placeholder(R.drawable.cgulogo)
                .error(R.drawable.cgulogo)
                .into(holder.imgCategory);

        // The listener is set again on each bind, so a recycled row opens the category it shows
        // now.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, productListScreen);
            // These extra keys are what the opened screen receives; renaming them changes what
            // that screen gets.
            intent.putExtra("CATEGORY_ID", item.getId());
            intent.putExtra("CATEGORY_NAME", item.getCategoryName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgCategory;
        final TextView tvCategoryName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCategory = itemView.findViewById(R.id.imgCategory_dis);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName_dis);
        }
    }
}
