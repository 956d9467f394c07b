/*
 * Lists school entries, each with a date range, a school name and a description, starting
 * collapsed to the first three entries. changeLayout fixes the count that getCount reports, and
 * getSpreadFlag tells which state is active. getView clears three text fields and then formats
 * each entry into them.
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

public class SuperCardStudyExperienceAdapter extends BaseAdapter {
	
	private BaseActivity mActivity;

	// 刷新时展开还是折叠
	private boolean mFlag = false; // true(全部) false(部分)
	private int mCount = 0;
	
	private List<SuperCardFirstResult.SchoolInfo> mList = new ArrayList<SuperCardFirstResult.SchoolInfo>();
	private SuperCardController mController;
	
	/**
	 * list must be non-null, because changeLayout reads its size here.
	 */
	public SuperCardStudyExperienceAdapter(BaseActivity activity, List<SuperCardFirstResult.SchoolInfo> list){
		mActivity = activity;
		mList = list;
		this.changeLayout(false);
		mController = SuperCardController.getInstance();
	}

	public List<SuperCardFirstResult.SchoolInfo> getData(){
		return mList;
	}
	
	public boolean getSpreadFlag() {
		return mFlag;
	}

	/**
	 * Collapsed, 7 entries show 3 rows; expanded, all 7 are shown.
	 */
	public void changeLayout(boolean flag) {
		mFlag = flag;
		if (mFlag) { // 展开所有的数据
			mCount = mList.size();
		} else { // 只展示部分数据
			if(mList.size() > 3){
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
        SuperCardStudyExperienceHolder holderBooks = null;
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.activity_supercard_for_item_list, null);
            holderBooks = new SuperCardStudyExperienceHolder();
            holderBooks.tvOutline = (TextView) view.findViewById(R.id.tv_card_text_outline);
            holderBooks.tvIntro = (TextView) view.findViewById(R.id.tv_card_text_intro);
            holderBooks.tvDesc = (TextView) view.findViewById(R.id.tv_card_text_desc);
            view.setTag(holderBooks);
        } else {
            view = convertView;
            holderBooks = (SuperCardStudyExperienceHolder) view.getTag();
        }
        SuperCardFirstResult.SchoolInfo company = mList.get(position);
        // All three fields are cleared, because a recycled row may hold another entry's text and a
        // null entry sets nothing.
        holderBooks.tvOutline.setText("");
        holderBooks.tvIntro.setText("");
        holderBooks.tvDesc.setText("");
		if (company != null) {
			// 设置大纲
			StringBuilder sb = new StringBuilder();
			if(!mController.isBlankValue(company.start)){
				sb.append(company.start);
			}
			// A dash is added only when end lacks one: start 2010.09 with end 2014.06 gives
			// 2010.09  -2014.06. An end that already holds - is joined with two spaces only, and a
			// blank start leaves end alone.
			if(!mController.isBlankValue(company.end)){
				if(sb.length() > 0){
					if(company.end.contains("-")){
						sb.append("  " + company.end);
					} else {
						sb.append("  -" + company.end);
					}
				} else {
					sb.append(company.end);
				}
			}
			holderBooks.tvOutline.setText(sb.toString());
			
			// 设置学校信息
			sb = new StringBuilder();
			if(!mController.isBlankValue(company.school)){
				sb.append(company.school);
			}
			holderBooks.tvIntro.setText(sb.toString());
			
			// 描述
			if(!mController.isBlankValue(company.type)){
				holderBooks.tvDesc.setText(company.type);
			}
		}
        return view;
	}
}
