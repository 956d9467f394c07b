/*
 * Shows technical categories in a RecyclerView, each as an icon with a name. The items are untyped
 * objects and are converted to TechnicalCateObj on each access. Tapping an icon opens the tryst
 * list filtered by that category's name.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryAdapter extends
		RecyclerView.Adapter {

	private List<Object> items = new ArrayList<Object>();
	Context context;
    public HomeCategoryAdapter(List<Object> list,Context context) {
		items = list;
		this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
	}


    public class ViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView icon;
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * The second argument is the view type passed from onCreateViewHolder; a single layout is used
     * whatever its value.
     */
    public ViewHolder createItemHolder(ViewGroup viewGroup, int position) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.home_category_item_cell, viewGroup,
                        false);

        ViewHolder holder = new ViewHolder(itemView);

        holder.icon = (FrescoImageView) itemView.findViewById(R.id.friend_photo);
        holder.titleView = (TextView) itemView.findViewById(R.id.category_name);
        return holder;
    }

    /**
     * Converts the item through JSON, so any object whose fields serialize like TechnicalCateObj
     * works; each call re-serializes, so the result is a new object every time.
     */
    public SearchTagBean.TechnicalCateObj getCategory(int position) {

        String str = GsonUtils.toJson(items.get(position));
        SearchTagBean.TechnicalCateObj cateObj = GsonUtils.fromJson(str, SearchTagBean.TechnicalCateObj.class);
        return cateObj;
    }

	public void bindItemHolder(ViewHolder holder, final int position) {

        final SearchTagBean.TechnicalCateObj obj = getCategory(position);
        FrescoImageHelper.getAvatar(obj.icon,holder.icon);
        holder.titleView.setText(obj.name);


        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The category is read again at click time from the current list, using the
                // position captured at bind time.
                String typeLabel = getCategory(position).name;

                // Category id 8 sends an empty label, so the list opens with no type filter; any
                // other id filters by the category name.
                if (getCategory(position).id == 8) {
                    typeLabel = "";
                }
                NavigationUtil.startTabTrystList(
                        context, 0, typeLabel);

            }
        });

	}

    /**
     * Only swaps the list reference; the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setItems(List<Object> list) {
        this.items = list;
    }


	@Override
	public int getItemCount() {
		return items.size();
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
