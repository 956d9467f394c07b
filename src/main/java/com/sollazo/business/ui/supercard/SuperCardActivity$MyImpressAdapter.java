package com.sollazo.business.ui.supercard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows impressList entries from index 1 onward, with the entry at the last index drawn as a fixed
 * action row.
 */
class SuperCardActivity$MyImpressAdapter extends BaseAdapter {
    final SuperCardActivity activity;
    boolean expanded;

    SuperCardActivity$MyImpressAdapter(SuperCardActivity activity) {
        super();
        this.activity = activity;
        this.expanded = false;
    }

    final void toggleExpanded() {
        this.expanded = !this.expanded;
        // notifyDataSetChanged makes the list re-read getCount, so the row count switches.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Collapsed shows at most 4 rows. Expanded shows all of them, capped at 49 once there are
        // 50 or more: 10 entries give 4 or 10, 60 give 4 or 49.
        return activity.impressList.size() < 50 ? (activity.impressList.size() > 4 && !this.expanded ? 4 : activity.impressList.size()) : (!this.expanded ? 4 : 49);
    }

    @Override
    public Object getItem(int position) {
        return activity.impressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.activity).inflate(2130903484, null);
        TextView textview = (TextView) view.findViewById(2131429056);
        ((ImageView) view.findViewById(2131429055)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(2131429054)).setGravity(0x11);
        // Row p shows entry p+1. The row where p+1 equals the size gets a fixed label and
        // background instead.
        if (position + 1 == activity.impressList.size()) {
            view.setBackgroundResource(2130837542);
            textview.setText(this.activity.context.getString(2131296774));
            textview.setTextColor(this.activity.context.getResources().getColor(2131230743));
        } else {
            view.setBackgroundResource(2130837547);
            textview.setText((CharSequence) this.activity.impressList.get(position + 1));
            textview.setTextColor(this.activity.context.getResources().getColor(2131230783));
        }
        return view;
    }
}
