/*
 * Feeds a list of mixed recommendation rows into a list view and picks one of five row builders by
 * each entry's subtype. The rows themselves are built by static methods of
 * OpportunityLongClickService, which receive the inherited context and inflater along with the
 * recycled view. The nested holder classes give those rows typed child fields. As the user nears
 * the end of the list, the adapter also asks the owning dialog fragment to load more.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.bean.OpportunityLongClickBean;
import com.sollazo.business.component.OpportunityLongClickService;
import com.sollazo.business.ui.randomfeed.OpportunityLongClickDialogFragment;

import java.util.List;

public class OpportunityLongClickAdpater extends ModeBaseAdapter<OpportunityLongClickBean> {

	/**
	 * View type values run from 0 to 4, so they fit the count of 5 returned by getViewTypeCount.
	 */
	public static final int NEARBY_BUSINESS = 0;
	public static final int NEARBY_HUODONG = 1;
	public static final int INSEREST_PERSON = 2;
	public static final int INSEREST_CIRCLE = 3;
	public static final int SPECIAL_RECOMMAND = 4;
	
	private OpportunityLongClickDialogFragment mFragment;

	public OpportunityLongClickAdpater(Context context,
			OpportunityLongClickDialogFragment fragment,
			List<OpportunityLongClickBean> list) {
		super(context, list);
		this.mFragment = fragment;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		OpportunityLongClickBean entity = mList.get(position);
		// Subtypes start at 1: subtype 1 maps to NEARBY_BUSINESS (0) and subtype 5 maps to
		// SPECIAL_RECOMMAND (4).
		int type = entity.subtype - 1;
		return type;
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {

		// load the next page a few items before the end
		if (position == mList.size() - 5) {
			// Runs only when the bound row is exactly size - 5, e.g. row 15 of 20. With fewer than
			// 5 items that index is negative, so this never runs.
			mFragment.onLoadMore();
		}
		
		View view = null;
		OpportunityLongClickBean entity = mList.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case NEARBY_BUSINESS:
			view = OpportunityLongClickService.getNearBusiness(context, inflater, entity,
					position, convertView, parent);
			break;
		case NEARBY_HUODONG:
			view = OpportunityLongClickService.getNearHuodong(context, inflater, entity,
					position, convertView, parent);
			break;
		case INSEREST_PERSON:
			view = OpportunityLongClickService.getIntersetPerson(context, inflater, entity,
					position, convertView, parent);
			break;
		case INSEREST_CIRCLE:
			view = OpportunityLongClickService.getInterestCircle(context, inflater, entity,
					position, convertView, parent);
			break;
		case SPECIAL_RECOMMAND:
			view = OpportunityLongClickService.getSpecialRecommand(context, inflater, entity,
					position, convertView, parent);
			break;
		// A type outside 0 to 4 leaves view null.
		default:
			break;
		}
		return view;
	}
	
	/**
	 * The holders have public fields only, one class per row kind, and hold that kind's child
	 * views; none has any behavior.
	 */
	public static class NearByBusinessHolder {
		public LinearLayout ll_all;
		public ImageView icon;
		public LinearLayout ll_describe_icons;

		public TextView name, company, content, time;
	}

	public static class NearByHuodongHolder {
		public LinearLayout ll_all;
		public TextView title;
		public TextView huodong_time_top;
		public TextView huodong_address_simple;
		public TextView time_bottom;
		public TextView tv_join_count;
		public ImageView huodong_poster;
		public LinearLayout ll_icons;
		public TextView tv_bottom;
	}

	public static class HolderInterestPerson {
		public LinearLayout ll_all;
		public TextView title;
		public LinearLayout ll_infos;
		public TextView tv_sign;
	}

	public static class HolderInterestCircle {
		public LinearLayout ll_all;
		public TextView title;
		public LinearLayout ll_infos;
	}

	public static class HolderSpecialRecommand {
		public LinearLayout ll_all;
		public ImageView icon;
		public TextView name, company, position, tip, title, content;
	}
}
