package com.sollazo.business.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.CustomAdapter;

import java.util.List;

/**
 * A row shows its check mark only when its value equals the activity's privilege. With distinct
 * values, at most one row is checked.
 */
public class GroupInviteSettingActivity$ItemAdapter extends CustomAdapter {

	final GroupInviteSettingActivity activity;
	
	public GroupInviteSettingActivity$ItemAdapter(GroupInviteSettingActivity activity, Context context, List dataList) {
		super(context, dataList);
		this.activity = activity;
	}

	@Override
	public View newView(Context paramContext, ViewGroup paramViewGroup,
			int paramInt) {
		return LayoutInflater.from(paramContext).inflate(
				R.layout.group_invite_setting_item, paramViewGroup, false);
	}

	/**
	 * The cast assumes the list holds only ItemBean entries.
	 */
	public GroupInviteSettingActivity$ItemBean getBeanAt(int position) {
		return (GroupInviteSettingActivity$ItemBean) super.getItem(position);
	}

	@Override
	public void bindView(View paramView, Context paramContext,
			int paramInt) {
		GroupInviteSettingActivity$ItemBean bean = getBeanAt(paramInt);
		((TextView) paramView.findViewById(R.id.title)).setText(bean.text);
		// Both visibilities are set so that a row bound again never keeps an earlier check state.
		if (this.activity.privilege == bean.value) {
			paramView.findViewById(R.id.tcheckBox1).setVisibility(
					View.VISIBLE);
		} else {
			paramView.findViewById(R.id.tcheckBox1).setVisibility(
					View.GONE);
		}
	}

	@Override
	public Object getItem(int position) {
		return getBeanAt(position);
	}
}
