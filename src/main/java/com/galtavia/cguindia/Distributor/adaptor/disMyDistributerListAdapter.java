/*
 * Lists distributors, showing each one's name and contact number in a distributer_list_layout row.
 * The call button's listener is attached once per holder in its constructor. On each click it
 * finds the item by its current adapter position and shows a toast with that number instead of
 * placing a call.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.model.disMyDistributerListModel;
import com.galtavia.cguindia.R;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class disMyDistributerListAdapter extends RecyclerView.Adapter<disMyDistributerListAdapter.DistributorViewHolder> {

    private Context context;
    /**
     * Held by reference and read on each bind and click, so any change to it needs a notify call
     * before it shows.
     */
    private List<disMyDistributerListModel> distributorList;

    public disMyDistributerListAdapter(Context context, List<disMyDistributerListModel> distributorList) {
        this.context = context;
        this.distributorList = distributorList;
    }

    @NonNull
    @Override
    public DistributorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.distributer_list_layout, parent, false);
        return new DistributorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DistributorViewHolder holder, int position) {
        disMyDistributerListModel distributor = distributorList.get(position);
        int pending = Integer.parseInt(distributor.getPending());
        int toGive = Integer.parseInt(distributor.getToGive());

        holder.tvDistributorName.setText(distributor.getName());
        holder.tvDistributorNumber.setText("Contact: " + distributor.getMobileNumber()); // Display mobile number
    }

    @Override
    public int getItemCount() {
        return distributorList.size();
    }

    /**
     * An inner, non-static class, so the click listener can reach the adapter's list and context.
     */
    class DistributorViewHolder extends RecyclerView.ViewHolder {
        TextView tvDistributorName, tvDistributorNumber, tvAllClear;
        ImageView callButton;
        MaterialCardView cardViewbg;

        public DistributorViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDistributorName = itemView.findViewById(R.id.tvDistributerName);
            tvDistributorNumber = itemView.findViewById(R.id.tvDistributerNumber);
            callButton = itemView.findViewById(R.id.callButton);
            tvAllClear = itemView.findViewById(R.id.tvAllClear);
            cardViewbg = itemView.findViewById(R.id.cardViewBg);

            // Set in the constructor rather than in onBindViewHolder, so one listener serves every
            // item the holder is later bound to. The item is looked up at click time.
            callButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or the data is being reset, and
                // a click at that moment is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    disMyDistributerListModel clickedDistributor = distributorList.get(position);
                    Toast.makeText(context, "Calling: " + clickedDistributor.getMobileNumber(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
