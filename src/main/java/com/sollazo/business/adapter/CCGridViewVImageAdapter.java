/*
 * Shows a single horizontal row of user faces in a GridView, one cell per id string. add and
 * remove change the list and then call AdJustSize, which resizes the grid so each id gets its own
 * column before the adapter refreshes.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class CCGridViewVImageAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "CCGridViewVImageAdapter";
    /**
     * Ids whose faces are shown; the constructor starts it empty, so entries come only from add.
     */
    public List<String> _mListItems;
    private Context _mContext;
    private GridView _mGridView;
    private LayoutInflater _mListContainer;

    public CCGridViewVImageAdapter(Context context, GridView gridView, List<DBFriendship> userList) {
        this._mContext = context;
        this._mListContainer = LayoutInflater.from(context);
        this._mListItems = ListUtils.newArrayList();
        this._mGridView = gridView;
    }

    public void add(String jid) {
        _mListItems.add(jid);
        AdJustSize();
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal id; an id not in the list leaves it unchanged, though the grid is
     * still resized and refreshed.
     */
    public void remove(String jid) {
        _mListItems.remove(jid);
        AdJustSize();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return _mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Measures a throwaway item with unspecified size, then makes the grid count × item width wide
     * with one column per item. With items measuring 60 px and 3 ids, the grid becomes 180 px wide
     * with 3 columns of 60 px. The new params are LinearLayout ones, so the grid is expected to
     * sit in a LinearLayout.
     */
    public void AdJustSize() {
        View itemView = _mListContainer.inflate(R.layout.common_item_image_s, null);
        itemView.measure(0, 0);
        int width = itemView.getMeasuredWidth() * _mListItems.size();
        int itemWidth = itemView.getMeasuredWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
        this._mGridView.setLayoutParams(params);
        this._mGridView.setColumnWidth(itemWidth);
        this._mGridView.setNumColumns(this._mListItems.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String jid = _mListItems.get(position);

        GvListItemView listItemView;
        if (convertView == null) {
            convertView = _mListContainer.inflate(R.layout.common_item_image_s, null);
            listItemView = new GvListItemView();
            listItemView._mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(listItemView);
        } else {
            listItemView = (GvListItemView) convertView.getTag();
        }

        // The placeholder face is set first so a recycled cell does not show the previous id's
        // face while the new one loads.
        listItemView._mIv_icon.setImageResource(R.drawable.ownerface);
        UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(jid, "s"), listItemView._mIv_icon);

        return convertView;
    }

    public static class GvListItemView {
        public ImageView _mIv_icon;
    }

}
