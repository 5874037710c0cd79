/*
 * Feeds a list of banner items to a RecyclerView, one image per row, each loaded by Glide from the
 * item's banner image source with a logo drawable shown while loading and on failure. The adapter
 * keeps the caller's list object itself, so changes to it appear only after the caller notifies
 * the adapter.
 */
package com.galtavia.cguindia.retailer.adapter;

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

public class retailerBannerAdapter
        extends RecyclerView.Adapter<retailerBannerAdapter.BannerViewHolder> {

    private final Context context;
    private final List<BannerItem> bannerImages;

    public retailerBannerAdapter(Context context, List<BannerItem> bannerImages) {
        this.context = context;
        this.bannerImages = bannerImages;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.banner_item, parent, false);

        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {

        BannerItem item = bannerImages.get(position);

        // Glide.with(itemView) ties the request to the view's lifetime, and loading into an
        // ImageView cancels any earlier request on that view, so a recycled row does not end up
        // showing an older banner.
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
