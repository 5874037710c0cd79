/*
 * Lists monthly sales by category in a RecyclerView, showing achieved and target amounts as
 * Indian-rupee currency. Each row's background is tinted by how much of the target has been
 * reached. The adapter inflates one row layout per holder, and ViewHolder.bind does all the
 * per-row work, including the percentage calculation. The currency formatter is created once in
 * the constructor and shared by every row.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.MonthlySalesData;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SPMonthlySalesAdapter
        extends RecyclerView.Adapter<SPMonthlySalesAdapter.ViewHolder> {

    private final Context context;
    private final List<MonthlySalesData> categoryList;
    private final NumberFormat currencyFormatter;

    public SPMonthlySalesAdapter(Context context, List<MonthlySalesData> categoryList) {
        this.context = context;
        this.categoryList = categoryList;

        // The en-IN locale gives Indian grouping and the rupee symbol; one shared NumberFormat
        // avoids building a new formatter on every bind.
        currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_monthly_sales_category, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MonthlySalesData data = categoryList.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are requested and onBindViewHolder never
        // reads from it.
        return categoryList == null ? 0 : categoryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCategoryName,tvAchievedAmount,tvTotalAmount;
        LinearLayout cardMonthlyProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.tvCategoryName_sale);
            tvAchievedAmount = itemView.findViewById(R.id.tvAchievedAmount_monthly);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            cardMonthlyProgress = itemView.findViewById(R.id.cardMonthlyProgress);
        }

        void bind(MonthlySalesData category){

            // A null entry returns before any view is touched.
            if (category == null) return;

            double achieved = category.getAchievedAmount();
            double target = category.getTargetAmount();

            // Progress is a whole percentage truncated by the int cast; for example, achieved
            // 45000 against target 60000 gives 0.75 * 100 = 75. A target of zero or less leaves
            // progress at 0, which avoids division by zero and falls into the lowest band.
            int progress = 0;

            if(target > 0){
                progress = (int)((achieved / target) * 100);
            }

            // category name
            if(category.getCategory() != null && category.getCategory().getName() != null){
                tvCategoryName.setText(category.getCategory().getName());
            }else{
                tvCategoryName.setText("N/A");
            }

            // formatted values
            tvAchievedAmount.setText(currencyFormatter.format(category.getAchievedAmount()));
            tvTotalAmount.setText(currencyFormatter.format(category.getTargetAmount()));

            // progress color logic
            if(progress < 30){
                cardMonthlyProgress.setBackgroundColor(Color.parseColor("#FFBEBE")); // red
            }
            else if(progress < 70){
                cardMonthlyProgress.setBackgroundColor(Color.parseColor("#FAEB84")); // yellow
            }
            else{
                cardMonthlyProgress.setBackgroundColor(Color.parseColor("#C1FF75")); // green
            }

        }
    }
}
