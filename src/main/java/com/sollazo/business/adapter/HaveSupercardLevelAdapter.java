/*
 * Feeds a ListView with IndustryPost rows in two layouts: entities whose template is "title"
 * render as a red-styled heading, and entities whose template is "selected" render as an item
 * showing either a check icon or two prompt texts. getItemViewType picks the layout from each
 * entity's template string. getView then inflates or reuses the matching holder through the view
 * tag. The item list is shared with the caller: add appends into it, update swaps it, and both
 * trigger a redraw.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent.IndustryPost;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

/**
 * 超级名片 低于60% 提示用户完善自己资料
 * 
 */
public class HaveSupercardLevelAdapter extends BaseAdapter
{

	/**
	 * Used both as the log tag and as a prefix inside getView's error message.
	 */
	private static final String TAG = "HaveSupercardLevelAdapter";

	/** 分割线 */
	public static final String V_FIRST_TYPE = "title";
	public static final String V_SECOND_TYPE = "selected";

	/**
	 * View-type codes; they must stay within 0..getViewTypeCount()-1 so ListView recycles each row
	 * only into a view of the same layout.
	 */
	public static final int V_ITEM_FIRST = 0;
	public static final int V_ITEM_SECOND = 1;

	private LayoutInflater _mListContainer;// 视图容器
	private List<IndustryPost> _mListItems;
	private Context _mContext;

	public HaveSupercardLevelAdapter(Context context, List<IndustryPost> data)
	{
		this._mContext = context;
		_mListContainer = LayoutInflater.from(context);
		this._mListItems = data;

	}

	/**
	 * Appends into the very list object handed to the constructor or to update, so the caller's
	 * list grows too.
	 */
	public void add(List<IndustryPost> data) {

		_mListItems.addAll(data);

		notifyDataSetChanged();

	}

	/**
	 * Stores the reference without copying, so later add calls append into this new list.
	 */
	public void update(List<IndustryPost> data) {

		this._mListItems = data;

		notifyDataSetChanged();

	}

	public int getCount() {
		return _mListItems.size();
	}

	public Object getItem(int position) {
		return _mListItems.get(position);
	}

	/**
	 * Ids are positions, so they shift after add or update and do not follow an entity.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// An entity whose template matches neither constant keeps type 0 and is drawn as a title
		// row; the two checks are separate ifs, but the constants differ so at most one can match.
		IndustryPost enity = _mListItems.get(position);
		int type = 0;

		if (enity.template.equals(V_FIRST_TYPE))
		{
			type = V_ITEM_FIRST;
		}
		if (enity.template.equals(V_SECOND_TYPE))
		{
			type = V_ITEM_SECOND;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			ItemFirstHolder mFirstItemView = null;
			ItemSecondHolder mSecondItemView = null;

			IndustryPost enity = _mListItems.get(position);

			int type = getItemViewType(position);
			// 可以根据ItemView的布局情况来设置不同的View
			switch (type)
			{
				case V_ITEM_FIRST:
					// A recycled convertView of this type already carries an ItemFirstHolder in
					// its tag, which keeps the cast in the else branch valid.
					if (convertView == null) {

						convertView = _mListContainer.inflate(R.layout.list_item_industry_post_title, null);

						mFirstItemView = new ItemFirstHolder();

						mFirstItemView.mTvHintTitle = (TextView) convertView.findViewById(R.id.tv_hint_title);

						convertView.setTag(mFirstItemView);
					} else {
						mFirstItemView = (ItemFirstHolder) convertView.getTag();
					}

					mFirstItemView.mTvHintTitle.setText(StringUtils.getSpannableStr(enity.name, _mContext,R.color.red,0 ));

					break;

				case V_ITEM_SECOND:
					if (convertView == null) {

						convertView = _mListContainer.inflate(R.layout.list_item_have_supercardlevel, null);

						mSecondItemView = new ItemSecondHolder();

						mSecondItemView.mFl_job_wt = (FrameLayout) convertView.findViewById(R.id.fl_job_wt);
						mSecondItemView.mTvHintTitle = (TextView) convertView.findViewById(R.id.tv_job_title);
						mSecondItemView.mBtnIvChecked = (ImageView) convertView.findViewById(R.id.iv_checked);

						mSecondItemView.mTvJobWeifinsh = (TextView) convertView.findViewById(R.id.tv_job_weifinsh);
						mSecondItemView.mTvJobWeifinshBule = (TextView) convertView.findViewById(R.id.tv_job_weifinsh_bule);

						convertView.setTag(mSecondItemView);
					} else {
						mSecondItemView = (ItemSecondHolder) convertView.getTag();
					}

					// Every field is reset before binding because a recycled row still shows the
					// previous entity's text and visibilities.
					mSecondItemView.mTvHintTitle.setText("");
					mSecondItemView.mBtnIvChecked.setVisibility(View.GONE);
					mSecondItemView.mTvJobWeifinsh.setVisibility(View.GONE);
					mSecondItemView.mTvJobWeifinshBule.setVisibility(View.GONE);

					mSecondItemView.mTvHintTitle.setText(enity.name);

					// isShowSel true shows only the check icon; false shows both prompt texts and
					// leaves the icon hidden.
					if (enity.isShowSel)
					{
						mSecondItemView.mBtnIvChecked.setVisibility(View.VISIBLE);
					} else
					{
						mSecondItemView.mTvJobWeifinsh.setVisibility(View.VISIBLE);

						mSecondItemView.mTvJobWeifinshBule.setVisibility(View.VISIBLE);

					}

					// The prompt text is chosen by the entity's type; the name and industry
					// prompts get two spaces of padding on each side, the photos and mobile
					// prompts do not.
					if (enity.type.equals("name")) {

						mSecondItemView.mTvJobWeifinshBule.setText("  " + _mContext.getString(R.string.h_hb_supercard_level_title10) + "  ");

					} else if (enity.type.equals("photos")) {

						mSecondItemView.mTvJobWeifinshBule.setText(_mContext.getString(R.string.h_hb_supercard_level_title11));

					} else if (enity.type.equals("mobile")) {

						mSecondItemView.mTvJobWeifinshBule.setText(_mContext.getString(R.string.h_hb_supercard_level_title12));

					} else if (enity.type.equals("industry"))
					{
						mSecondItemView.mTvJobWeifinshBule.setText("  " + _mContext.getString(R.string.h_hb_supercard_level_title03) + "  ");
					}

					break;
			}

		} catch (Exception e)
		{
			// Any exception while binding is only logged, and convertView is returned as it stood.
			LogUtils.e(TAG, TAG + " 超级名片低于60%出错误了：" + e.getMessage());
		}

		return convertView;
	}

	/**
	 * Holder kept in a title row's tag so findViewById runs once per inflated view.
	 */
	public static class ItemFirstHolder
	{

		public TextView mTvHintTitle;// 标题

	}

	/**
	 * Holder kept in an item row's tag; getView reads all fields except the FrameLayout.
	 */
	public static class ItemSecondHolder
	{
		public FrameLayout mFl_job_wt;

		public ImageView mBtnIvChecked;// Checked按钮
		public TextView mTvHintTitle;// 名称
		public TextView mTvJobWeifinsh; // 未完成几项
		public TextView mTvJobWeifinshBule;// 按类型显示的提示文字

	}

}
