/*
 * Supplies ledger entry rows to a RecyclerView. For each entry it inflates ledger_item_layout and
 * keeps the description, amount, date and arrow views in a holder. The number of rows follows the
 * size of the list passed in, which the adapter holds by reference.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.LedgerModel;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class DistributorLedgerAdapter extends RecyclerView.Adapter<DistributorLedgerAdapter.LedgerViewHolder> {

    private Context context;
    private List<LedgerModel> entryList;

    public DistributorLedgerAdapter(Context context, List<LedgerModel> entryList) {
        this.context = context;
        this.entryList = entryList;
    }

    @NonNull
    @Override
    public DistributorLedgerAdapter.LedgerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ledger_item_layout, parent, false);
        return new LedgerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DistributorLedgerAdapter.LedgerViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onCreateViewHolder is then never called.
        return entryList.size();
    }

    class LedgerViewHolder extends RecyclerView.ViewHolder {

        TextView tvDescription, tvAmount, tvDate;
        ImageView ivArrow;
        MaterialCardView view;

        public LedgerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            // The cast requires the root view of ledger_item_layout to be a MaterialCardView.
            // Otherwise creating a holder throws ClassCastException.
            view = (MaterialCardView) itemView;
        }
    }
}
