/*
 * Lists invitation-code search results, each showing a face image, a name and a "post|company"
 * line, and shows a confirm bar only on the row whose position equals selectItem. Tapping the
 * confirm text hands that row's entity to submitData on the hosting HaveveinInviteCodeActivity.
 * setSelectItem chooses the row, and update resets the choice to none.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.InvitationCodeSearch;
import com.sollazo.business.ui.haveveins.HaveveinInviteCodeActivity;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

@SuppressLint("UseSparseArrays") public class InvitationCodeSearchAdapter
		extends BaseAdapter {

	private static final String TAG = "InvitationCodeSearchAdapter";
	private Context _mContext;
	private LayoutInflater _mListContainer;
	private List<InvitationCodeSearch> _mListItems;
	/**
	 * -1 means no row shows its confirm bar; other values are list positions.
	 */
	private int selectItem = -1;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据源
	 */
	public InvitationCodeSearchAdapter(Context context,
			List<InvitationCodeSearch> data) {
		// Logs data.size(), so data must not be null.
		LogUtils.d(TAG, "data:" + data.size());
		_mContext = context;

		_mListContainer = LayoutInflater.from(context);// 设置布局
		_mListItems = data;

	}

	public List<InvitationCodeSearch> getListItems() {
		return _mListItems;
	}

	/**
	 * 添加数据
	 * 
	 * @param data
	 */
	public void add(List<InvitationCodeSearch> data) {
		_mListItems.addAll(data);
		notifyDataSetChanged();// 强制动态刷新数据
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void update(List<InvitationCodeSearch> data) {
		// A new list makes the old position meaningless, so the selection is reset to none before
		// the refresh.
		_mListItems = data;
		setSelectItem(-1);
		notifyDataSetChanged();// 强制动态刷新数据
	}

	/**
	 * 返回item的个数
	 */
	@Override public int getCount() {
		return _mListItems.size();
	}

	/**
	 * 根据item的位置返回对象
	 */
	@Override public Object getItem(int position) {
		return _mListItems.get(position);
	}

	/**
	 * 返回item的id
	 */
	@Override public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回view，生成每个item的视图
	 */
	@Override public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Binding errors are only logged, and the row is returned even if it is only partly bound.
		try {
			final InvitationCodeSearch entity = _mListItems.get(position);
			InviteCodeSearchListItemView listItemView;
			if (convertView == null) {
				convertView = _mListContainer.inflate(
						R.layout.havevein_invite_code_search_item, null);
				listItemView = new InviteCodeSearchListItemView();
				listItemView._mHavenin_invite_code_sure_ll = (LinearLayout) convertView
						.findViewById(R.id.havenin_invite_code_sure_ll);
				listItemView._mHavenin_invite_code_sure_tv = (TextView) convertView
						.findViewById(R.id.havenin_invite_code_sure_tv);
				listItemView._mHavenin_invite_code_sel_ll = (LinearLayout) convertView
						.findViewById(R.id.havenin_invite_code_sel_ll);
				listItemView._mHavenin_invite_code_cb_iv = (ImageView) convertView
						.findViewById(R.id.havenin_invite_code_cb_iv);
				listItemView._mHavenin_invite_code_face_iv = (ImageView) convertView
						.findViewById(R.id.havenin_invite_code_face_iv);
				listItemView._mHavenin_invite_code_name = (TextView) convertView
						.findViewById(R.id.havenin_invite_code_name);
				listItemView._mHavenin_invite_code_post = (TextView) convertView
						.findViewById(R.id.havenin_invite_code_post);
				convertView.setTag(listItemView);
			} else {
				listItemView = (InviteCodeSearchListItemView) convertView
						.getTag();
			}
			// The face URL is built from the entity's uid together with the "s" argument.
			UniversalImageLoadTool.disPlayUserFace(
					URLs.buildFaceUrl(entity.uid, "s"),
					listItemView._mHavenin_invite_code_face_iv);
			listItemView._mHavenin_invite_code_name.setTag(entity);
			listItemView._mHavenin_invite_code_name.setText(entity.name);
			listItemView._mHavenin_invite_code_post
					.setText(entity.post + "|" + entity.company);
			// A new listener is set on every bind, so a recycled row submits its current entity
			// and not the one it was inflated for.
			listItemView._mHavenin_invite_code_sure_tv
					.setOnClickListener(showSuperCardClickListener(_mContext,
							entity));
			// Visibility is set in both branches because a recycled row may still show the bar
			// from an earlier position.
			if (position == selectItem) {
				listItemView._mHavenin_invite_code_sure_ll
						.setVisibility(View.VISIBLE);
			} else {
				listItemView._mHavenin_invite_code_sure_ll
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
		return convertView;
	}

	private static OnClickListener showSuperCardClickListener(
			final Context context, final InvitationCodeSearch entity) {
		return new OnClickListener() {

			@Override public void onClick(View v) {
				// Needs the adapter's context to be a HaveveinInviteCodeActivity; with any other
				// context this cast throws when the text is tapped.
				HaveveinInviteCodeActivity mhICodeActivity = (HaveveinInviteCodeActivity) context;
				mhICodeActivity.submitData(entity);
			}

		};
	}

	/**
	 * Only stores the position; the rows change the next time they are bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * View holder kept in each row's tag, so findViewById runs only when a row is inflated.
	 */
	public static class InviteCodeSearchListItemView { // 自定义控件集合
		public LinearLayout _mHavenin_invite_code_sure_ll;
		public TextView _mHavenin_invite_code_sure_tv;
		public LinearLayout _mHavenin_invite_code_sel_ll;
		public ImageView _mHavenin_invite_code_cb_iv;
		public ImageView _mHavenin_invite_code_face_iv;
		public TextView _mHavenin_invite_code_name;
		public TextView _mHavenin_invite_code_post;

	}

}
