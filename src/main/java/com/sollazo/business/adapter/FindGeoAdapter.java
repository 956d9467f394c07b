/*
 * Shows a list of FindGeo people, and can add a top row that holds a horizontal strip of a second
 * FindGeo list. Rows come in two view types: a normal person row, and a top row used only when the
 * adapter is built with the four-argument constructor. Layouts are inflated in newView and filled
 * in bindView. The top row's strip is backed by the nested FindGeoTHAdapter, and the click
 * listeners passed to the constructor are attached to it on each bind.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FindGeo;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.HorizontalListView;

import java.util.List;

public class FindGeoAdapter extends CustomAdapter {

    /**
     * Turns on the top-row view type: while false, getItemViewType returns 1 for every row, so
     * bindView never reaches geoAdapter or the listeners.
     */
    private boolean multiChoice = false;

    /**
     * Plain list: geoAdapter and both listeners stay null, which is fine because no row can get
     * view type 0.
     */
    public FindGeoAdapter(Context context, List items) {
        super(context, items);
        multiChoice = false;
    }

    /**
     * Top-row mode: geoListTH feeds the horizontal strip, itemClickListener handles taps on strip
     * items, and footerClickListener handles the empty-state text or the row's selector.
     */
    public FindGeoAdapter(Context context, List<FindGeo> geoList,
                          List<FindGeo> geoListTH,
                          AdapterView.OnItemClickListener itemClickListener,
                          View.OnClickListener footerClickListener) {
        super(context, geoList);
        this.multiChoice = true;
        geoAdapter = new FindGeoTHAdapter(context, (geoListTH));
        this.itemClickListener = itemClickListener;
        this.footerClickListener = footerClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup parent, int position) {
        // The view type picks the layout, so a row whose id is "-1" gets the top-row layout and
        // every other row gets the person layout.
        if (getItemViewType(position) == 0) {
            return LayoutInflater.from(context).inflate(
                    R.layout.find_geo_list_cell_top, parent, false);
        } else {
            return LayoutInflater.from(context).inflate(
                    R.layout.find_geo_list_cell, parent, false);
        }
    }

    public FindGeo getGeo(int position) {
        return (FindGeo) super.getItem(position);
    }

    /**
     * Built only by the top-row constructor, and rebound into the horizontal list each time the
     * top row is bound.
     */
    private FindGeoTHAdapter geoAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener footerClickListener;

    @Override
    public void bindView(View view, Context context, int position) {
        FindGeo geo = getGeo(position);

        // Top row: the strip is rebound to the shared geoAdapter on every bind, so a recycled top
        // row always shows the current strip data.
        if (getItemViewType(position) == 0) {
            View cellSelector = view.findViewById(R.id.cell_selector);
            HorizontalListView horListView = (HorizontalListView) view
                    .findViewById(R.id.top_horscroll_listview);
            horListView.bindAdapter(geoAdapter);

            if (itemClickListener != null) {
                horListView.setOnItemClickListener(itemClickListener);
            }

            // With no strip items, the no_content_info view is shown and takes the footer click;
            // otherwise it is hidden and the footer click moves to the cell selector, when the
            // layout has one.
            if (geoAdapter.getCount() == 0) {
                view.findViewById(R.id.no_content_info).setVisibility(
                        View.VISIBLE);
                if (footerClickListener != null) {
                    view.findViewById(R.id.no_content_info).setOnClickListener(
                            footerClickListener);
                }
            } else {
                view.findViewById(R.id.no_content_info).setVisibility(
                        View.GONE);
                if (cellSelector != null && footerClickListener != null) {
                    cellSelector.setOnClickListener(footerClickListener);
                }
            }

            // Tells the strip adapter to refresh after binding, so changes made to geoListTH show
            // up when the top row is redrawn.
            geoAdapter.notifyDataSetChanged();
        } else {
            ((TextView) view.findViewById(R.id.finddet_name)).setText(geo.name);
            ((TextView) view.findViewById(R.id.finddet_position))
                    .setText(geo.post);

            // Optional lines are hidden when their text is empty, so a recycled row does not keep
            // another person's clue or distance.
            if (StringUtils.isEmpty(geo.commonClue)) {
                view.findViewById(R.id.finder_contact).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.finder_contact).setVisibility(
                        View.VISIBLE);
                ((TextView) view.findViewById(R.id.finder_contact))
                        .setText(geo.commonClue);
            }

            // The visibility toggle applies to the distance_position container, but the text goes
            // into its finddet_distance child.
            if (StringUtils.isEmpty(geo.distance)) {
                view.findViewById(R.id.distance_position).setVisibility(
                        View.GONE);
            } else {
                view.findViewById(R.id.distance_position).setVisibility(
                        View.VISIBLE);
                ((TextView) view.findViewById(R.id.finddet_distance))
                        .setText(geo.distance);
            }
            FrescoImageView findphoto = (FrescoImageView) view
                    .findViewById(R.id.finddet_photo);
            // The avatar URL is built from the person's id with the "s" argument, and the same
            // call is used for strip items below.
            String url = URLs.buildFaceUrl(geo.id, "s");
            FrescoImageHelper.getAvatar(url, findphoto);

        }

    }

    @Override
    public Object getItem(int position) {
        return getGeo(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: in top-row mode an item with id "-1" (or "-1" in any case) is type 0 and every
        // other item is type 1; in plain mode the result is always 1.
        if (multiChoice && "-1".equalsIgnoreCase(getGeo(position).id)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Fills the horizontal strip, giving each FindGeo a cell with its name and its avatar.
     */
    class FindGeoTHAdapter extends CustomAdapter<FindGeo> {

        public FindGeoTHAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public View newView(Context context, ViewGroup parent, int position) {
            return LayoutInflater.from(context).inflate(
                    R.layout.find_geo_list_cell_info, parent, false);
        }

        @Override
        public void bindView(View view, Context context, int pos) {
            FindGeo item = getItem(pos);
            ((TextView) view.findViewById(R.id.frdgeolist_text))
                    .setText(item.name);
            FrescoImageView findphoto = (FrescoImageView) view
                    .findViewById(R.id.frdgeolist_photo);
            String url = URLs.buildFaceUrl(item.id, "s");
            FrescoImageHelper.getAvatar(url, findphoto);
        }

    }

}
