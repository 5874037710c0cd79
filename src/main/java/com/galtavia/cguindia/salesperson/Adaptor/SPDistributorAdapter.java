/*
 * Shows distributor records in a RecyclerView, one card per record, with name, business, mobile,
 * location and a colored status label. onCreateViewHolder inflates the item layout, and each
 * ViewHolder looks up its text views once. onBindViewHolder then fills those views from the record
 * at the given position. The adapter keeps a reference to the caller's list rather than a copy, so
 * the caller must notify the adapter after it changes that list.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.R;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class SPDistributorAdapter extends RecyclerView.Adapter<SPDistributorAdapter.ViewHolder> {

    private final Context context;
    /**
     * Caller-owned list that is read on every bind and count; its size is the number of rows.
     */
    private final List<SPMyDistributerListNewModel> requestList;

    public SPDistributorAdapter(Context context,
                                List<SPMyDistributerListNewModel> requestList) {
        this.context = context;
        this.requestList = requestList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_distributor_request, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Name, business and mobile are set as returned, while location and status get fallbacks
        // below because state, country and city are nested objects that may be absent.
        SPMyDistributerListNewModel item = requestList.get(position);

        holder.tvName.setText(item.getName());
        holder.tvBusiness.setText(item.getBusinessName());
        holder.tvContact.setText(item.getMobile());

        // State
        if (item.getState() != null && item.getState().getName() != null) {
            // Both the state object and its name must be non-null; otherwise the placeholder text
            // is shown instead.
            holder.tvState.setText(item.getState().getName());
        } else {
            holder.tvState.setText("State NA");
        }

        // Country
        if (item.getCountry() != null && item.getCountry().getName() != null) {
            holder.tvCountry.setText(item.getCountry().getName());
        } else {
            holder.tvCountry.setText("Country NA");
        }

        // City
        if (item.getCity() != null && !item.getCity().isEmpty()) {
            // Only the first city is shown when a record has several; a null or empty list shows
            // "-".
            holder.tvCity.setText(item.getCity().get(0).getName());
        } else {
            holder.tvCity.setText("-");
        }

        // Status
        if (item.getStatus() == 0) {
            // Status codes 0, 1 and 2 each set both the label and its own fixed text color.
            holder.tvStatus.setText("Pending");
            holder.tvStatus.setTextColor(android.graphics.Color.parseColor("#FFA500"));
        }
        else if (item.getStatus() == 1) {
            holder.tvStatus.setText("Approved");
            holder.tvStatus.setTextColor(android.graphics.Color.parseColor("#008000"));
        }
        else if (item.getStatus() == 2) {
            holder.tvStatus.setText("Rejected");
            holder.tvStatus.setTextColor(android.graphics.Color.parseColor("#FF0000"));
        }
    }

    @Override
    public int getItemCount() {
        return requestList.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        TextView tvName, tvBusiness, tvContact, tvState, tvCountry, tvCity, tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root view of item_distributor_request to be a
            // MaterialCardView; any other root throws ClassCastException here.
            cardView = (MaterialCardView) itemView;

            tvName = itemView.findViewById(R.id.tvName_dis);
            tvBusiness = itemView.findViewById(R.id.tvBusiness_dis);
            tvContact = itemView.findViewById(R.id.tvContact_dis);
            tvState = itemView.findViewById(R.id.tvState_dis);
            tvCountry = itemView.findViewById(R.id.tvCountry_dis);
            tvCity = itemView.findViewById(R.id.tvCity_dis);
            tvStatus = itemView.findViewById(R.id.tvStatus_dis);
        }
    }
}
