/*
 * Lists wallet ledger entries in RecyclerView cards, one ledger_item_layout per entry. Binding
 * formats the amount as Indian-locale currency and shows a payment reference only when there is
 * one. The status field picks the arrow icon and the colours of the amount, arrow and card. The
 * entry list is held by reference and read at bind time.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.WalletHistoryModel;
import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder> {

    private Context context;
    private List<WalletHistoryModel> entryList;

    public LedgerAdapter(Context ctx, List<WalletHistoryModel> list) {
        this.context = ctx;
        this.entryList = list;
    }

    @NonNull
    @Override
    public LedgerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ledger_item_layout, parent, false);
        return new LedgerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LedgerViewHolder holder, int position) {
        WalletHistoryModel entry = entryList.get(position);
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        holder.tvDescription.setText(entry.getDescription());
        // The amount arrives as a String and is parsed before formatting, so a null or non-numeric
        // amount throws during binding; for example "1500" is shown as ₹1,500.00.
        holder.tvAmount.setText(currencyFormat.format(Double.parseDouble(entry.getAmount())));
        holder.tvDate.setText(entry.getCreated_at());
        // A null or empty reference hides the line with GONE so it takes no space. The visible
        // branch sets VISIBLE again because recycled rows may have been hidden.
        if (entry.getPayment_reference()!=null && !entry.getPayment_reference().isEmpty()){
            holder.tvPaymentReference.setVisibility(View.VISIBLE);
            holder.tvPaymentReference.setText("Ref: "+entry.getPayment_reference());
        }else {
            holder.tvPaymentReference.setVisibility(View.GONE);
        }

        // Matching is exact and case-sensitive. "dr" gives an upward arrow with red arrow, amount
        // and card background, and "cr" gives a downward arrow with the green set.
        if (entry.getStatus().equals("dr")) {
            holder.ivArrow.setImageResource(R.drawable.upward_arrow);
            holder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.red_deducted));
            holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.red_deducted));
            holder.view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_deducted_bg));
        } else if (entry.getStatus().equals("cr")) {
            holder.ivArrow.setImageResource(R.drawable.downward_arrow);
            holder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.green_credited));
            holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.green_credited));
            holder.view.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_credited_bg));
        }
    }

    @Override
    public int getItemCount() {
        return entryList.size();
    }

    class LedgerViewHolder extends RecyclerView.ViewHolder {
        TextView tvDescription, tvAmount, tvDate,tvPaymentReference;
        ImageView ivArrow;
        /**
         * Holds the row root itself, which the card background colour is applied to.
         */
        com.google.android.material.card.MaterialCardView view;
        public LedgerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvPaymentReference = itemView.findViewById(R.id.tvPaymentReference);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            // The cast relies on the root element of ledger_item_layout being a MaterialCardView;
            // any other root throws ClassCastException when the holder is created.
            view = (com.google.android.material.card.MaterialCardView) itemView;
        }
    }
}
