package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * bannerImage is loaded as it comes, so it must be a full URL.
 */
public class BannerItem {

    @SerializedName("banner_image")
    private String bannerImage;

    public String getBannerImage() { return bannerImage; }
}
