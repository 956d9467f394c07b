package com.sollazo.business.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CustomAdapter;
import com.sollazo.business.api.URLs;

import java.util.List;

/**
 * Grid of users found with the same number, plus one trailing "more" cell.
 */
public class GroupFaceCreateActivity$FaceAdapter extends CustomAdapter {

	public GroupFaceCreateActivity$FaceAdapter(Context context, List items) {
		super(context, items);
	}

	// one extra cell at the end for the "more" item
	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public GroupFaceCreateActivity$ResultDataBean getBean(int position) {
		return (GroupFaceCreateActivity$ResultDataBean) super.getItem(position);
	}

	@Override
	public int getItemViewType(int position) {
		// The extra cell's index equals the item count. With 3 users, positions 0–2 are type 0 and
		// position 3 is type 1.
		return position == super.getCount() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both types so recycling never hands a "more" view to a user cell.
		return 2;
	}

	@Override
	public View newView(Context ctx, ViewGroup parent, int position) {
		View view = null;
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			view = LayoutInflater.from(ctx).inflate(R.layout.grid_item_friends, parent, false);
			break;
		case 1:
			view = LayoutInflater.from(ctx).inflate(R.layout.grid_item_more, parent, false);
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public void bindView(View v, Context ctx, int position) {
		// Only user cells get bound, with a name and an avatar built from the id. The "more" cell
		// stays as inflated.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			GroupFaceCreateActivity$ResultDataBean bean = getBean(position);
			((TextView) v.findViewById(R.id.tvName)).setText(bean.name);
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(bean.id, "s"), (ImageView) v.findViewById(R.id.ivFace));
			break;
		default:
			break;
		}
	}

}
