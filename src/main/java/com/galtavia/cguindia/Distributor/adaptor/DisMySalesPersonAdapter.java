/*
 * Lists sales people in a RecyclerView. Each row shows a name and mobile number, together with six
 * action chips. On every bind, bind attaches a fresh listener to each chip, capturing the chip's
 * label and the person's name and id. A tap shows a toast and then, depending on the label, starts
 * one of four sales-person screens: retailers, distributors, monthly sales or beat plan. Because
 * the listeners are replaced on each bind, a recycled row's chips act for the person it now shows.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.galtavia.cguindia.salesperson.activity.SPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyDistributerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMonthlySalesActivity;
import com.google.android.material.chip.Chip;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DisMySalesPersonAdapter extends RecyclerView.Adapter<DisMySalesPersonAdapter.ViewHolder> {

    private final Context context;
    private final List<MySalesPersonData> salesPersonList;
    private final NumberFormat currencyFormatter;

    /**
     * The context should be an Activity. The chip listeners start screens from it with intents
     * that set no new-task flag.
     */
    public DisMySalesPersonAdapter(Context context, List<MySalesPersonData> salesPersonList) {
        this.context = context;
        this.salesPersonList = salesPersonList;
        this.currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_sales_person, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MySalesPersonData person = salesPersonList.get(position);
        holder.bind(person);
    }

    @Override
    public int getItemCount() {
        return salesPersonList.size();
    }

    // ViewHolder class
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSalesPersonName, tvSalesPersonContact, tvTodaySales, tvTarget, tvAchieved;
        Chip chipRetailer, chipDistributor, chipArea, chipBeatPlan, chipTarget, chipViewLocation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSalesPersonName = itemView.findViewById(R.id.tvSalesPersonName);
            tvSalesPersonContact = itemView.findViewById(R.id.tvSalesPersonContact);
            tvTodaySales = itemView.findViewById(R.id.tvTodaySales);
            tvTarget = itemView.findViewById(R.id.tvTarget);
            tvAchieved = itemView.findViewById(R.id.tvAchieved);

            // Chips
            chipRetailer = itemView.findViewById(R.id.chipRetailer);
            chipDistributor = itemView.findViewById(R.id.chipDistributor);
            chipArea = itemView.findViewById(R.id.chipArea);
            chipBeatPlan = itemView.findViewById(R.id.chipBeatPlan);
            chipTarget = itemView.findViewById(R.id.chipTarget);
            chipViewLocation = itemView.findViewById(R.id.chipViewLocation);
        }

        /**
         * Setting the chip listeners here, rather than in the constructor, replaces any listeners
         * left over from the person this recycled row showed before.
         */
        void bind(MySalesPersonData person) {
            tvSalesPersonName.setText(person.getName());
            tvSalesPersonContact.setText(person.getMobile());

            // Chip click listeners
            setupChipClickListener(chipRetailer, "Retailer", person);
            setupChipClickListener(chipDistributor, "Distributor", person);
            setupChipClickListener(chipArea, "Area", person);
            setupChipClickListener(chipBeatPlan, "Beat Plan", person);
            setupChipClickListener(chipTarget, "Target", person);
            setupChipClickListener(chipViewLocation, "View Location", person);
        }

        /**
         * The action label must match the equals checks below exactly. "Area" and "View Location"
         * match none of them, so those chips only show the toast. Each screen that opens receives
         * the person's id, as text, under the "SALESPERSON_ID" extra.
         */
        private void setupChipClickListener(Chip chip, String action, MySalesPersonData person) {
            // The name and id are read once per bind and captured by the lambda, so a tap uses the
            // person this row was bound to. String.valueOf turns an id of 42 into the text "42".
            String personName = person.getName(), personId = String.valueOf(person.getId());
            chip.setOnClickListener(v -> {
                // The toast comes first for every chip. For example, the Target chip shows "Target
                // for " followed by the person's name, before any screen opens.
                Toast.makeText(context, action + " for " + personName, Toast.LENGTH_SHORT).show();
                // equals is case-sensitive. A label passed as "retailer" would match no branch and
                // open nothing.
                if(action.equals("Retailer")){
                    Intent intent=new Intent(context, SPMyRetailerActivity.class);
                    intent.putExtra("SALESPERSON_ID", personId);
                    context.startActivity(intent);

                } else if (action.equals("Distributor")) {
                    Intent intent=new Intent(context, SPMyDistributerActivity.class);
                    intent.putExtra("SALESPERSON_ID", personId);
                    context.startActivity(intent);

                } else if (action.equals("Target")) {
                    // The Target chip opens SPMonthlySalesActivity.
                    Intent intent = new Intent(context, SPMonthlySalesActivity.class);
                    intent.putExtra("SALESPERSON_ID", personId);
                    context.startActivity(intent);
                } else if (action.equals("Beat Plan")) {
                    Intent intent = new Intent(context, SPBeatPlanActivity.class);
                    intent.putExtra("SALESPERSON_ID", personId);
                    context.startActivity(intent);
                }
            });
        }
    }
}
