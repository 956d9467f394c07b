/*
 * Shows a list of categories as a four-column grid inside one list row. onFinishInflate finds the
 * RecyclerView and gives it the grid layout manager, so it must run before bindData. bindData then
 * creates the adapter on the first bind and reuses it on later binds.
 */
package com.sollazo.business.ui.cell.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sollazo.business.R;
import com.sollazo.business.adapter.HomeCategoryAdapter;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.widget.FullyGridLayoutManager;

import java.util.List;

/**
 * 搜索页类目的cell
 */
public class HomeSkillCategoryCell extends RelativeLayout implements ListCell {

    private RecyclerView recyclerView;
    /**
     * Created by the first bindData. Later binds swap its items instead of building a new adapter,
     * so a recycled row keeps one adapter.
     */
    HomeCategoryAdapter categoryAdapter;

    public HomeSkillCategoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(Object item, int position, BaseAdapter adapter) {
        // The item is taken as a raw List; an item of any other type throws ClassCastException.
        List objList = (List) item;
        if (categoryAdapter == null) {
            categoryAdapter = new HomeCategoryAdapter(objList, getContext());
            recyclerView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setItems(objList);
            // Makes the RecyclerView rebind its visible items from the new list.
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns per row, so ten categories fill rows of 4, 4 and 2.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
    }
}
