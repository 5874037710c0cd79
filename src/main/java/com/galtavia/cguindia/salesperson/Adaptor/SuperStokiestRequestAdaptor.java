/*
 * Lists super stockist requests, one card per SPMyDistributerListNewModel, showing name, nature of
 * business, mobile number, location and a colored status label. Binding reads only the list passed
 * to the constructor, which is held by reference, so the owner has to call a notify method after
 * changing it.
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

public class SuperStokiestRequestAdaptor extends RecyclerView.Adapter<SuperStokiestRequestAdaptor.ViewHolder> {

    private final Context context;
    private final List<SPMyDistributerListNewModel> requestList;

    public SuperStokiestRequestAdaptor(Context context, List<SPMyDistributerListNewModel> requestList) {
        this.context = context;
        this.requestList = requestList;
    }

    @NonNull
    @Override
    public SuperStokiestRequestAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_super_stockiest_request_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperStokiestRequestAdaptor.ViewHolder holder, int position) {
        // Name, business and mobile are set as they are, while state, country and city each fall
        // back to placeholder text when missing.
        SPMyDistributerListNewModel request = requestList.get(position);

        holder.tvName.setText(request.getName());
        holder.tvBusiness.setText(request.getNatureOfBusiness());
        holder.tvContact.setText(request.getMobile());
        // Both the state object and its name must be present; otherwise "State NA" is shown. The
        // country check below works the same way.
        if (request.getState() != null && request.getState().getName() != null) {
            holder.tvState.setText(request.getState().getName());
        } else {
            holder.tvState.setText("State NA");
        }

        if (request.getCountry() != null && request.getCountry().getName() != null) {
            holder.tvCountry.setText(request.getCountry().getName());
        } else {
            holder.tvCountry.setText("Country NA");
        }
        // Only the first city in the list is shown; a null or empty list shows "-".
        if (request.getCity() != null && !request.getCity().isEmpty()) {
            holder.tvCity.setText(request.getCity().get(0).getName());
        } else {
            holder.tvCity.setText("-");
        }
        // Status codes 0, 1 and 2 map to Pending, Approved and Rejected. Any other code sets
        // neither text nor color, so the view keeps whatever it last held.
        if (request.getStatus() == 0) {
            holder.tvStatus.setText("Pending");
            holder.tvStatus.setTextColor(Color.parseColor("#FFA500")); // Orange
        } else if (request.getStatus() == 1) {
            holder.tvStatus.setText("Approved");
            holder.tvStatus.setTextColor(Color.parseColor("#008000"));

        } else if (request.getStatus() == 2) {
            holder.tvStatus.setText("Rejected");
            holder.tvStatus.setTextColor(Color.parseColor("#FF0000"));

        }

    }

    @Override
    public int getItemCount() {
        return requestList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        TextView tvName, tvBusiness, tvContact, tvState, tvCountry, tvCity,tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The inflated root itself is cast, so the layout's root element has to be a
            // MaterialCardView or this throws ClassCastException.
            cardView = (MaterialCardView) itemView;
            tvName = itemView.findViewById(R.id.tvName_ss);
            tvBusiness = itemView.findViewById(R.id.tvBusiness_ss);
            tvContact = itemView.findViewById(R.id.tvContact_ss);
            tvState = itemView.findViewById(R.id.tvState_ss);
            tvCountry = itemView.findViewById(R.id.tvCountry_ss);
            tvCity = itemView.findViewById(R.id.tvCity_ss);
            tvStatus = itemView.findViewById(R.id.tvStatus_ss);
        }
    }
}
