package com.galtavia.cguindia.retailer.adapter;

import android.content.Context;

import com.galtavia.cguindia.Distributor.adaptor.disCategoryAdapter;
import com.galtavia.cguindia.salesperson.Model.CategoryModel;

import java.util.List;

/**
 * Category grid of the retailer's Category tab: the distributor's grid. A tap opens the product
 * list of that category.
 */
public class retailerCategoryAdapter extends disCategoryAdapter {

    public retailerCategoryAdapter(Context context, String imageBase, List<CategoryModel> categoryList) {
        super(context, imageBase, categoryList);
    }
}
