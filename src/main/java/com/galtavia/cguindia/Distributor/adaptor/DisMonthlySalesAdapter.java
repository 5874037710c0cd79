/*
 * Lists monthly sales per category in a RecyclerView, with one row for each
 * MonthlySalesDistributorData item. onBindViewHolder takes the item at the row's position and
 * hands it to the holder's bind method, which writes the category name and amount into the row's
 * text views. The list is kept by reference, so its size decides the row count.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.model.MonthlySalesDistributorData;
import com.galtavia.cguindia.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DisMonthlySalesAdapter extends RecyclerView.Adapter<DisMonthlySalesAdapter.ViewHolder> {

    private final Context context;
    private final List<MonthlySalesDistributorData> categoryList;
    private final NumberFormat currencyFormatter;

    public DisMonthlySalesAdapter(Context context, List<MonthlySalesDistributorData> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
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
        // The position always lies within 0 to getItemCount() - 1, so the list must not shrink
        // without the adapter being notified.
        MonthlySalesDistributorData category = categoryList.get(position);
        holder.bind(category);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    // ViewHolder class
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName, tvAchievedAmount, tvTotalAmount;
        LinearLayout cardMonthlyProgress;

        /**
         * The views are looked up once, when the holder is created. bind then reuses these
         * references each time the row is recycled for another category.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName_sale);
            tvAchievedAmount = itemView.findViewById(R.id.tvAchievedAmount);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            cardMonthlyProgress = itemView.findViewById(R.id.cardMonthlyProgress);
        }

        /**
         * Runs on every bind, so a recycled row is overwritten with the name and amount of the
         * category now at its position.
         */
        void bind(MonthlySalesDistributorData category) {
            tvCategoryName.setText(category.getCategory_name());
            tvAchievedAmount.setText(category.getAmount());

        }
    }
}
