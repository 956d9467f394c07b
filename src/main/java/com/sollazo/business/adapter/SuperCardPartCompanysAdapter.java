/*
 * Lists company and post pairs, one line per entry. The list starts fully expanded, and
 * changeLayout can collapse it to its first three entries. changeLayout sets the count that
 * getCount reports. getView joins each entry's company and post, and hides the icon and text when
 * nothing is left to show.
 */
package com.sollazo.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SuperCardPartCompanysAdapter extends BaseAdapter {
	
	private BaseActivity mActivity;
	// 刷新时展开还是折叠
	private boolean mFlag = false; // true(全部) false(部分)
	private int mCount = 0;
	private List<SuperCardFirstResult.Companys> mList = new ArrayList<SuperCardFirstResult.Companys>();
	
	private SuperCardController mController;
	
	/**
	 * list must be non-null, because changeLayout reads its size. changeLayout runs before
	 * mController is set, which works because only getView uses the controller.
	 */
	public SuperCardPartCompanysAdapter(BaseActivity activity, List<SuperCardFirstResult.Companys> list){
		mActivity = activity;
		mList = list;
		this.changeLayout(true);
		mController = SuperCardController.getInstance();
	}

	public List<SuperCardFirstResult.Companys> getData(){
		return mList;
	}

	/**
	 * Collapsed, a list of 5 shows 3 rows and a list of 2 shows 2. Expanded, every row is shown.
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
        SuperCardPartCompanysHolder holderBooks = null;
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.activity_supercard_for_item_list_2, null);
            holderBooks = new SuperCardPartCompanysHolder();
            holderBooks.tvOutline = (TextView) view.findViewById(R.id.tv_card_text_outline);
            holderBooks.ivIcon = (ImageView) view.findViewById(R.id.iv_super_card_company_icon);
            view.setTag(holderBooks);
        } else {
            view = convertView;
            holderBooks = (SuperCardPartCompanysHolder) view.getTag();
        }
        SuperCardFirstResult.Companys company = mList.get(position);
        // Text and visibility are reset first, because a recycled row may still carry an earlier
        // entry's text or a hidden state.
        holderBooks.tvOutline.setText("");
        holderBooks.ivIcon.setVisibility(View.VISIBLE);
        holderBooks.tvOutline.setVisibility(View.VISIBLE);
		if (company != null) {
			StringBuilder sb = new StringBuilder();
			if(!mController.isBlankValue(company.company)){
				sb.append(company.company);
			}
			// For example, company Alpha and post Manager give Alpha / Manager. With a blank
			// company, only Manager is shown.
			if(!mController.isBlankValue(company.post)){
				if(sb.length() > 0){
					sb.append(" / " + company.post);
				} else {
					sb.append(company.post);
				}
			}
			if(sb.toString().length() > 0){
				holderBooks.tvOutline.setText(sb.toString());
			} else {
				holderBooks.ivIcon.setVisibility(View.GONE);
				holderBooks.tvOutline.setVisibility(View.GONE);
			}
		} else {
			holderBooks.ivIcon.setVisibility(View.GONE);
			holderBooks.tvOutline.setVisibility(View.GONE);
		}
        
        return view;
	}
}
