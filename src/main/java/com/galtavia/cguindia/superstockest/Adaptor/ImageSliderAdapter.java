/*
 * Feeds a ViewPager2 slider with one page per URL. Each page inflates item_image_slider, and Glide
 * loads the URL at that position into its ImageView, showing the cgulogo drawable while loading
 * and when the load fails. The adapter keeps the caller's list itself rather than a copy, so the
 * page count follows that list's size.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;

import java.util.List;

/**
 * Pages of a ViewPager2 image slider, one image URL a page.
 */
public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder> {

    private final Context context;
    private final List<String> imageUrls;

    public ImageSliderAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The page is inflated against the parent with attachToRoot false, so RecyclerView
        // attaches it itself and the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_slider, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // A recycled holder gets a new load into the same ImageView, and Glide replaces the
        // earlier request on that view, so an old page's image does not land on a new position.
        Glide.with(context)
                .load(imageUrls.get(position))
                .placeholder(R.drawable.cgulogo)
                .error(R.drawable.cgulogo)
                .into(holder.imgSlider);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSlider;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imgSlider = itemView.findViewById(R.id.imgSlider);
        }
    }
}
