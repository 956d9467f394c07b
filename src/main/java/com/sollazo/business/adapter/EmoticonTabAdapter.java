/*
 * Feeds a RecyclerView strip of emoticon tabs, one per EmoticonListBean, drawing an icon for each
 * and highlighting the tab at selectedIndex. A click reaches the OnItemClick listener with the
 * position that bindHolder stored as the container's tag. The listener is attached only when a
 * holder is created, so setOnItemClickListener must be called before the RecyclerView first
 * creates holders. setSelectedIndex redraws the whole strip to move the highlight.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.bean.EmoticonListBean;

import java.util.ArrayList;
import java.util.List;

public class EmoticonTabAdapter extends RecyclerView.Adapter {

    public interface OnItemClick {
        public void onItemClick(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final EmoticonTabAdapter adapter;

        public ImageView icon;
        public LinearLayout container;

        public ViewHolder(EmoticonTabAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
        }
    }

    private List<EmoticonListBean> beans = new ArrayList<EmoticonListBean>();
    private Context context;
    /**
     * Index of the highlighted tab; starts at the first tab.
     */
    private int selectedIndex = 0;

    OnItemClick itemClickListener;

    public EmoticonTabAdapter(Context context, List<EmoticonListBean> datas) {
        this.context = context;
        this.beans = datas;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.feed_send_emoticon_tab_item, null);
        final ViewHolder holder = new ViewHolder(this, view);
        holder.container = ((LinearLayout) view.findViewById(R.id.vg_emotion_panel_tab_item));
        holder.icon = ((ImageView) view.findViewById(R.id.iv_emotion_panel_tab_item));
        // Checked only at creation time, so a listener set later never reaches holders that
        // already exist.
        if (this.itemClickListener != null)
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Reads the position that bindHolder last wrote on this container, so a
                    // recycled holder reports its current position.
                    int position = ((Integer) clicked.getTag()).intValue();
                    EmoticonTabAdapter.this.itemClickListener.onItemClick(clicked, position);
                }
            });
        return holder;
    }

    public void setSelectedIndex(int selectedid) {
        selectedIndex = selectedid;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClick listener) {
        this.itemClickListener = listener;
    }

    public void bindHolder(ViewHolder holder, int position) {
        EmoticonListBean tempBean = beans.get(position);
        // Both the image and the background are cleared first, since a recycled holder may still
        // carry the previous tab's icon in either slot.
        holder.icon.setImageDrawable(null);
        holder.icon.setBackgroundDrawable(null);
        if (tempBean != null && tempBean.dataType == EmoticonListBean.DATA_TYPE_LOCAL) {
            holder.icon.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.iv_emoticon_mini_emotion_default));
        } else if (tempBean != null && tempBean.dataType == EmoticonListBean.DATA_TYPE_CUSTOM) {
            holder.icon.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.nim_custom_emoji_tab_custom));
        } else if (tempBean != null && tempBean.data != null && tempBean.data.size() > 0 && tempBean.data.get(0) != null
                && !TextUtils.isEmpty(tempBean.data.get(0).url)) {
            // A tab that is neither local nor custom uses the url of its first entry as its icon
            // when that url is non-empty, and otherwise falls back to a default drawable.
            FrescoImageHelper.getImage(tempBean.data.get(0).url, holder.icon);
        } else {
            holder.icon.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.iv_emoticon_mini_emotion_custom));
        }
        holder.container.setTag(Integer.valueOf(position));
        // The selected tab gets a white background and every other tab the Bg color.
        if (position == selectedIndex) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.White));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.Bg));
        }
    }

    @Override
    public int getItemCount() {
        // The constructor accepts a null list, which counts as no tabs.
        return this.beans == null ? 0 : this.beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
