/*
 * Shows ledger rows with name, number, total and pending amounts in en-IN currency format. Each
 * card is coloured by its percentage band, and the pending amount by whether anything is owed.
 * Tapping a row opens PendingAmountLedgerActivity with that row's name.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.activity.PendingAmountLedgerActivity;
import com.galtavia.cguindia.superstockest.model.DistributorLedgerModel;
import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DistributorLedgerAdapter
        extends RecyclerView.Adapter<DistributorLedgerAdapter.LedgerViewHolder> {

    private Context context;
    private List<DistributorLedgerModel> ledgerList;

     /**
      * One formatter is built in the constructor and reused for every bind.
      */
     private NumberFormat currencyFormat;

    public DistributorLedgerAdapter(Context context,
                                    List<DistributorLedgerModel> ledgerList) {

        this.context = context;
        this.ledgerList = ledgerList;
        this.currencyFormat =
                NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public LedgerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.amount_ledger_layout, parent, false);

        return new LedgerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LedgerViewHolder holder, int position) {

        DistributorLedgerModel ledgerItem = ledgerList.get(position);

        holder.tvDistributorName.setText(ledgerItem.getName());
        holder.tvNumber.setText(ledgerItem.getNumber());

        // Currency format
        holder.tvTotal.setText(currencyFormat.format(ledgerItem.getTotalAmount()));
        holder.tvPending.setText(currencyFormat.format(ledgerItem.getPendingAmount()));

        // Bands: up to 30 (zero and negatives included) gives the green card, 31 to 60 gives
        // yellow with orange text, and above 60 gives red. Example: 45 gives a yellow card and an
        // orange name.
        int percentage = ledgerItem.getPercentage();

        int cardColor;
        int textColor;

        if (percentage == 0) {
            cardColor = Color.parseColor("#D5FFD6"); // 🟢 light green
            textColor = ContextCompat.getColor(context, R.color.green_900);
        } else if (percentage <= 30) {
            cardColor = Color.parseColor("#D5FFD6");
            textColor = ContextCompat.getColor(context, R.color.green_900);
        } else if (percentage <= 60) {
            cardColor = Color.parseColor("#F8FDC5"); // 🟡 light yellow
            textColor = Color.parseColor("#F29308"); // orange text
        } else {
            cardColor = Color.parseColor("#FFE1E1"); // 🔴 light red
            textColor = Color.parseColor("#FF0000"); // red text
        }

        holder.tvDistributorName.setTextColor(textColor);
        holder.cardView.setCardBackgroundColor(cardColor);

        // Set apart from the percentage band: a pending amount above 0 shows in the red colour,
        // and zero or less in the green one.
        if (ledgerItem.getPendingAmount() > 0) {
            holder.tvPending.setTextColor(
                    ContextCompat.getColor(context, R.color.progress_red_low));
        } else {
            holder.tvPending.setTextColor(
                    ContextCompat.getColor(context, R.color.green_primary_gradient));
        }
    }

    @Override
    public int getItemCount() {
        return ledgerList.size();
    }

    class LedgerViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView cardView;
        TextView tvDistributorName, tvNumber, tvTotal, tvPending;

        public LedgerViewHolder(@NonNull View itemView) {
            super(itemView);

            // The layout root is cast directly, so amount_ledger_layout must have a
            // MaterialCardView as its root.
            cardView = (MaterialCardView) itemView;
            tvDistributorName = itemView.findViewById(R.id.tvDistributorName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvPending = itemView.findViewById(R.id.tvPending);

            // Set once per holder. The position is read at click time, so the listener follows
            // whichever row is bound now.
            itemView.setOnClickListener(v -> {

                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {

                    DistributorLedgerModel clickedItem =
                            ledgerList.get(position);

                    Intent intent = new Intent(
                            context,
                            PendingAmountLedgerActivity.class
                    );

                    // Only the name is passed, under the key "Name".
                    intent.putExtra("Name", clickedItem.getName());

                    context.startActivity(intent);
                }
            });
        }
    }
}
