/*
 * Binds circle search results to list rows with the holder pattern: a row is inflated once, its
 * widgets are cached in a FindCircleListItemView tag, and reused rows read that tag back. Each
 * bind clears the fields, loads the face image, and fills the name with member count, creator,
 * post count and description. It then attaches a click handler that opens the circle's detail by
 * cid. add and clear change the current list in place while update swaps the reference, so the
 * adapter and its caller share one list. Any exception during binding is logged and the view is
 * returned as it stands.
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
import com.sollazo.business.bean.PublicEntityComponent.RecCircleSearch.FindCircle;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class FindCircleAdapter extends BaseAdapter {

	private Context _mContext;
	/**
	 * Held by reference from the constructor or update. add and clear mutate it, so the caller's
	 * list changes too and must allow addAll and clear.
	 */
	private List<FindCircle> _mListItems;

	private LayoutInflater _mListContainer; // 视图容器
	private final static String TAG = "FindCircleAdapter";

	public static class FindCircleListItemView {

		public ImageView _mIv_icon;
		public TextView _mTv_groupname;
		public TextView _mTv_area;
		public TextView _mTv_creator;
		public TextView _mTv_group_count;
		public TextView _mTv_group_jj;
		public RelativeLayout mRl_userinfo;
	}

	public FindCircleAdapter(Context mContext, List<FindCircle> mListItems) {
		this._mContext = mContext;
		this._mListContainer = LayoutInflater.from(mContext);
		this._mListItems = mListItems;
	}

	public void add(List<FindCircle> mListItems) {
		this._mListItems.addAll(mListItems);
		notifyDataSetChanged();
	}

	public void update(List<FindCircle> mListItems) {
		this._mListItems = mListItems;
		notifyDataSetChanged();
	}

	public void clear() {
		this._mListItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindCircleListItemView listItemView = null;
		try {
			FindCircle mFindCircle = _mListItems.get(position);
			// A null convertView means no recycled row exists, so a new row is inflated and its
			// holder stored as the tag; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = _mListContainer.inflate(R.layout.listitem_searchgroup, null);
				listItemView = new FindCircleListItemView();

				listItemView.mRl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
				listItemView._mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				listItemView._mTv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
				listItemView._mTv_area = (TextView) convertView.findViewById(R.id.tv_area);
				listItemView._mTv_creator = (TextView) convertView.findViewById(R.id.tv_creator);
				listItemView._mTv_group_count = (TextView) convertView.findViewById(R.id.tv_group_count);
				listItemView._mTv_group_jj = (TextView) convertView.findViewById(R.id.tv_group_jj);

				convertView.setTag(listItemView);

			} else {
				listItemView = (FindCircleListItemView) convertView.getTag();
			}
			// Fields are reset before filling so a recycled row never shows the previous circle's
			// values while the new image loads.
			listItemView._mIv_icon.setImageResource(R.drawable.ownerface);
			listItemView._mTv_groupname.setText("");
			listItemView._mTv_creator.setText("");
			listItemView._mTv_group_count.setText("");
			listItemView._mTv_group_jj.setText("");

			UniversalImageLoadTool.disPlayUserFace(mFindCircle.headimg, listItemView._mIv_icon);

			// Shows the member count in brackets, so name "Tea" with currentmember 12 becomes
			// "Tea(12)".
			listItemView._mTv_groupname.setText(mFindCircle.name + "(" + mFindCircle.currentmember + ")");

			listItemView._mTv_creator.setText(_mContext.getString(R.string.h_hb_group_cjz) + mFindCircle.nickname);
			listItemView._mTv_group_count.setText(_mContext.getString(R.string.h_hb_group_qbt, (mFindCircle.post_num)));
			listItemView._mTv_group_jj.setText(_mContext.getString(R.string.h_hb_group_jj) + mFindCircle.desc);
			// A new listener is made on every bind and captures the current item, so a recycled
			// row opens the circle it now shows.
			listItemView.mRl_userinfo.setOnClickListener(groupDetailClickListener(_mContext, position, mFindCircle));
		} catch (Exception e) {
			// If inflation itself threw, convertView may still be null when returned here.
			LogUtils.d(TAG, e.getMessage());
			return convertView;
		}
		return convertView;
	}

	/**
	 * 点击打开圈子详情
	 */
	private static View.OnClickListener groupDetailClickListener(final Context context, final int position, final FindCircle mFindCircle) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cid is turned into a string with String.valueOf before being passed to the
				// detail screen.
				UIHelper.showDemaiCircleDetail(context, String.valueOf(mFindCircle.cid), false);
			}
		};
		return listener;

	}
}
