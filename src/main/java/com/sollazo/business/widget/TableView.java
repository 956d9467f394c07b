/*
 * Shows a titled grid of statistic entries with a total count and a toggle that expands or
 * collapses the grid. Child views are looked up in onFinishInflate, so setData only works on an
 * inflated view. The items list is handed to a TableViewAdapter at creation, and setData refills
 * that list before notifying the adapter. A grid cell click posts a TableViewItemClickEvent on the
 * default EventBus with the group's title, the group's type and the entry's name.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.GroupInfo.GroupInfoStatics;
import com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild;
import com.sollazo.business.event.TableViewItemClickEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TableView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<GroupInfoStaticsChild> items;
    private GridViewFillHeight gridView;
    private TableViewAdapter adapter;
    private TextView titleView;
    private TextView countView;
    private View expandButton;
    private ImageView expandIcon;
    /**
     * Current group, read by the adapter to pick icons by group type and by onItemClick to fill
     * the event; null until setData runs.
     */
    GroupInfoStatics info;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews(Context context) {
        expandButton = findViewById(R.id.ll_table_arrow);
        expandIcon = (ImageView) findViewById(R.id.iv_arrow);
        if (expandButton != null) {
            expandButton.setOnClickListener(this);
        }

        titleView = (TextView) findViewById(R.id.tv_table_title);
        countView = (TextView) findViewById(R.id.tv_table_item_count);

        items = new ArrayList<>();

        gridView = (GridViewFillHeight) findViewById(R.id.gv_table_grid);
        gridView.setOnItemClickListener(this);
        // The 4 here is the collapsed cell count and matches the threshold in setData that decides
        // whether the expand button is needed.
        adapter = new TableViewAdapter(this, context, items, 4);
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    public void setData(GroupInfoStatics groupInfo) {
        info = groupInfo;
        items.clear();
        titleView.setText(groupInfo.title);
        // When child is null, the count text keeps whatever it showed before and the grid is
        // emptied.
        if(groupInfo.child != null) {
            countView.setText(groupInfo.child.size() + "");
        }

        if(groupInfo.child != null) {
            items.addAll(groupInfo.child);
        }
        // Only more than 4 entries can be hidden by collapsing, so the toggle appears only then.
        if(items.size() > 4) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_table_arrow:
                // setExpanded notifies the adapter itself, and the icon is then set from the new
                // state: an up arrow when expanded.
                adapter.setExpanded(!adapter.isExpanded());
                expandIcon.setImageResource(adapter.isExpanded() ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews needs the inflated children, which exist only from this point.
        initViews(getContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bounds are checked against the real entries, so a position equal to items.size(), as a
        // trailing blank cell has, posts nothing.
        if(position >= 0 && position < items.size() && info != null) {
            EventBus.getDefault().post(new TableViewItemClickEvent(info.title, info.type, items.get(position).name));
        }
    }
}
