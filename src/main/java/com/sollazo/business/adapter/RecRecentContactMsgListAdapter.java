/*
 * Shows recent contact messages as rows with an avatar, a title, a friendly time and an optional
 * post text. The list passed in is used directly: add appends to it and clear empties it, while
 * update swaps in another list, and each of these redraws the rows. Row views are inflated once,
 * and their children are cached in NewFriendsListItemView.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * 
 * 
 * 最近联系人消息列表适配器
 * 
 * 
 */
public class RecRecentContactMsgListAdapter extends BaseAdapter {

	private static final String	TAG	= "RecRecentContactMsgListAdapter";
	private LayoutInflater			_mListContainer;						// 视图容器
	private List<DBMessageList>	_mListItems;
	private Context						_mContext;

	public static class NewFriendsListItemView
	{													// 自定义控件集合
		public TextView				_mTv_username, _mTv_area, _mTv_description;
		public ImageView				_mIv_icon;
		public RelativeLayout		_mRl_userinfo;
	}

	public RecRecentContactMsgListAdapter(Context context, List<DBMessageList> datas) {
		this._mContext = context;
		this._mListContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this._mListItems = datas;
	}

	public void add(List<DBMessageList> files) {
		_mListItems.addAll(files);
		notifyDataSetChanged();
	}

	public void update(List<DBMessageList> datas) {
		this._mListItems = datas;
		notifyDataSetChanged();
	}

	public void clear() {
		_mListItems.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		// The list must not be null, because there is no guard here.
		return _mListItems.size();
	}

	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		try
		{
			DBMessageList entity = _mListItems.get(position);
			NewFriendsListItemView listItemView = null;
			if (view == null)
			{
				view = _mListContainer.inflate(R.layout.common_listitem_userinfo, null);
				listItemView = new NewFriendsListItemView();
				listItemView._mRl_userinfo = (RelativeLayout) view.findViewById(R.id.rl_userinfo);

				listItemView._mIv_icon = (ImageView) view.findViewById(R.id.iv_icon);

				listItemView._mTv_username = (TextView) view.findViewById(R.id.tv_username);
				listItemView._mTv_area = (TextView) view.findViewById(R.id.tv_area);
				listItemView._mTv_description = (TextView) view.findViewById(R.id.tv_description);

				view.setTag(listItemView);
			}
			else
			{
				listItemView = (NewFriendsListItemView) view.getTag();
			}
			// Recycled rows are reset first: the texts are cleared and the avatar is set to the
			// default drawable, so a row whose type loads no image shows the default.
			listItemView._mTv_username.setText("");
			listItemView._mTv_area.setText("");
			listItemView._mTv_description.setText("");
			listItemView._mIv_icon.setImageResource(R.drawable.ownerface);
			// Type "point" builds a face URL from the uid, "circlemsg" uses the stored icon URL,
			// and any other type keeps the default avatar.
			if (entity.getType().equals("point"))
			{
				UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"), listItemView._mIv_icon);
			}
			if (entity.getType().equals("circlemsg"))
			{
				UniversalImageLoadTool.disPlayUserFace(entity.getIconUrl(), listItemView._mIv_icon);
			}
			listItemView._mTv_username.setText(entity.getTitle());
			listItemView._mTv_area.setText(TimeUtil.getFriendlyTime(entity.getTime() + "", true));
			// The post is shown only when it is not null, not empty and not the literal string
			// "null".
			if (entity.getPost() != null && !entity.getPost().equals("") && !entity.getPost().equals("null"))
			{
				listItemView._mTv_description.setText(entity.getPost());
				listItemView._mTv_description.setVisibility(View.VISIBLE);
			}

			listItemView._mIv_icon.setVisibility(View.VISIBLE);
			listItemView._mTv_username.setVisibility(View.VISIBLE);
			listItemView._mTv_area.setVisibility(View.VISIBLE);

			// Tags the name view with this row's message so it can be read back from that view.
			listItemView._mTv_username.setTag(entity);
		}
		catch (Exception e)
		{
			// Any failure while binding is logged by its message, and the view is returned as far
			// as it was bound.
			LogUtils.d(TAG, e.getMessage());
		}

		return view;
	}
}
