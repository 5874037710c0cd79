/*
 * Binds a list of salesperson records to rows of item_my_sales_person, showing each person's name
 * and mobile number and wiring four chips to per-person actions. RecyclerView creates each holder
 * in onCreateViewHolder, and onBindViewHolder passes the record at that position to
 * ViewHolder.bind. On each bind, the holder attaches chip listeners that capture the current
 * person. The area chip opens MyAreaDialogFragment. The retailer, distributor, target and
 * beat-plan chips go through setupChipClickListener, which starts the matching activity with the
 * salesperson id as an extra.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.galtavia.cguindia.salesperson.activity.SPBeatPlanActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyDistributerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMyRetailerActivity;
import com.galtavia.cguindia.salesperson.activity.SPMonthlySalesActivity;
import com.galtavia.cguindia.salesperson.fragment.MyAreaDialogFragment;
import com.google.android.material.chip.Chip;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SPMySalesPersonAdapter extends RecyclerView.Adapter<SPMySalesPersonAdapter.ViewHolder> {
    /**
     * Used to inflate rows, start the chip activities and show the area dialog, so for the area
     * chip it must be a FragmentActivity.
     */
    private final Context context;
    /**
     * Held by reference and read on every getItemCount and bind call, so the caller must notify
     * the adapter after changing it.
     */
    private final List<MySalesPersonData> salesPersonList;
    private final NumberFormat currencyFormatter;

    public SPMySalesPersonAdapter(Context context, List<MySalesPersonData> salesPersonList) {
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

    /**
     * Non-static so the chip listeners can reach the adapter's context when starting activities or
     * showing the dialog.
     */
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

            chipRetailer = itemView.findViewById(R.id.chipRetailer);
            chipDistributor = itemView.findViewById(R.id.chipDistributor);
            chipArea = itemView.findViewById(R.id.chipArea);
            chipBeatPlan = itemView.findViewById(R.id.chipBeatPlan);
            chipTarget = itemView.findViewById(R.id.chipTarget);
            chipViewLocation = itemView.findViewById(R.id.chipViewLocation);
        }

        /**
         * Runs every time a recycled row is reused, and each setOnClickListener call replaces the
         * earlier listener. A chip therefore always acts on the person currently shown rather than
         * on a previous occupant of the row.
         */
        void bind(MySalesPersonData person) {
            tvSalesPersonName.setText(person.getName());
            tvSalesPersonContact.setText(person.getMobile());

                    // Setup chip click listeners
        chipArea.setOnClickListener(v -> {
            // Throws ClassCastException on tap if the adapter was built with a plain Context
            // instead of a FragmentActivity.
            FragmentActivity activity = (FragmentActivity) context;
            // Passes the salesperson id plus the area's id and name, so getArea_id() must be
            // non-null when the chip is tapped.
            MyAreaDialogFragment dialog = MyAreaDialogFragment.newInstance(
                person.getId(),
                person.getArea_id().getId(),
                person.getArea_id().getName()
            );
            // The tag identifies the dialog in the fragment manager.
            dialog.show(activity.getSupportFragmentManager(), "MyDisAreasDialog");
        });
        // The id is converted to a String here, so the receiving activities get the SALESPERSON_ID
        // extra as a String, not a number.
        setupChipClickListener(chipRetailer, "Retailer", String.valueOf(person.getId()));
        setupChipClickListener(chipDistributor, "Distributor", String.valueOf(person.getId()));
        setupChipClickListener(chipTarget, "Target", String.valueOf(person.getId()));
        setupChipClickListener(chipBeatPlan, "Beat Plan", String.valueOf(person.getId()));









        }

        /**
         * Picks the target activity from the action label when the chip is tapped, not when the
         * listener is set.
         */
        private void setupChipClickListener(Chip chip, String action, String salesPersonId) {
            chip.setOnClickListener(v -> {
                Intent intent = null;
                
                // The match is exact and case-sensitive. A label outside these four leaves intent
                // null, so the tap does nothing.
                if (action.equals("Retailer")) {
                    intent = new Intent(context, SPMyRetailerActivity.class);
                } else if (action.equals("Distributor")) {
                    intent = new Intent(context, SPMyDistributerActivity.class);
                } else if (action.equals("Target")) {
                    intent = new Intent(context, SPMonthlySalesActivity.class);
                } else if (action.equals("Beat Plan")) {
                    intent = new Intent(context, SPBeatPlanActivity.class);
                }

                if (intent != null) {
                    // The target activity reads this key to know which salesperson to load.
                    intent.putExtra("SALESPERSON_ID", salesPersonId);
                    context.startActivity(intent);

                }
            });
        }


      
    }
}
