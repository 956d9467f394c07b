/*
 * Shows a list of tag groups, each row holding a title, a hint and a grid of the group's child
 * tags, followed by one extra trailing row whose hint opens EditSuperCardActivity. Each row's grid
 * is backed by a new MyAdapter that shows at most four children until the row's arrow strip is
 * tapped. The expanded flag is written back to the group's isShow, so a rebuilt row keeps its
 * state. Tapping a child tag with a positive count opens a search results list for that tag.
 * Tapping a row's hint opens the card editor with a "from" value that depends on the group type.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.bean.GroupInfo.GroupInfoStatics;
import com.sollazo.business.bean.GroupInfo.GroupInfoStaticsChild;
import com.sollazo.business.ui.search.SearchResultDetailListActivity;
import com.sollazo.business.ui.supercard.EditSuperCardActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签详情
 */
public class TagDetailTagsAdapter extends BaseAdapter {
    Context context;
    private List<GroupInfoStatics> items;
    LayoutInflater inflater;
    
    public TagDetailTagsAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Filled anew on every getView call rather than cached on the row view.
     */
    public static class ViewHolder {
        public LinearLayout titleLayout;
        public MyGridView gridView;
        public ImageView arrowView;
        public TextView titleView;
        public TextView numView;
        public TextView tipView;
        public View editorView;
    }
    
    public class MyAdapter extends BaseAdapter {
        private List<GroupInfoStaticsChild> children;
        /**
         * Mirrors tag.isShow; toggleExpanded keeps the two equal.
         */
        public boolean expanded;
        GroupInfoStatics tag;
        final TagDetailTagsAdapter tagAdapter;
        
        public MyAdapter(TagDetailTagsAdapter adapter, GroupInfoStatics statics) {
            super();
            children = new ArrayList<>();
            expanded = false;
            tagAdapter = adapter;
            tag = statics;
            // Uses the group's own child list in place of the empty list created above, so changes
            // to that list show on the next refresh.
            children = statics.child;
            expanded = statics.isShow;
        }
        
        final void toggleExpanded() {
            // Written to the group first so a new MyAdapter built for this row by a later getView
            // starts in the same state.
            tag.isShow = !expanded;
            expanded = !expanded;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            int i = children.size();
            // Collapsed grids show at most four cells: seven children give 4 collapsed and 7
            // expanded, while three children give 3 either way.
            if (((i > 4) && !expanded)) {
                i = 4;
            }
            return i;
        }
        
        @Override
        public Object getItem(int i) {
            return children.get(i);
        }
        
        @Override
        public long getItemId(int i) {
            return i;
        }
        
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Inflates a cell only when the grid passes none to reuse.
            if (view == null) {
                view = tagAdapter.inflater.inflate(R.layout.tagdetail_grid_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.table_item_title);
            view.findViewById(R.id.table_item_left_divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.table_item_right_divider).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivPic);
            GroupInfoStaticsChild statistics = children.get(i);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_tag);
            ViewGroup.LayoutParams layoutparams = textView.getLayoutParams();
            // Fixes the title height at 39dp, converted to pixels for this device.
            layoutparams.height = DeviceInfoUtils.dip2px(tagAdapter.context, 39F);
            textView.setLayoutParams(layoutparams);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // A null or empty icon URL hides the image instead of loading it through Fresco.
            if (statistics.icon != null && !statistics.icon.equals("")) {
                imageView.setVisibility(View.VISIBLE);
                FrescoImageHelper.getImage(statistics.icon, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            textView.setText(children.get(i).name);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // A bold value of 1 picks the darker text colour; any other value uses the normal
            // content colour.
            if (statistics.bold == 1) {
                textView.setTextColor(tagAdapter.context.getResources().getColor(R.color.textcolior_333333));
            } else {
                textView.setTextColor(tagAdapter.context.getResources().getColor(R.color.text_content_color));
            }
            // Only tags with a positive count get a click listener.
            if (statistics.num > 0) {
                textView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Sends the tapped TextView's own text as the search key, along with from
                        // 3, the group's type and a fixed title string.
                        tagAdapter.context.startActivity(new Intent(tagAdapter.context, SearchResultDetailListActivity.class).putExtra("key", ((TextView) v).getText().toString()).putExtra("from", 3).putExtra("type", tag.type).putExtra("title", tagAdapter.context.getString(R.string.he_she_is)));
                    }
                });
            }
            return view;
            
        }
    }
    
    /**
     * Down arrow for an expanded grid, right arrow for a collapsed one.
     */
    public void updateExpandIcon(ImageView imageView, boolean expanded) {
        if (expanded) {
            imageView.setBackgroundResource(R.drawable.ic_arrow_down);
        } else {
            imageView.setBackgroundResource(R.drawable.ic_arrow_right);
        }
    }
    
    public void setItems(List<GroupInfoStatics> items) {
        // Keeps the caller's list itself rather than a copy.
        this.items = items;
        notifyDataSetChanged();
    }
    
    public int getCount() {
        // One row more than there are groups, for the trailing editor row; with no groups the list
        // is empty and that row is not shown either.
        if (items.size() != 0) {
            return this.items.size() + 1;
        } else {
            return 0;
        }
        
    }
    
    public Object getItem(int i) {
        return this.items.get(i);
    }
    
    public long getItemId(int i) {
        return i;
    }
    
    public View getView(int i, View convertView, ViewGroup viewgroup) {
        // Final so the hint's click listener can capture it; both branches below assign it.
        final int from;
        
        final MyAdapter adapter;
        final ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView =  inflater.inflate(R.layout.my_table_item, null);
        }
        
        holder.titleView = ((TextView) convertView.findViewById(R.id.tv_item_title));
        holder.tipView = ((TextView) convertView.findViewById(R.id.tv_content_tip));
        holder.numView = ((TextView) convertView.findViewById(R.id.tv_nums));
        holder.gridView = ((MyGridView) convertView.findViewById(R.id.wii_gv_tag));
        holder.titleLayout = ((LinearLayout) convertView.findViewById(R.id.ll_tag_title));
        holder.arrowView = ((ImageView) convertView.findViewById(R.id.iv_arrow));
        holder.editorView = convertView.findViewById(R.id.bg_editor);
        // Positions below items.size() are group rows; the one position equal to items.size() is
        // the trailing row.
        if (i < items.size()) {
            holder.gridView.setVisibility(View.VISIBLE);
            
            GroupInfoStatics statistics = items.get(i);
            // Groups of type "mytag" open the editor with from 3, all others with 0.
            from = "mytag".equals(statistics.type) ? 3 : 0;
            holder.titleView.setText(statistics.title);
            // hasset and type must be non-null here; any hasset other than the string "true" shows
            // the no-card hint.
            if (statistics.hasset.equals("true")) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setVisibility(View.VISIBLE);
                // The hint names the group by its title with a fixed phrase removed, or by a fixed
                // label for the "constellation" type, formatted into tip_no_card.
                String title = statistics.title.replace("他/她们的", "");
                if (statistics.type.equals("constellation")) {
                    title = "生日";
                }
                holder.tipView.setText(String.format(context.getString(R.string.tip_no_card), title));
            }
            
            updateExpandIcon(holder.arrowView, statistics.isShow);
            // A new grid adapter per bind, seeded from statistics.isShow, so the expanded state
            // comes from the group and not from the reused row.
            adapter = new MyAdapter(this, statistics);
            holder.gridView.setAdapter(adapter);
            new UserDynamicMtthod().setGridViewHeight(holder.gridView, 2, 0);
            adapter.notifyDataSetChanged();
            
            // The expand strip appears only with more than four children, the only case where
            // collapsing hides cells.
            if (statistics.child.size() > 4) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        adapter.toggleExpanded();
                        // Called again after toggling because the grid's item count has just
                        // changed.
                        new UserDynamicMtthod().setGridViewHeight(holder.gridView, 2);
                        updateExpandIcon(holder.arrowView, adapter.expanded);
                    }
                });
                
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            
            holder.editorView.setVisibility(View.GONE);
        } else {
            // Trailing row: shows the editor background and an empty-content hint, hides the grid
            // and expand strip, and opens the editor with from 0.
            holder.editorView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.tipView.setText(context.getString(R.string.tag_col_content_empty));
            holder.tipView.setVisibility(View.VISIBLE);
            from = 0;
        }
        
        // 设置监听事件
        holder.tipView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both group hints and the trailing row's hint lead here, each passing the from
                // value captured for its row.
                context.startActivity(new Intent(context, EditSuperCardActivity.class).putExtra("from", from));
            }
        });
        
        return convertView;
        
    }
    
}
