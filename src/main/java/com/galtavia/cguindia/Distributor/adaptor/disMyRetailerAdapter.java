/*
 * Lists retailers with a live search filter, a dial button and a location dialog that shows a map
 * marker and can open an external maps app. Two lists are kept: myRetailerList is what the
 * RecyclerView shows, and myRetailerListFull is the unfiltered source that the filter searches.
 * updateList refills both lists, while filtering rewrites only the shown one. A row whose odAmount
 * is positive gets a tinted card.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class disMyRetailerAdapter extends RecyclerView.Adapter<disMyRetailerAdapter.DistributorViewHolder>  implements Filterable{
    /**
     * -1 means no selection. It is reset whenever filter results are published, since old
     * positions no longer match the filtered list.
     */
    int selectedPos=-1;
    OnRetailerClick listener;
    private Context context;
    /**
     * This is the caller's own list object. updateList and publishResults clear and refill it in
     * place, so the caller sees those changes too.
     */
    private List<SPMyDistributerListNewModel> myRetailerList;
    /**
     * Copied in the constructor, so later changes to the caller's list reach the filter only if
     * they go through updateList.
     */
    private List<SPMyDistributerListNewModel> myRetailerListFull; // for filtering


    public interface OnRetailerClick {
        void onSelect(SPMyDistributerListNewModel retailer);
    }
    public disMyRetailerAdapter(Context context, List<SPMyDistributerListNewModel> myRetailerList, OnRetailerClick listener) {
        this.context = context;
        this.myRetailerList = myRetailerList;
        this.myRetailerListFull = new ArrayList<>(myRetailerList);
        this.listener =listener;
    }
    /**
     * Both lists are refilled together, so the next search runs against the new data. Any active
     * search text is not reapplied, so the full list shows until the filter runs again.
     */
    public void updateList(List<SPMyDistributerListNewModel> newList) {
        myRetailerList.clear();
        myRetailerList.addAll(newList);

        myRetailerListFull.clear();
        myRetailerListFull.addAll(newList);

        notifyDataSetChanged();
    }
    @Override
    public Filter getFilter() {
        return retailerFilter;
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the main thread, so only
     * publishResults touches the shown list and notifies the adapter.
     */
    private Filter retailerFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<SPMyDistributerListNewModel> filteredList = new ArrayList<>();

            // A null or empty query restores every retailer.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(myRetailerListFull);
            } else {
                // The query is lowercased and trimmed, then matched as a substring of the
                // lowercased name or of the raw mobile. For example, " tr " matches a name like
                // "Shree Traders", and "98" matches any mobile containing 98.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SPMyDistributerListNewModel item : myRetailerListFull) {
                    if (item.getName().toLowerCase().contains(filterPattern) ||
                            item.getMobile().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            // Only values is filled in, because publishResults reads the list directly from it.
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The shown list is refilled in place, so the adapter keeps the same list object, and
            // the unfiltered copy stays untouched.
            myRetailerList.clear();
            myRetailerList.addAll((List<SPMyDistributerListNewModel>) results.values);
            selectedPos = -1;
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public DistributorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.distributer_list_layout, parent, false);
        return new DistributorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DistributorViewHolder holder, int position) {
        SPMyDistributerListNewModel retailer = myRetailerList.get(position);

        holder.tvMyRetailerName.setText(retailer.getName());
        holder.tvMyRetailerNumber.setText("Contact: " + retailer.getMobile());

        // A new listener is set on each bind and captures this row's retailer, so the dialog
        // always shows the item most recently bound to the holder.
        holder.disLocation.setOnClickListener(v -> {
            androidx.appcompat.app.AlertDialog dialog =
                    new androidx.appcompat.app.AlertDialog.Builder(context).create();
            View dialogView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_location, null);

            TextView tvAddress = dialogView.findViewById(R.id.tvAddress_retailer);
            ImageView btnClose = dialogView.findViewById(R.id.btnClose);
            Button btnOpenMap = dialogView.findViewById(R.id.btnOpenMap_retailer);
            MapView mapView = dialogView.findViewById(R.id.mapView);

            tvAddress.setText(retailer.getAddress());

            btnClose.setOnClickListener(d -> dialog.dismiss());

            // A MapView needs its lifecycle calls forwarded by hand. onCreate and onResume are
            // called here, before getMapAsync, so the map can render inside the dialog.
            mapView.onCreate(dialog.onSaveInstanceState());
            mapView.onResume();
            // The map arrives later on the main thread. A marker is placed and the camera zooms to
            // level 15 only when both coordinate strings are non-empty; otherwise a toast reports
            // that no location is available.
            mapView.getMapAsync(googleMap -> {
                googleMap.getUiSettings().setZoomControlsEnabled(true);

                String latStr = retailer.getLatitude();
                String lngStr = retailer.getLongitude();

                if (latStr != null && !latStr.isEmpty() && lngStr != null && !lngStr.isEmpty()) {
                    double lat = Double.parseDouble(latStr);
                    double lng = Double.parseDouble(lngStr);

                    LatLng retailerLatLng = new LatLng(lat, lng);
                    googleMap.addMarker(new MarkerOptions().position(retailerLatLng).title("Retailer Location"));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(retailerLatLng, 15f));
                } else {
                    Toast.makeText(context, "Location not available", Toast.LENGTH_SHORT).show();
                }
            });

            btnOpenMap.setOnClickListener(mapButton -> {
                // Builds a geo URI from the raw coordinate strings, e.g. latitude "10.5" and
                // longitude "20.25" give "geo:10.5,20.25". setPackage limits the intent to the
                // Google Maps app.
                Uri gmapIntentUri = Uri.parse("geo:" + retailer.getLatitude() + "," + retailer.getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmapIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                context.startActivity(mapIntent);
            });

            // The view is set on the already created dialog, which AlertDialog accepts as long as
            // this happens before show.
            dialog.setView(dialogView);
            dialog.show();
        });

        // A missing or empty amount counts as 0 and gives a white card; e.g. "250.5" parses to
        // 250.5, which is above 0, so the card is tinted.
        double odAmount = 0;
        if (retailer.getOdAmount() != null && !retailer.getOdAmount().isEmpty()) {
            odAmount = Double.parseDouble(retailer.getOdAmount());
        }

        // Both branches set a colour, so a recycled card never keeps the tint of a previous row.
        if (odAmount > 0) {
            holder.cardViewbg.setCardBackgroundColor(Color.parseColor("#F4F1FF"));
        } else {
            holder.cardViewbg.setCardBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return myRetailerList.size();
    }

    /**
     * Looks up each row's views once, reusing the distributor row layout for retailers.
     */
    class DistributorViewHolder extends RecyclerView.ViewHolder {
        TextView tvMyRetailerName, tvMyRetailerNumber, tvAllClear;
        ImageView callButton,disLocation;
        MaterialCardView cardViewbg;

        public DistributorViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMyRetailerName = itemView.findViewById(R.id.tvDistributerName);
            tvMyRetailerNumber = itemView.findViewById(R.id.tvDistributerNumber);
            callButton = itemView.findViewById(R.id.callButton);
            disLocation=itemView.findViewById(R.id.disLocation);
            tvAllClear = itemView.findViewById(R.id.tvAllClear);
            cardViewbg = itemView.findViewById(R.id.cardViewBg);

            // Attached once per holder. It reads the item by adapter position at click time, so it
            // stays correct after filtering or updateList.
            callButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    SPMyDistributerListNewModel clickedRetailer = myRetailerList.get(position);
                    String mobile = clickedRetailer.getMobile();

                    if (mobile != null && !mobile.isEmpty()) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so the user still confirms it.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + mobile));
                        context.startActivity(callIntent);
                    } else {
                        Toast.makeText(context, "Mobile number not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
