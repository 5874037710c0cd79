/*
 * Shows pending-ledger entries as cards with total, pending and deposit amounts in Indian English
 * currency format. Amount colors follow the sign of each amount, and card colors follow the
 * pending percentage. originalList never changes after construction, and filter rebuilds the shown
 * list from it by case-insensitive name match, so an empty search brings back every entry.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.SSPendingLedgerModel;
import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SSPendingLedgerAdaptor extends RecyclerView.Adapter<SSPendingLedgerAdaptor.ViewHolder> {

    private final Context context;
    private final NumberFormat currencyFormatter;
    private List<SSPendingLedgerModel> ledgerList;
    private final List<SSPendingLedgerModel> originalList; // For search

    public SSPendingLedgerAdaptor(Context context, List<SSPendingLedgerModel> ledgerList) {
        this.context = context;
        // Both lists are copies, so later changes to the caller's list do not reach this adapter.
        this.ledgerList = new ArrayList<>(ledgerList);
        this.originalList = new ArrayList<>(ledgerList); // preserve full data
        this.currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pending_ledger_entry, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SSPendingLedgerModel entry = ledgerList.get(position);
        holder.bind(entry);
    }

    @Override
    public int getItemCount() {
        return ledgerList.size();
    }

    /**
     * Filter ledger list based on search text (by name)
     */
    public void filter(String text) {
        List<SSPendingLedgerModel> filteredList = new ArrayList<>();

        // Text is not trimmed, so a single space keeps only names that contain a space.
        if (text.isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            // Locale.ROOT lowercasing keeps matching independent of the device language.
            String lower = text.toLowerCase(Locale.ROOT);
            for (SSPendingLedgerModel item : originalList) {
                if (item.getName().toLowerCase(Locale.ROOT).contains(lower)) {
                    filteredList.add(item);
                }
            }
        }

        // The shown list is replaced by a new list rather than edited in place.
        ledgerList = filteredList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        TextView tvName, tvTotalAmount, tvPendingAmount, tvDepositAmount, labelPending;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must be a MaterialCardView, or this cast throws.
            cardView = (MaterialCardView) itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvPendingAmount = itemView.findViewById(R.id.tvPendingAmount);
            tvDepositAmount = itemView.findViewById(R.id.tvDepositAmount);
            labelPending = itemView.findViewById(R.id.labelPending);
        }

        void bind(SSPendingLedgerModel entry) {
            tvName.setText(entry.getName());

            tvTotalAmount.setText(currencyFormatter.format(entry.getTotalAmount()));
            tvPendingAmount.setText(currencyFormatter.format(entry.getPendingAmount()));
            tvDepositAmount.setText(currencyFormatter.format(entry.getDepositAmount()));

            // Deposits above 0 are shown in green, and 0 or less in red.
            if (entry.getDepositAmount() > 0) {
                tvDepositAmount.setTextColor(ContextCompat.getColor(context, R.color.green_primary_gradient));
            } else {
                tvDepositAmount.setTextColor(ContextCompat.getColor(context, R.color.progress_red_low));
            }

            // Pending above 0 is shown in red and 0 or less in green; the label stays black either
            // way.
            if (entry.getPendingAmount() > 0) {
                tvPendingAmount.setTextColor(ContextCompat.getColor(context, R.color.progress_red_low));
                labelPending.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                tvPendingAmount.setTextColor(ContextCompat.getColor(context, R.color.green_primary_gradient));
                labelPending.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            // Three tiers: 60 and above, including 100, share one color pair; 30 to 59 use a
            // second, and below 30 a third. Example: 45 falls in the middle tier.
            int percentage = entry.getPendingPercentage();
            int cardBgColor, textColor;

            if (percentage == 100) {
                cardBgColor = Color.parseColor("#D5FFD6");
                textColor = ContextCompat.getColor(context, R.color.green_900);
            } else if (percentage >= 60) {
                cardBgColor = Color.parseColor("#D5FFD6");
                textColor = ContextCompat.getColor(context, R.color.green_900);
            } else if (percentage >= 30) {
                cardBgColor = Color.parseColor("#F8FDC5");
                textColor = Color.parseColor("#F29308");
            } else {
                cardBgColor = Color.parseColor("#FFE1E1");
                textColor = Color.parseColor("#FF0000");
            }

            // Only the name text and the card background take the tier colors.
            tvName.setTextColor(textColor);
            cardView.setCardBackgroundColor(cardBgColor);
        }
    }
}
