package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One category of "category". The image is a full URL, or a path under the image base the
 * category adapters are given.
 */
public class CategoryModel {

    @SerializedName("id")
    private int id;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_image")
    private String categoryImage;

    public int getId() { return id; }
    public String getCategoryName() { return categoryName; }
    public String getCategoryImage() { return categoryImage; }
}
