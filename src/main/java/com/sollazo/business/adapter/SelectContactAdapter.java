/*
 * Backs a contact-picker list built on CustomAdapter. getItemViewType maps each UserBean to a type
 * from its flags: 2 when not selectable, 1 when checked, and 0 otherwise. bindView fills the name
 * and avatar for every type; checked rows also reveal an add, delete or select marker chosen by
 * the STYPE given at construction, and unselectable rows reveal a disabled marker.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;

import java.util.List;

public class SelectContactAdapter extends CustomAdapter {
	/**
	 * Fixed at construction; it picks which marker checked rows show.
	 */
	private STYPE type;

	public SelectContactAdapter(Context context, List<UserBean> users,
			STYPE type) {
		super(context, users);
		this.type = type;
	}

	@Override
	public UserBean getItem(int position) {
		// The list passed to the constructor holds UserBean objects, so the cast holds for every
		// row.
		return (UserBean) super.getItem(position);
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		UserBean user = getItem(position);
		// selectable == false wins over checked: a checked but unselectable user still gets type
		// 2.
		if (user.selectable == false) {
			return 2;
		} else {
			return user.checked ? 1 : 0; // 是否被选中
		}
	}

	@Override
	public View newView(Context context, ViewGroup parent, int viewtype) {
		return LayoutInflater.from(context).inflate(
				R.layout.secretary_adduser_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, int position) {
		UserBean user = getItem(position);
		switch (getItemViewType(position)) {
		case 1: { // 已经选中 显示 && 根据操作类型修改界面
			switch (type) {
			case ADD: {
				view.findViewById(R.id.item_secretary_adduser_symbol_add)
						.setVisibility(View.VISIBLE);

				((TextView) view.findViewById(R.id.nameText))
						.setText(user.name);
				FrescoImageHelper.getAvatar(
						URLs.buildFaceUrl(user.uid, "s"),
						(FrescoImageView) view.findViewById(R.id.avatar));
			}
				break;
			case DEL: {
				view.findViewById(R.id.item_secretary_adduser_symbol_delete)
						.setVisibility(View.VISIBLE);

				((TextView) view.findViewById(R.id.nameText))
						.setText(user.name);
				FrescoImageHelper.getAvatar(
						URLs.buildFaceUrl(user.uid, "s"),
						(FrescoImageView) view.findViewById(R.id.avatar));
			}
				break;
			case SETM: {
				view.findViewById(R.id.item_secretary_adduser_symbol_select)
						.setVisibility(View.VISIBLE);

				((TextView) view.findViewById(R.id.nameText))
						.setText(user.name);
				FrescoImageHelper.getAvatar(
						URLs.buildFaceUrl(user.uid, "s"),
						(FrescoImageView) view.findViewById(R.id.avatar));
			}
				break;
			// Shows the name and avatar with no marker.
			default: {
				((TextView) view.findViewById(R.id.nameText))
						.setText(user.name);
				FrescoImageHelper.getAvatar(
						URLs.buildFaceUrl(user.uid, "s"),
						(FrescoImageView) view.findViewById(R.id.avatar));
			}
				break;
			}
		}
			break;
		// Type 2: the row shows the disabled marker and cannot be picked.
		case 2: { // checkbox变灰
			view.findViewById(R.id.item_secretary_adduser_symbol_disable)
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.nameText)).setText(user.name);
			FrescoImageHelper.getAvatar(
					URLs.buildFaceUrl(user.uid, "s"),
					(FrescoImageView) view.findViewById(R.id.avatar));
		}
			break;
		// Type 0 (selectable, unchecked) shows the name and avatar with no marker.
		default: {
			((TextView) view.findViewById(R.id.nameText)).setText(user.name);
			FrescoImageHelper.getAvatar(
					URLs.buildFaceUrl(user.uid, "s"),
					(FrescoImageView) view.findViewById(R.id.avatar));
		}
			break;
		}
	}

	/**
	 * The operation the picker is used for; it selects the marker shown on checked rows.
	 */
	public enum STYPE {
	    DEL,SETM,ADD
	}

	/**
	 * One pickable contact. It defaults to unchecked and selectable, which gives view type 0.
	 */
	public static class UserBean {
	    public String uid;
	    public String name;
	    public boolean checked = false;
	    public boolean selectable = true;
	}
}
