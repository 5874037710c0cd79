/*
 * Shows a list of banner items as images in a RecyclerView, loading each image URL through Glide
 * and falling back to the app logo while loading or on error. The list is copied into the
 * adapter's own list, both in the constructor and in updateList, so later changes to the caller's
 * list are not seen until updateList is called again. When there are no items the adapter still
 * reports one row, so the carousel never collapses to nothing.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class spBannerAdapter extends RecyclerView.Adapter<spBannerAdapter.BannerViewHolder> {

    /**
     * Owned copy of the banners; it is never replaced, only cleared and refilled.
     */
    private final List<BannerItem> bannerItems = new ArrayList<>();

    public spBannerAdapter(List<BannerItem> bannerItems) {
        if (bannerItems != null) {
            this.bannerItems.addAll(bannerItems);
        }
    }

    public void updateList(List<BannerItem> newList) {
        bannerItems.clear();
        if (newList != null) {
            bannerItems.addAll(newList);
        }
        // A full refresh is needed because the count can switch between the one placeholder row
        // and the real size.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {

        // An empty list still shows one placeholder banner
        if (bannerItems.isEmpty()) {
            holder.imgBanner.setImageResource(R.drawable.cgulogo);
            return;
        }

        // Reached only when the list is non-empty, so position is within range.
        BannerItem bannerItem = bannerItems.get(position);

        Glide.with(holder.itemView)
                .load(bannerItem.getBannerImage())
                .placeholder(R.drawable.cgulogo) // Optional
                .error(R.drawable.cgulogo)
                .into(holder.imgBanner);

    }

    @Override
    public int getItemCount() {
        // Empty gives 1 (the placeholder row); for example, three banners give 3.
        return bannerItems.isEmpty() ? 1 : bannerItems.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBanner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBanner);
        }
    }
}
