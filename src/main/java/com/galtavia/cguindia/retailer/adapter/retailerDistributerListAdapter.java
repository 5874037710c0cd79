/*
 * Shows distributors in a RecyclerView and filters them by typed text against name and mobile
 * number. Two lists are kept: distributorList is what the rows show and is the caller's own list,
 * changed in place, while distributorListFull is a private copy the filter searches. A filter
 * request builds its matches off the main thread from the copy, then copies them into the shown
 * list on the main thread and redraws all rows. Each row shows the name and number, and its call
 * button opens the dialler.
 */
package com.galtavia.cguindia.retailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class retailerDistributerListAdapter extends RecyclerView.Adapter<retailerDistributerListAdapter.DistributorViewHolder> implements Filterable {

    private Context context;
    private List<SPMyDistributerListNewModel> distributorList;
    /**
     * Volatile so the filter's worker thread sees the copy most recently set by updateList on the
     * main thread; the copy is only ever replaced, never changed.
     */
    private volatile List<SPMyDistributerListNewModel> distributorListFull;

    public retailerDistributerListAdapter(Context context, List<SPMyDistributerListNewModel> distributorList) {
        this.context = context;
        this.distributorList = distributorList;
        // A copy is needed because publishResults clears distributorList; if both fields pointed
        // to one list, the first filter would empty the source it searches.
        this.distributorListFull = new ArrayList<>(distributorList);
    }

    /**
     * newList must not be null. Both lists are replaced, so an active filter is dropped until the
     * filter runs again. The displayed list's contents are cleared and refilled rather than
     * reassigned because it is shared with the caller. The full list is a new copy, so a filter
     * running on its worker thread keeps the list it started on.
     */
    public void updateList(List<SPMyDistributerListNewModel> newList) {
        Log.d("UPDATE_LIST", "Updating list with size: " + newList.size());
        this.distributorList.clear();
        this.distributorList.addAll(newList);

        this.distributorListFull = new ArrayList<>(newList);

        notifyDataSetChanged();
    }

    // Filterable
    private Filter distributorFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<SPMyDistributerListNewModel> filteredList = new ArrayList<>();

            // A null or empty text shows every distributor again.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(distributorListFull);
            } else {
                // The text is lowercased and trimmed, and names are lowercased too, so "  Raj "
                // matches "Rajesh Traders"; mobiles are matched as they are, so "987" matches
                // "9876543210". Text of only spaces, such as "   ", trims to an empty pattern that
                // every item contains, so all are shown.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (SPMyDistributerListNewModel item : distributorListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern) ||
                            item.getMobile().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            distributorList.clear();
            // The cast holds because performFiltering always stores an ArrayList of distributors
            // in values.
            distributorList.addAll((List<SPMyDistributerListNewModel>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        // The same Filter is returned every time; a new filter request cancels earlier ones that
        // have not started yet.
        return distributorFilter;
    }

    // ViewHolder class
    class DistributorViewHolder extends RecyclerView.ViewHolder {
        TextView tvDistributorName, tvDistributorNumber, tvAllClear;
        ImageView callButton, disLocation;
        MaterialCardView cardViewbg;

        public DistributorViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDistributorName = itemView.findViewById(R.id.tvDistributerName);
            tvDistributorNumber = itemView.findViewById(R.id.tvDistributerNumber);
            callButton = itemView.findViewById(R.id.callButton);
            disLocation = itemView.findViewById(R.id.disLocation);
            tvAllClear = itemView.findViewById(R.id.tvAllClear);
            cardViewbg = itemView.findViewById(R.id.cardViewBg);
        }
    }

    @NonNull
    @Override
    public DistributorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.distributer_list_layout, parent, false);
        return new DistributorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DistributorViewHolder holder, int position) {
        SPMyDistributerListNewModel distributor = distributorList.get(position);

        holder.tvDistributorName.setText(distributor.getName());
        holder.tvDistributorNumber.setText("Contact: " + distributor.getMobile());
        // Every bind sets the same visibility and colours, so a recycled row does not keep another
        // row's look.
        holder.tvAllClear.setVisibility(View.GONE);
        holder.tvDistributorName.setTextColor(Color.parseColor("#06BD65"));
        holder.cardViewbg.setCardBackgroundColor(Color.parseColor("#F4F1FF"));
        holder.disLocation.setVisibility(View.GONE);

        // Call
        holder.callButton.setOnClickListener(v -> {
            // The distributor read here is the one captured at bind time; rebinding the row
            // replaces this listener.
            String mobile = distributor.getMobile();
            if (mobile != null && !mobile.isEmpty()) {
                // ACTION_DIAL only opens the dialler with the number filled in, so the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                context.startActivity(callIntent);
            } else {
                Toast.makeText(context, "Mobile number not available", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return distributorList.size();
    }
}
