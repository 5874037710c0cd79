/*
 * Lists monthly sales, one row per SaleData entry, showing its category name after a label and its
 * amount.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.SaleData;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SSMonthlySalesAdapter extends RecyclerView.Adapter<SSMonthlySalesAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private final List<SaleData> categoryList;
    private final NumberFormat currencyFormatter;

    public SSMonthlySalesAdapter(Context context, List<SaleData> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
        // Indian English currency formatting, built once per adapter.
        this.currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_monthly_sales_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SaleData category = categoryList.get(position);
        holder.bind(category);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName, tvAchievedAmount, tvTotalAmount;
        LinearLayout cardMonthlyProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName_sale);
            tvAchievedAmount = itemView.findViewById(R.id.tvAchievedAmount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            cardMonthlyProgress = itemView.findViewById(R.id.cardMonthlyProgress);
        }

        /**
         * Fills only the category name and amount views, taking the amount as getAmount returns
         * it.
         */
        void bind(SaleData category) {
            tvCategoryName.setText("Category Name: " + category.getCategoryName());
            tvAchievedAmount.setText(category.getAmount());
        }
    }
}
