/*
 * Lists distributors with name, customer id, contact and address, and gives each row a dial action
 * and a location dialog with an embedded map. distributorList holds the rows on screen, and
 * distributorListFull is a snapshot the filter searches. updateList refreshes both lists. The
 * filter rebuilds distributorList from the snapshot, matching the lower-cased name or the raw
 * mobile number.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class DistributerListAdapter extends RecyclerView.Adapter<DistributerListAdapter.DistributorViewHolder> implements Filterable {

    private Context context;
    /**
     * The rows on screen. This is the caller's list object, changed in place by updateList and by
     * filter results.
     */
    private List<SPMyDistributerListNewModel> distributorList;
    /**
     * The unfiltered snapshot. Only updateList and the constructor replace it, so filtering never
     * shrinks it.
     */
    private List<SPMyDistributerListNewModel> distributorListFull;

    /**
     * The snapshot is taken here, so a filter run before any updateList searches the starting
     * rows.
     */
    public DistributerListAdapter(Context context, List<SPMyDistributerListNewModel> distributorList) {
        this.context = context;
        this.distributorList = distributorList;

        // Create a copy of the full list for filtering
        distributorListFull = new ArrayList<>(distributorList);
    }

    /**
     * Both lists receive newList, so a filter applied later searches the new data.
     */
    public void updateList(List<SPMyDistributerListNewModel> newList) {
        Log.d("UPDATE_LIST", "Updating list with size: " + newList.size());
        distributorList.clear();
        distributorList.addAll(newList);

        // Sync filter full list. A new copy replaces it, so a filter pass still running on the
        // worker thread keeps iterating the old one.
        distributorListFull = new ArrayList<>(newList);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DistributorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.distributer_list_layout, parent, false);

        return new DistributorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DistributorViewHolder holder, int position) {

        // A null name, customer id, mobile or address shows "N/A" in place of a blank.
        SPMyDistributerListNewModel distributor = distributorList.get(position);

        holder.tvDistributorName.setText(
                distributor.getName() != null ? distributor.getName() : "N/A");

        holder.customerIdDistributor.setText("Customer Id: " +
                (distributor.getCustomerId() != null ? distributor.getCustomerId() : "N/A"));

        holder.tvDistributorNumber.setText("Contact: " +
                (distributor.getMobile() != null ? distributor.getMobile() : "N/A"));

        holder.CityDistributor.setText("Address: " +
                (distributor.getAddress() != null ? distributor.getAddress() : "N/A"));


        // Builds a fresh dialog, inflated view and MapView on every tap; nothing is reused between
        // taps.
        holder.disLocation.setOnClickListener(v -> {
            // The dialog is created first so the close button and the dismiss listener below can
            // refer to it.
            AlertDialog dialog = new AlertDialog.Builder(context).create();

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_location, null);

            TextView tvAddress = view.findViewById(R.id.tvAddress_retailer);
            ImageView btnClose = view.findViewById(R.id.btnClose);
            Button btnOpenMap = view.findViewById(R.id.btnOpenMap_retailer);

            MapView mapView = view.findViewById(R.id.mapView);
            tvAddress.setText(distributor.getAddress());
            btnClose.setOnClickListener(closeView -> dialog.dismiss());
            // A MapView shows nothing unless its lifecycle calls are forwarded. onCreate and
            // onResume are called here by hand, before the dialog is shown; onPause and onDestroy
            // when it is dismissed.
            mapView.onCreate(dialog.onSaveInstanceState());
            mapView.onResume();
            dialog.setOnDismissListener(d -> {
                mapView.onPause();
                mapView.onDestroy();
            });

            // The callback runs once the map is ready. A marker and a zoom-15 camera are set only
            // when both coordinate strings are non-empty.
            mapView.getMapAsync(googleMap -> {
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                String latStr = distributor.getLatitude();
                String lngStr = distributor.getLongitude();
                if (latStr != null && !latStr.isEmpty() && lngStr != null && !lngStr.isEmpty()) {
                    double lat = Double.parseDouble(latStr);
                    double lng = Double.parseDouble(lngStr);
                    LatLng distributorLatLng = new LatLng(lat, lng);
                    googleMap.addMarker(new MarkerOptions()
                            .position(distributorLatLng)
                            .title("Retailer Location"));
                    googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(distributorLatLng, 15));
                } else {
                    // Shown when either coordinate is null or empty; the map then stays at its
                    // default view.
                    Toast.makeText(context, "Location not available", Toast.LENGTH_SHORT).show();
                }
            });
            // Builds a geo URI from the raw strings, for example latitude "12.9" and longitude
            // "77.6" give "geo:12.9,77.6". setPackage limits the intent to the Google Maps app.
            btnOpenMap.setOnClickListener(mapButton -> {
                Uri gmmIntentUri = Uri.parse("geo:" +
                        distributor.getLatitude() + "," +
                        distributor.getLongitude());

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");

                context.startActivity(mapIntent);
            });

            // The view is set before show so the dialog appears with this layout.
            dialog.setView(view);
            dialog.show();
        });

        // ACTION_DIAL only opens the dialer with the number filled in. Nothing is dialled until
        // the user confirms.
        holder.callButton.setOnClickListener(v -> {

            String mobile = distributor.getMobile();

            if (mobile != null && !mobile.isEmpty()) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mobile));

                context.startActivity(intent);

            } else {
                Toast.makeText(context,
                        "Mobile number not available",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return distributorList.size();
    }

    @Override
    public Filter getFilter() {
        return distributorFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches distributorList.
     */
    private Filter distributorFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            List<SPMyDistributerListNewModel> filteredList = new ArrayList<>();
            // A null or empty constraint restores every row from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(distributorListFull);
            } else {
                // The pattern is lower-cased and trimmed. Names are lower-cased before matching,
                // mobiles are compared as stored. Example: "alpha" matches "Alpha Traders". A
                // constraint of only spaces trims to "", which every row contains.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SPMyDistributerListNewModel item : distributorListFull) {
                    String name = item.getName() != null ? item.getName().toLowerCase() : "";
                    String mobile = item.getMobile() != null ? item.getMobile() : "";
                    if (name.contains(filterPattern) || mobile.contains(filterPattern)) {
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

            // Replaces the displayed rows in place, then redraws the whole list.
            if (results.values != null) {
                distributorList.clear();
                distributorList.addAll((List) results.values);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Looks up the row views once per holder; onBindViewHolder fills them.
     */
    static class DistributorViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView cardViewBg;
        TextView tvDistributorName, tvDistributorNumber, customerIdDistributor,CityDistributor;
        ImageView disLocation;
        ImageView callButton;

        public DistributorViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDistributorName = itemView.findViewById(R.id.tvDistributerName);
            tvDistributorNumber = itemView.findViewById(R.id.tvDistributerNumber);
            customerIdDistributor = itemView.findViewById(R.id.customerIdDistributor);

            CityDistributor = itemView.findViewById(R.id.CityDistributor);
            callButton = itemView.findViewById(R.id.callButton);
            disLocation = itemView.findViewById(R.id.disLocation);
            cardViewBg = itemView.findViewById(R.id.cardViewBg);
        }
    }
}
