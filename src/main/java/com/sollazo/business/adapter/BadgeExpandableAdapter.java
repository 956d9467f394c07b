/*
 * A single list adapter that shows circle managers and members under section headers, with
 * optional checkboxes for choosing people. The group list holds managers first and then members,
 * and tag counts how many entries at the front are managers. getCount and getView add one header
 * row before the managers, and one before the members, when each section has entries. Row
 * positions are mapped back to list indexes around those headers. setShow turns selection on and
 * sets which rows may be checked; the checked uids collect in data, which getUids returns as the
 * live list.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class BadgeExpandableAdapter extends BaseAdapter {
	private Context context;
	private List<CircleDetail> group = new ArrayList<>();
	private List<String> data;
	private LayoutInflater inflater;
	private boolean show;
	/**
	 * Together with role, this decides which rows show a checkbox: 0 means all rows, except
	 * manager rows when role is 1; 1 means member rows only; 2 means manager rows only; any other
	 * value means none.
	 */
	public int action = 0;
	public int role = 0;
	private InfoMethod method = new InfoMethod();

	/**
	 * The number of manager entries at the start of group, which is also the position of the last
	 * manager row, because the first header occupies position 0.
	 */
	public int tag = 0;

	public BadgeExpandableAdapter(Context context) {
		data = new ArrayList<>();
		this.show = false;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<String> getUids() {
		return data;
	}

	/**
	 * Any change of mode drops the current selection, so checked uids never carry over between
	 * actions.
	 */
	public void setShow(boolean show, int action, int role) {
		data.clear();
		this.show = show;
		this.action = action;
		this.role = role;
		notifyDataSetChanged();
	}

	/**
	 * New managers go in right after the existing ones, ahead of any members, and tag grows by the
	 * count the caller passes. For example, with tag 2 and three new managers passed with 3, they
	 * land at indexes 2 to 4 and tag becomes 5.
	 */
	public void addManager(List<CircleDetail> group, int tag) {
		this.group.addAll(this.tag, group);
		this.tag += tag;
		notifyDataSetChanged();
	}

	/**
	 * Clears members as well as managers, since the whole list is emptied before the managers are
	 * added.
	 */
	public void updateManager(List<CircleDetail> group, int tag) {
		this.group.clear();
		this.tag = 0;
		addManager(group, tag);
	}

	public void addMember(List<CircleDetail> group) {
		this.group.addAll(group);
		notifyDataSetChanged();
	}

	public void updateMember(List<CircleDetail> group) {

		// Keeps only the first tag entries, the managers, so the new members replace all previous
		// members.
		this.group = this.group.subList(0, tag);
		addMember(group);
	}

	@Override
	public int getCount() {
		// One header row is added when any members exist beyond the managers, and another when
		// there are managers. For example, 2 managers and 3 members give 5 + 1 + 1 = 7 rows. No
		// entries give 0 rows, and members alone give one header.
		int count=group.size();
			if(group.size()>tag){
				count+=1;
			}
			if(tag>0){
				count+=1;
			}
			return count;
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Position 0 is always a header, and when managers exist the member header sits right
		// after them at tag + 1. With no managers the single header is titled as the member
		// section.
		if (position == 0||(position==tag+1&&tag>0)) {
			convertView = inflater.inflate(R.layout.expandable_group_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.group_item_tv);
			if(tag==0){
				title.setText(context.getString(R.string.circle_member_title));
			}else if(tag>0){
				if(position==0){
					title.setText(context.getString(R.string.circle_adminior));
				}else{
					title.setText(context.getString(R.string.circle_member_title));
				}
			}
		} else {
			ViewHolder holder;
			// Header rows are inflated fresh and carry no holder, so a recycled RelativeLayout is
			// not reused and a new item row is inflated instead.
			if (convertView == null || convertView instanceof RelativeLayout) {
				convertView = inflater.inflate(R.layout.search_friends_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.userItem_tv_name);
				holder.post = (TextView) convertView.findViewById(R.id.userItem_tv_belowName);
				holder.img = (ImageView) convertView.findViewById(R.id.userItem_iv_icon);
				holder.phone = (ImageView) convertView.findViewById(R.id.userItem_iv_phone);
				holder.icon = (ImageView) convertView.findViewById(R.id.userItem_iv_email);
				holder.id = (ImageView) convertView.findViewById(R.id.userItem_iv_id);
				holder.cBox = (CheckBox) convertView.findViewById(R.id.userItem_iv_check);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.s_f_i_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int p;
			// Manager rows and, when there are no managers, member rows sit one past their index
			// because of one header; member rows after a manager section skip two headers. With
			// tag 2: positions 1 and 2 map to 0 and 1, and position 4 maps to 2.
			if(tag>0&&position<=tag&&position>0){
				p=position-1;
			}else if(tag==0&&position>0){
				p=position-1;
			}else if(position>tag&&tag>0){
				p=position-2;
			}else{
				p=position;
			}
			final CircleDetail detail = group.get(p);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,SuperCardActivity.class).putExtra("uid", detail.uid));
				}
			});
			holder.layout.setTag(detail.uid);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context,SuperCardActivity.class).putExtra("uid", (String)arg0.getTag()).putExtra("fromid", ""));
				}
			});
			if (show) {
				// The position tests reduce to member rows being those with position greater than
				// tag and manager rows those from 1 up to tag when tag is above zero.
				if ((action == 0 && (role != 1 || position >= (tag + 1) || tag <= 0))
						|| (action == 1 && ((position > tag && tag == 0) || (position >= (tag + 1) && tag > 0)))
						|| (action == 2 && (tag > 0 && position < (tag + 1)))) {
					holder.cBox.setVisibility(View.VISIBLE);
				} else {
					holder.cBox.setVisibility(View.GONE);
				}
				// The old listener is removed first; otherwise setChecked on a recycled box would
				// fire it and add or remove the uid of the row it last showed.
				holder.cBox.setOnCheckedChangeListener(null);
				if (data.contains(detail.uid)) {
					holder.cBox.setChecked(true);
				} else {
					holder.cBox.setChecked(false);
				}
				// data stays free of duplicates, because a uid is added only when absent and
				// removed only when present.
				holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							if (!data.contains(detail.uid))
								data.add(detail.uid);
						} else {
							if (data.contains(detail.uid))
								data.remove(detail.uid);
						}
					}
				});
			} else {
				holder.cBox.setVisibility(View.GONE);
			}

			// When status or flag is null, the related badge keeps whatever visibility the
			// recycled row had.
			if (detail.status != null) {
				if (Integer.parseInt(detail.status) > 0) {
					holder.icon.setVisibility(View.VISIBLE);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			}
			if (detail.flag != null) {
				int id = Integer.parseInt(detail.flag);
				if (id > 0 && (id % 2) == 1) {
					holder.phone.setVisibility(View.VISIBLE);
				} else {
					holder.phone.setVisibility(View.GONE);
				}
				// As with the phone bit, dividing by 512 and testing for odd isolates the bit
				// worth 512; for example 513 shows both the phone and id badges.
				if ((id / 512) > 0 && ((id / 512) % 2) ==1) {
					holder.id.setVisibility(View.VISIBLE);
				} else {
					holder.id.setVisibility(View.GONE);
				}
			}
			holder.name.setText(detail.nickname);
			holder.img.setImageResource(R.drawable.defaulthead);
			PicassoUtils.withFace(holder.img,URLs.buildFaceUrl(detail.uid, "s"));
			// Shows "post company" when both are valid, otherwise whichever one is valid, or an
			// empty line, so a recycled row never keeps old text.
			if (method.isValidString(detail.post) && method.isValidString(detail.company)) {
				holder.post.setText(detail.post + " " + detail.company);
			} else if (method.isValidString(detail.post))
				holder.post.setText(detail.post);
			else if (method.isValidString(detail.company))
				holder.post.setText(detail.company);
			else
				holder.post.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		public TextView name, post;
		public ImageView img, phone, icon, id;
		public CheckBox cBox;
		public RelativeLayout layout;
	}

}
