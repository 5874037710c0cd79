/*
 * Shows the salesperson's retailers as selectable cards, with name, mobile, address and customer
 * id, plus a searchable filter like the distributor list. Tapping a card records its position in
 * selectedPos, redraws every row so only that card is highlighted, and passes the record to the
 * OnRetailerClick listener. Any list update or filter result resets the selection, because
 * positions in the old list no longer point to the same records. The location button opens a
 * dialog with a MapView and a button that hands the coordinates to the Google Maps app.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SPMyRetailerAdapter extends RecyclerView.Adapter<SPMyRetailerAdapter.RetailerViewHolder> implements Filterable {
  private Context context;
  /**
   * Receives the tapped retailer; it may be null, in which case taps only change the highlight.
   */
  OnRetailerClick listener;
  /**
   * Position of the highlighted row in myRetailerList, or -1 when none is selected.
   */
  int selectedPos=-1;
  private List<SPMyDistributerListNewModel> myRetailerList,myRetailerListFull;

  public SPMyRetailerAdapter(Context context, List<SPMyDistributerListNewModel> myRetailerList, OnRetailerClick listener) {
    this.context=context;
    this.myRetailerList=myRetailerList;
    // Separate copy used as the search source, so filtering the displayed list never removes
    // entries from it.
    this.myRetailerListFull= new ArrayList<>(myRetailerList);
    this.listener=listener;
  }
  public void updateList(List<SPMyDistributerListNewModel> newList){
    myRetailerList.clear();
    myRetailerList.addAll(newList);

    // The full list is refilled in place with the same entries as the displayed list.
    myRetailerListFull.clear();   // full list update
    myRetailerListFull.addAll(newList);
    // An old index could now point to a different retailer, so the highlight is cleared.
    selectedPos = -1;   // Reset selection
    notifyDataSetChanged();
  }

  private Filter retailerFilter = new Filter() {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      List<SPMyDistributerListNewModel> filteredList = new ArrayList<>();
      if (constraint == null || constraint.length() == 0) {
        filteredList.addAll(myRetailerListFull);
      }else {
        // Same matching as the distributor list: case-insensitive on the name, exact substring on
        // the mobile number.
        String filterPattern = constraint.toString().toLowerCase().trim();
        for (SPMyDistributerListNewModel item: myRetailerListFull) {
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
      myRetailerList.clear();
      myRetailerList.addAll((List)results.values);
      // Filtered results move rows to new positions, so any earlier highlight index is dropped.
      selectedPos = -1;
      notifyDataSetChanged();


    }
  };


  @Override
  public Filter getFilter() {
    return retailerFilter;
  }

  /**
   * Callback that a host implements to learn which retailer was tapped.
   */
  public interface OnRetailerClick {
    void onSelect(SPMyDistributerListNewModel model);
  }



  @NonNull
  @Override
  public RetailerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
    View view = LayoutInflater.from(context).inflate(R.layout.retailer_list_sales_cart,parent,false);
    return new RetailerViewHolder(view);

  }
  @Override
  public void onBindViewHolder(@NonNull RetailerViewHolder holder, int position) {
    SPMyDistributerListNewModel retailer= myRetailerList.get(position);

    holder.tvRetailerName.setText( retailer.getName());
    holder.tvRetailerMobile.setText(retailer.getMobile());
    holder.tvRetailerAddress.setText(retailer.getAddress());
    // The row labelled "User Type" shows the record's customer id value.
    holder.tvRetailerInfo.setText("User Type: " + retailer.getCustomerId());

    // The highlight depends only on position, so each rebind recolors the card white unless it is
    // the selected row.
    if(selectedPos==position){
      holder.cardViewbg.setCardBackgroundColor(Color.parseColor("#E8F5E9"));
    }else{
      holder.cardViewbg.setCardBackgroundColor(Color.WHITE);
    }

    // The position is read at click time rather than from the captured position, because rows may
    // have moved since this bind.
    holder.itemView.setOnClickListener(v -> {
      int currentPosition = holder.getAdapterPosition();

      if (currentPosition == RecyclerView.NO_POSITION) return;

      selectedPos = currentPosition;
      // A full refresh is needed because the previous highlighted row must also be redrawn white,
      // not only the new one.
      notifyDataSetChanged();

      if(listener!=null){
        listener.onSelect(myRetailerList.get(currentPosition));
      }

    });


    // Open map pop-up on disLocation button click
    holder.disLocation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Now create the dialog and map stuff
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);

        MapView mapView = dialogView.findViewById(R.id.mapView);
        TextView tvAddress=dialogView.findViewById(R.id.tvAddress_retailer);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        Button btnOpenMap=dialogView.findViewById(R.id.btnOpenMap_retailer);

        tvAddress.setText(retailer.getAddress());
        btnClose.setOnClickListener(view -> dialog.dismiss());

        // Initialize map
        mapView.onCreate(dialog.onSaveInstanceState());
        mapView.onResume();

        mapView.getMapAsync(new OnMapReadyCallback() {

          @Override
          public void onMapReady(@NonNull GoogleMap googleMap) {
            // Zoom buttons are turned on here because this map is meant for browsing, unlike the
            // plain marker view in the distributor dialog.
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            String lat = retailer.getLatitude();
            String lng = retailer.getLongitude();

            // Check if coordinates are valid
            if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) {
              Toast.makeText(context, "Location not available", Toast.LENGTH_SHORT).show();
              return;
            }

            try {

              // Values are trimmed before parsing, and a parse failure is caught below, so bad
              // text shows a toast and the map is left without a marker.
              double latitude = Double.parseDouble(lat.trim());
              double longitude = Double.parseDouble(lng.trim());

              LatLng retailerLocation = new LatLng(latitude, longitude);

              // Clearing the map first means the dialog shows only this retailer's marker.
              googleMap.clear(); // remove old markers

              googleMap.addMarker(
                      new MarkerOptions()
                              .position(retailerLocation)
                              .title("Retailer Location")
              );

              googleMap.moveCamera(
                      CameraUpdateFactory.newLatLngZoom(retailerLocation, 16)
              );

            } catch (Exception e) {

              Toast.makeText(context,
                      "Invalid location data",
                      Toast.LENGTH_SHORT).show();
            }
          }
        });

        btnOpenMap.setOnClickListener(view -> {
          // The geo: URI is built from the raw latitude and longitude strings, and setPackage
          // restricts the intent to the Google Maps app.
          Uri gmmIntentUri = Uri.parse("geo:" + retailer.getLatitude() + "," + retailer.getLongitude());

          Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
          mapIntent.setPackage("com.google.android.apps.maps");
          context.startActivity(mapIntent);
        });

        dialog.setView(dialogView);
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
  public int getItemCount() { return myRetailerList.size();}

  class RetailerViewHolder extends RecyclerView.ViewHolder{
    TextView tvRetailerName,tvRetailerMobile,tvRetailerAddress,tvRetailerInfo;
    ImageView disLocation;
    MaterialCardView cardViewbg;

    public RetailerViewHolder(@NonNull View itemView) {
      super(itemView);

      tvRetailerName=itemView.findViewById(R.id.tvRetailerName);
      tvRetailerMobile=itemView.findViewById(R.id.tvRetailerMobile);
      tvRetailerAddress=itemView.findViewById(R.id.tvRetailerAddress);
      tvRetailerInfo=itemView.findViewById(R.id.tvRetailerInfo);
      disLocation=itemView.findViewById(R.id.disLocation);
      cardViewbg=itemView.findViewById(R.id.cardViewBg);


    }
  }
}
