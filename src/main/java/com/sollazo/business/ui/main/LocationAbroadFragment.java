/*
 * Fragment showing a list under a search title, with one non-selectable header row. It inflates
 * its layout by overriding createView. initViews binds the views in onViewCreated before initData
 * runs in onActivityCreated, so listView is set when initData clears its adapter.
 */
package com.sollazo.business.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollazo.business.R;

public class LocationAbroadFragment extends BaseFragment {

    private EditText searchEdit;
    private ImageView searchIcon;
    private ListView listView;
    private View headerView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_listview, container, false);
    }

    @Override
    protected void initData() {
        listView.setAdapter(null);
    }

    @Override
    protected void initViews(View view) {
        searchEdit = (EditText) getView().findViewById(R.id.title_etv_search);
        searchIcon = (ImageView) getView().findViewById(R.id.title_iv_search);
        listView = (ListView) getView().findViewById(R.id.listView);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_listview_item , null);
        // Passing false makes the header row unselectable; it is inserted before any adapter is
        // set.
        listView.addHeaderView(headerView , null , false);
    }
}
