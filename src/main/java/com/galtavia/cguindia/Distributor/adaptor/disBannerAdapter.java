/*
 * Shows banner images in a RecyclerView, inflating one banner_item row per BannerItem and loading
 * its image with Glide. The list is kept by reference, so a caller that changes it must call a
 * notify method before the view reflects the change.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.BannerItem;

import java.util.List;

public class disBannerAdapter extends RecyclerView.Adapter<disBannerAdapter.BannerViewHolder> {

    private final Context context;
    private final List<BannerItem> bannerImages;

    public disBannerAdapter(Context context, List<BannerItem> bannerImages) {
        this.context = context;
        this.bannerImages = bannerImages;
    }
    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        BannerItem item = bannerImages.get(position);
        // Loading into the same ImageView replaces any earlier request from a recycled row. The
        // same logo is shown while loading and when the load fails, so a bad or missing image
        // address still fills the slot.
        Glide.with(holder.itemView)
                .load(item.getBannerImage())
                .placeholder(R.drawable.cgulogo)
                .error(R.drawable.cgulogo)
                .into(holder.imgBanner);
    }

    @Override
    public int getItemCount() {
        return bannerImages.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgBanner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBanner);
        }
    }
}
