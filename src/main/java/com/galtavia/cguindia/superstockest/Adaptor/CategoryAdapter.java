package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;

import com.galtavia.cguindia.Distributor.adaptor.disCategoryAdapter;
import com.galtavia.cguindia.salesperson.Model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Category grid of the super stockist's Category tab: the distributor's grid. A tap opens
 * ProductListActivity for that category. A null list gives an empty grid.
 */
public class CategoryAdapter extends disCategoryAdapter {

    public CategoryAdapter(Context context, List<CategoryModel> categoryList, String imageBase) {
        super(context, imageBase, categoryList != null ? categoryList : new ArrayList<>());
    }
}
