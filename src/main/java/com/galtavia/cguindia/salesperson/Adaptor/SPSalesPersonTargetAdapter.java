/*
 * Binds per-salesperson target records to rows of item_sales_person_target. Each row shows the
 * name, a progress bar filled from the model's percentage, and the achieved and total amounts
 * formatted as Indian-locale currency. The adapter reads the list it was given on every call and
 * keeps no other state.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.SPSalesPersonTargetModel;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SPSalesPersonTargetAdapter extends RecyclerView.Adapter<SPSalesPersonTargetAdapter.ViewHolder> {
    
    private final Context context;
    private final List<SPSalesPersonTargetModel> targetList;
    private final NumberFormat currencyFormatter;

    public SPSalesPersonTargetAdapter(Context context, List<SPSalesPersonTargetModel> targetList) {
        this.context = context;
        this.targetList = targetList;
        // The formatter is built once per adapter and reused for every row. For example, an
        // achieved value of 2500.5 is rendered with the rupee symbol as 2,500.50.
        this.currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sales_person_target, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SPSalesPersonTargetModel target = targetList.get(position);
        
        // Get progress percentage
        int progress = target.getProgressPercentage();

        // Set data to views
        holder.tvSalespersonName.setText(target.getSalespersonName());
        // The percentage from the model is used without scaling, so it fills the bar correctly
        // only if the bar's maximum is 100. That is the indicator's default unless the layout sets
        // another max.
        holder.progressBar.setProgress(progress);
        // The formatted amount gets a label prefix, e.g. "Achieved: " followed by the rupee
        // amount, and the total row follows the same pattern.
        holder.tvAchievedAmount.setText("Achieved: " + currencyFormatter.format(target.getAchievedTarget()));
        holder.tvTotalTarget.setText("Total: " + currencyFormatter.format(target.getTotalTarget()));
    }

    @Override
    public int getItemCount() {
        return targetList.size();
    }

    /**
     * Static because it only caches view lookups and needs nothing from the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSalespersonName, tvAchievedAmount, tvTotalTarget;
        LinearProgressIndicator progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSalespersonName = itemView.findViewById(R.id.tvSalespersonName);
            tvAchievedAmount = itemView.findViewById(R.id.tvAchievedAmount);
            tvTotalTarget = itemView.findViewById(R.id.tvTotalTarget);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
