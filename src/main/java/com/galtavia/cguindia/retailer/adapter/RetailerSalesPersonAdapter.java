/*
 * Shows sales persons as contact cards with search and a dial button. The shown list is the
 * caller's own list object; updateList and the filter's publishResults change it in place. The
 * full list is a private copy that performFiltering reads. Filtering runs in two steps:
 * performFiltering builds a new result list on a worker thread, then publishResults copies it into
 * the shown list and refreshes the view.
 */
package com.galtavia.cguindia.retailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * mySalesPerson is the list on screen, and salesPersonListFull is the unfiltered source that the
 * filter searches.
 */
public class RetailerSalesPersonAdapter extends RecyclerView.Adapter<RetailerSalesPersonAdapter.SalesPersonViewHolder> implements Filterable {

    private Context context;
    private List<MySalesPersonData> mySalesPerson;
    /**
     * Volatile because updateList swaps it on the main thread while performFiltering reads it on
     * the filter's worker thread.
     */
    private volatile List<MySalesPersonData> salesPersonListFull;

    public RetailerSalesPersonAdapter(Context context, List<MySalesPersonData> mySalesPerson) {
        this.context = context;
        this.mySalesPerson = mySalesPerson;
        // Copied at construction, so rows added to the caller's list later, without going through
        // updateList, are not seen by the filter.
        salesPersonListFull = new ArrayList<>(mySalesPerson);
    }

    /**
     * Replaces both the shown list and the full list, so a later filter searches the new data. The
     * full list is a new copy, so a filter running on its worker thread keeps the list it started on.
     */
    public void updateList(List<MySalesPersonData> newList) {
        this.mySalesPerson.clear();
        this.mySalesPerson.addAll(newList);

        this.salesPersonListFull = new ArrayList<>(newList);

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return salesPersonFilter;
    }

    /**
     * One Filter instance serves every getFilter call, so successive searches all go through the
     * same filter.
     */
    private Filter salesPersonFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MySalesPersonData> filteredList = new ArrayList<>();
            // A null or empty query restores the whole full list.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(salesPersonListFull);
            } else {
                // The query is lowercased and trimmed, then matched as a substring of the
                // lowercased name or of the raw mobile. For example, " Ra " becomes "ra" and
                // matches both "Rahul" and "Kiran".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (MySalesPersonData item : salesPersonListFull) {
                    if ((item.getName() != null && item.getName().toLowerCase().contains(filterPattern)) ||
                            (item.getMobile() != null && item.getMobile().contains(filterPattern))) {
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
            // Runs on the main thread; the unchecked cast relies on performFiltering always
            // putting a List in values.
            mySalesPerson.clear();
            mySalesPerson.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public SalesPersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.distributer_list_layout, parent, false);
        return new SalesPersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SalesPersonViewHolder holder, int position) {
        MySalesPersonData salesPerson = mySalesPerson.get(position);
        holder.tvSalesPersonName.setText(salesPerson.getName());
        // A null mobile prints as "Contact: null".
        holder.tvSalesPersonNumber.setText("Contact: " + salesPerson.getMobile());
        holder.tvAllClear.setVisibility(View.GONE);
        // The colors and hidden label are set on every bind, so a recycled card cannot keep a look
        // set for another row.
        holder.tvSalesPersonName.setTextColor(Color.parseColor("#06BD65"));
        holder.cardViewbg.setCardBackgroundColor(Color.parseColor("#F4F1FF"));
    }

    @Override
    public int getItemCount() {
        return mySalesPerson.size();
    }

    class SalesPersonViewHolder extends RecyclerView.ViewHolder {
        TextView tvSalesPersonName, tvSalesPersonNumber, tvAllClear;
        ImageView callButton;
        MaterialCardView cardViewbg;

        public SalesPersonViewHolder(View itemView) {
            super(itemView);
            tvSalesPersonName = itemView.findViewById(R.id.tvDistributerName);
            tvSalesPersonNumber = itemView.findViewById(R.id.tvDistributerNumber);
            callButton = itemView.findViewById(R.id.callButton);
            tvAllClear = itemView.findViewById(R.id.tvAllClear);
            cardViewbg = itemView.findViewById(R.id.cardViewBg);

            // Set once per holder; it reads getAdapterPosition at click time, so it dials the row
            // the card shows now, not the row it was created for.
            callButton.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or the data is reset; the click
                // is ignored rather than reading a stale index.
                if (pos != RecyclerView.NO_POSITION) {
                    String number = mySalesPerson.get(pos).getMobile();
                    if (number != null && !number.isEmpty()) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(android.net.Uri.parse("tel:" + number));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Mobile number not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
