package com.galtavia.cguindia.salesperson.fragment;

import android.content.Context;

import com.galtavia.cguindia.Distributor.adaptor.disCategoryAdapter;
import com.galtavia.cguindia.salesperson.Model.CategoryModel;
import com.galtavia.cguindia.salesperson.activity.spProductListActivity;

import java.util.List;

/**
 * Category grid of the sales person's Category tab: the distributor's grid, where a tap opens the
 * sales person's product list of that category.
 */
public class spCategoryAdapter extends disCategoryAdapter {

    public spCategoryAdapter(Context context, List<CategoryModel> categoryList, String imageBase) {
        super(context, imageBase, categoryList, spProductListActivity.class);
    }
}
