/*
 * Lists the salesperson's distributors with name and mobile, and supports live text search through
 * Android's Filter. The adapter holds two lists: the caller's list, which is what is displayed and
 * is rewritten on each search, and a private snapshot of all records that every search reads from.
 * Each row has a call button that opens the phone dialer, and a location button that opens a
 * dialog with a MapView centered on the distributor. The map view's lifecycle is forwarded by
 * hand: onCreate and onResume when the dialog opens, and onPause and onDestroy when it is
 * dismissed.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SPMyDistributerListAdapter extends RecyclerView.Adapter<SPMyDistributerListAdapter.DistributorViewHolder> implements Filterable {
    private Context context;
    /**
     * distributorList is the caller's list, shown and rewritten in place; distributorListFull is
     * this adapter's own snapshot, which the filter searches so earlier searches never shrink
     * later ones.
     */
    private List<SPMyDistributerListNewModel> distributorList, distributorListFull;

    public SPMyDistributerListAdapter(Context context, List<SPMyDistributerListNewModel> distributorList) {
        this.context=context;
        this.distributorList=distributorList;
        // A copy is taken, so later clears of distributorList during filtering do not empty the
        // search source.
        this.distributorListFull= new ArrayList<>(distributorList);


    }

    public void updateList(List<SPMyDistributerListNewModel> newList){
        // The displayed list is refilled in place, so the caller's list object also ends up
        // holding newList's entries.
        distributorList.clear();
        distributorList.addAll(newList);
        // FULL LIST UPDATE: a new list, so a filter running on its worker thread keeps
        // iterating the old one undisturbed.
        distributorListFull = new ArrayList<>(newList);
        notifyDataSetChanged();
    }

    /**
     * performFiltering runs on a Filter worker thread and only builds a new list, while
     * publishResults runs on the main thread and is the only place that changes the displayed
     * list.
     */
    private Filter distributorFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<SPMyDistributerListNewModel> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(distributorListFull);
            }else {
                // The query is lowercased and trimmed, and names are lowercased, so "RA" matches
                // "Ravi"; mobile numbers are matched as stored, so "98" matches any number
                // containing those digits.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SPMyDistributerListNewModel item: distributorListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)
                            || item.getMobile().contains(filterPattern)){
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
            // results.values holds the List built in performFiltering, so the raw cast matches
            // what was stored there.
            distributorList.addAll((List)results.values);
            notifyDataSetChanged();


        }
    };


    @Override
    public Filter getFilter() {
        return distributorFilter;
    }

    @NonNull
    @Override
    public DistributorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.distributer_list_layout,parent,false);
        return new DistributorViewHolder(view);

    }
    @Override
    public void onBindViewHolder(@NonNull DistributorViewHolder holder, int position) {
        // This record is captured by the location click listener below, and each bind replaces the
        // listener of the recycled view with one for the current record.
        SPMyDistributerListNewModel distributor= distributorList.get(position);

        holder.tvDistributorName.setText(distributor.getName());
        holder.tvDistributorNumber.setText("Contact: " + distributor.getMobile());


        // Open map pop-up on disLocation button click
        holder.disLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get latitude and longitude from the item
                String lat = distributor.getLatitude();
                String lng = distributor.getLongitude();

                // Missing or empty coordinates stop here with a toast, before any dialog or map is
                // created.
                if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) {
                    Toast.makeText(context, "Location not available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Create AlertDialog
                AlertDialog dialog = new AlertDialog.Builder(context).create();

                // Inflate custom map layout
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);

                MapView mapView = dialogView.findViewById(R.id.mapView);

                ImageView btnClose = dialogView.findViewById(R.id.btnClose);


                // Close button click
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Initialize map
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull GoogleMap googleMap) {
                        // Coordinates arrive as strings and are converted only once the map is
                        // ready; the marker and camera both use this single LatLng.
                        double latitude = Double.parseDouble(lat);
                        double longitude = Double.parseDouble(lng);
                        LatLng location = new LatLng(latitude, longitude);

                        googleMap.addMarker(new MarkerOptions().position(location).title("Distributor Location"));
                        // Zoom level 16 frames the area right around the marker.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
                    }
                });

                dialog.setView(dialogView);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The map was resumed above, so it is paused and destroyed when the pop-up closes.
                dialog.setOnDismissListener(d -> {
                    mapView.onPause();
                    mapView.onDestroy();
                });
                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() { return distributorList.size();}

    class DistributorViewHolder extends RecyclerView.ViewHolder{
        TextView tvDistributorName,tvDistributorNumber,tvAllClear;
        ImageView callButton,disLocation;
        MaterialCardView cardViewbg;

        public DistributorViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDistributorName=itemView.findViewById(R.id.tvDistributerName);
            tvDistributorNumber=itemView.findViewById(R.id.tvDistributerNumber);
            callButton=itemView.findViewById(R.id.callButton);
            disLocation=itemView.findViewById(R.id.disLocation);
            tvAllClear=itemView.findViewById(R.id.tvAllClear);
            cardViewbg=itemView.findViewById(R.id.cardViewBg);

            // Call button click
            callButton.setOnClickListener(v -> {

                int pos = getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or the data is being
                // reset, and the click is ignored then.
                if (pos == RecyclerView.NO_POSITION) return;

                String mobileNumber = distributorList.get(pos).getMobile();

                if (mobileNumber != null && !mobileNumber.isEmpty()) {

                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so the user still confirms it.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mobileNumber));
                    context.startActivity(intent);

                } else {

                    Toast.makeText(context,
                            "Mobile number not available",
                            Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}
