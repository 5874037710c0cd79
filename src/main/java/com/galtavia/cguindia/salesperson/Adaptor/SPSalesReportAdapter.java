/*
 * Shows one row per daily sales report entry using the daily_sales_report_item layout. Each row
 * has the report date and the total sale amount formatted as Indian-locale currency.
 * onBindViewHolder reads the entry at the given position from the list passed to the constructor.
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
import com.galtavia.cguindia.salesperson.Model.SalesReportModel;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SPSalesReportAdapter extends RecyclerView.Adapter<SPSalesReportAdapter.ViewHolder> {
    private final Context context;
    private final List<SalesReportModel> reportItems;
    private final NumberFormat currencyFormatter;

    public SPSalesReportAdapter(Context context, List<SalesReportModel> reportItems) {
        this.context = context;
        this.reportItems = reportItems;
        // Built once and shared by all rows, so the currency format is fixed to en-IN whatever the
        // device locale is.
        this.currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.daily_sales_report_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The date string is shown exactly as the model returns it, with no parsing. The total is
        // passed through the currency formatter with a "Total Sale: " prefix.
        SalesReportModel item = reportItems.get(position);
        
        // Set date
        holder.tvDate_mysale.setText("Date: " + item.getReport_date());
        
        // Set total sale amount
        holder.tvTotalSaleLabel.setText("Total Sale: " + currencyFormatter.format(item.getTotalSales()));
        

    }

    @Override
    public int getItemCount() {
        return reportItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate_mysale, tvTotalSaleLabel, tvOrderAmount, tvCollectionAmount;

        /**
         * Both ids must exist in daily_sales_report_item, or findViewById returns null and binding
         * throws.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate_mysale = itemView.findViewById(R.id.tvDate_mysale);
            tvTotalSaleLabel = itemView.findViewById(R.id.tvTotalSaleLabel);
  
        }
    }
}
