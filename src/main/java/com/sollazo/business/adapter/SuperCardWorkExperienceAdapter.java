/*
 * Lists work entries, each with a date range, a company and post, and an intro text, starting
 * collapsed to the first three. changeLayout fixes the row count that getCount returns. getView
 * clears three text fields per row and then fills them.
 */
package com.sollazo.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SuperCardWorkExperienceAdapter extends BaseAdapter {

	private BaseActivity mActivity;

	// 刷新时展开还是折叠
	private boolean mFlag = false; // true(全部) false(部分)
	private int mCount = 0;
	private List<SuperCardFirstResult.CompanyInfo> mList = new ArrayList<SuperCardFirstResult.CompanyInfo>();
	private SuperCardController mController;

	/**
	 * list must be non-null, because changeLayout reads its size before mController is set.
	 */
	public SuperCardWorkExperienceAdapter(BaseActivity activity, List<SuperCardFirstResult.CompanyInfo> list) {
		mActivity = activity;
		mList = list;
		this.changeLayout(false);
		mController = SuperCardController.getInstance();
	}

	public List<SuperCardFirstResult.CompanyInfo> getData(){
		return mList;
	}
	
	public boolean getSpreadFlag() {
		return mFlag;
	}

	/**
	 * Collapsed, 2 entries show 2 rows and 5 entries show 3; expanded, every entry is shown.
	 */
	public void changeLayout(boolean flag) {
		mFlag = flag;
		if (mFlag) { // 展开所有的数据
			mCount = mList.size();
		} else { // 只展示部分数据
			if (mList.size() > 3) {
				mCount = 3;
			} else {
				mCount = mList.size();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SuperCardWorkExperienceHolder holderBooks = null;
		if (convertView == null) {
			view = View.inflate(mActivity, R.layout.activity_supercard_for_item_list, null);
			holderBooks = new SuperCardWorkExperienceHolder();
			holderBooks.tvOutline = (TextView) view
					.findViewById(R.id.tv_card_text_outline);
			holderBooks.tvIntro = (TextView) view.findViewById(R.id.tv_card_text_intro);
			holderBooks.tvDesc = (TextView) view.findViewById(R.id.tv_card_text_desc);
			view.setTag(holderBooks);
		} else {
			view = convertView;
			holderBooks = (SuperCardWorkExperienceHolder) view.getTag();
		}
		SuperCardFirstResult.CompanyInfo detail = mList.get(position);
		// The fields are cleared because recycled rows may carry another entry's text, and a null
		// entry leaves the row empty.
		holderBooks.tvOutline.setText("");
		holderBooks.tvIntro.setText("");
		holderBooks.tvDesc.setText("");
		if (detail != null) {
			// 设置大纲
			StringBuilder sb = new StringBuilder();
			if(!mController.isBlankValue(detail.start)){
				sb.append(detail.start);
			}
			if(!mController.isBlankValue(detail.end)){
				if(sb.length() > 0){
					// The 至 separator is added unless end already contains it: start 2015.03 and
					// end 2018.07 give 2015.03  至2018.07. A blank start shows end alone.
					if(detail.end.contains("至")){
						sb.append("  " + detail.end);
					} else {
						sb.append("  至" + detail.end);
					}
				} else {
					sb.append(detail.end);
				}
			}
			holderBooks.tvOutline.setText(sb.toString());
			
			// 设置就职信息
			sb = new StringBuilder();
			if(!mController.isBlankValue(detail.company)){
				sb.append(detail.company);
			}
			// Company and post are joined with a slash, for example Alpha/Manager; either one
			// alone is shown without it.
			if(!mController.isBlankValue(detail.post)){
				if(sb.length() > 0){
					sb.append("/" + detail.post);
				} else {
					sb.append(detail.post);
				}
			}
			holderBooks.tvIntro.setText(sb.toString());
			
			// 描述
			if(!mController.isBlankValue(detail.intro)){
				holderBooks.tvDesc.setText(detail.intro);
			}
		}
		return view;
	}

}
