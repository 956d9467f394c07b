/*
 * Supplies TableView's grid cells: all entries when expanded, at most collapsedCount when
 * collapsed, plus one blank filler cell when the entry count is odd. getCount recomputes
 * hasFiller, and bindView and getItemViewType read that value as last set, treating the position
 * just past the last entry as the filler. Entries with bold equal to 1 use a layout with a line
 * (type 1), and others and the filler use the plain one (type 0). An entry's icon comes from its
 * URL through Fresco, otherwise from a resource found by name for "sex" or "constellation" groups,
 * otherwise the icon is hidden.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CustomAdapter;
import com.sollazo.business.bean.GroupInfo.CONSTELLATION_TYPE;
import com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild;
import com.sollazo.business.bean.GroupInfo.SEX_TYPE;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

class TableViewAdapter extends CustomAdapter<GroupInfoStaticsChild> {
    /**
     * Read for its info field to decide how icons are chosen.
     */
    final TableView owner;
    private boolean expanded = false;
    /**
     * Set on every getCount call from the parity of the real entry count.
     */
    private boolean hasFiller = false;
    private LayoutInflater inflater;
    private final int collapsedCount;
    public TableViewAdapter(TableView view, Context context, List items, int collapsedCount) {
        super(context, items);
        this.owner = view;
        this.inflater = LayoutInflater.from(context);
        this.collapsedCount = collapsedCount;
    }

    @Override
    public View newView(Context context, ViewGroup parent, int position) {
        int layout;
        switch (getItemViewType(position)) {
            case 0:
                layout = R.layout.group_info_item;
                break;

            default:
                layout = R.layout.group_info_item_with_line;
                break;
        }

        return inflater.inflate(layout, null);
    }

    @Override
    public void bindView(View view, Context context, int position) {
        // The filler cell hides the icon and blanks both texts so it shows as an empty cell.
        if (hasFiller && position == super.getCount()) {
            view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_name)).setText("");
            ((TextView) view.findViewById(R.id.tv_count)).setText("");
        } else {
            GroupInfoStaticsChild item = getItem(position);
            if (!StringUtils.isEmpty((CharSequence) item.icon)) {
                FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.iv_icon);
                imageView.setVisibility(View.VISIBLE);
                FrescoImageHelper.getImage(item.icon, imageView);
            } else {
                // A value of -1 means no icon; only a positive id found for the group type below
                // is used.
                int resId = -1;
                if("sex".equalsIgnoreCase(owner.info.type)) {
                    resId = SEX_TYPE.getRidByName(item.name);
                }

                if("constellation".equalsIgnoreCase(owner.info.type)) {
                    resId = CONSTELLATION_TYPE.getRidByName(item.name);
                }

                if (resId > 0) {
                    FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.iv_icon);
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    // The resource becomes the Fresco placeholder with center crop, so no image
                    // URL is needed.
                    hierarchy.setPlaceholderImage(view.getContext().getResources().getDrawable(resId), ScaleType.CENTER_CROP);
                    imageView.setHierarchy(hierarchy);
                    view.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
                }
            }

            ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
            ((TextView) view.findViewById(R.id.tv_count)).setText(item.num + "");
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getCount() {
        // an odd item count gets one blank cell to fill the last row
        hasFiller = super.getCount() % 2 != 0;

        if (expanded) {
            // For example, 5 entries expanded gives 6 cells, and 6 entries gives 6.
            return super.getCount() + (hasFiller ? 1 : 0);
        } else {
            // Collapsed, 5 entries give 4 cells with no filler shown, while 3 entries give 3 plus
            // a filler, so 4.
            return super.getCount() > collapsedCount ? collapsedCount : super.getCount() + (hasFiller ? 1 : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The filler has no entry to read, so it always uses the plain layout type.
        if (hasFiller && position == super.getCount()) {
            return 0;
        } else {
            GroupInfoStaticsChild temp = getItem(position);
            if(1 == temp.bold) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
