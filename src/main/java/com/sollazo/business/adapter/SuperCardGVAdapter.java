/*
 * Binds a list of strings into a grid of text cells with two or three columns. The grid shows
 * either every item or a collapsed first page of six or nine. changeLayout sets the count that
 * getCount reports, and getView reads that count and the column number to bind each cell. Both
 * constructors call changeLayout(false), so the grid starts collapsed.
 */
package com.sollazo.business.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SuperCardGVAdapter extends BaseAdapter {

	private BaseActivity mActivity;

	/**
	 * Only 2 and 3 get a collapsed limit in changeLayout. With any other value, a collapsed layout
	 * leaves mCount unchanged, which is 0 right after construction.
	 */
	private int mColumn = -1; // 布局的列数
	// 刷新时展开还是折叠
	private boolean mFlag = false; // true(全部) false(部分)
	private SuperCardGVType mType = SuperCardGVType.TYPE_NO; // data type
	/**
	 * Number of cells shown. It is set only by changeLayout, from mList.size() at the time of that
	 * call.
	 */
	private int mCount = 0;
	private List<String> mList = new ArrayList<String>();

	public SuperCardGVAdapter(BaseActivity activity, List<String> list, int column) {
		mActivity = activity;
		mList = list;
		mColumn = column;
		mType = SuperCardGVType.TYPE_NO;
		this.changeLayout(false);
	}

	public SuperCardGVAdapter(BaseActivity activity, List<String> list, int column, SuperCardGVType type) {
		mActivity = activity;
		mList = list;
		mColumn = column;
		mType = type;
		this.changeLayout(false);
	}

	public List<String> getData(){
		return mList;
	}
	
	public boolean getSpreadFlag() {
		return mFlag;
	}

	/**
	 * mList must be non-null, because both branches read its size. For example, collapsed with
	 * three columns, a list of 11 gives 9 and a list of 4 gives 4; expanded, they give 11 and 4.
	 */
	public void changeLayout(boolean flag) {
		mFlag = flag;
		if (mFlag) { // 展开所有的数据
			mCount = mList.size();
		} else { // 只展示部分数据
			if (mColumn == 2) { // 两列布局
				if (mList.size() > 6) {
					mCount = 6;
				} else {
					mCount = mList.size();
				}
			} else if (mColumn == 3) {
				if (mList.size() > 9) {
					mCount = 9;
				} else {
					mCount = mList.size();
				}
			} else {
				new RuntimeException("must specify column !");
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, not the string; the texts are read through getData().
	 */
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
        SuperCardBooksHolder holderBooks = null;
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.activity_supercard_for_item_text, null);
            holderBooks = new SuperCardBooksHolder();
            holderBooks.tv = (TextView) view.findViewById(R.id.tv_card_text);
            holderBooks.tvLine = (TextView) view.findViewById(R.id.tv_card_line);
            view.setTag(holderBooks);
        } else {
            view = convertView;
            holderBooks = (SuperCardBooksHolder) view.getTag();
        }
        String text = mList.get(position);
        // Movie and book types get the text wrapped in 《》 title marks. An empty or null string
        // skips setText.
        if (!TextUtils.isEmpty(text)) {
        	if(mType == SuperCardGVType.TYPE_MOVIE || mType == SuperCardGVType.TYPE_BOOK){
        		holderBooks.tv.setText("《" + text + "》");
        	} else {
        		holderBooks.tv.setText(text);
        	}
        }
        // Every cell's divider is hidden first. The checks below then pick out positions in the
        // last row: with three columns and mCount 7, 7 % 3 is 1, so only position 6 passes
        // position >= mCount - 1.
        holderBooks.tvLine.setVisibility(View.GONE);
        
        // 隐藏末行的分割线
        if(mColumn == 2){
        	int m = mCount % mColumn;
        	if(m == 0){
        		if(position >= mCount -2){
        			holderBooks.tvLine.setVisibility(View.GONE);
        		}
        	} else {
        		if(position >= mCount - 1){
        			holderBooks.tvLine.setVisibility(View.GONE);
        		}
        	}
        } else if(mColumn == 3){
        	int m = mCount % mColumn;
        	if(m == 0){
        		if(position >= mCount - 3){
        			holderBooks.tvLine.setVisibility(View.GONE);
        		}
        	} else if(m == 2) {
        		if(position >= mCount - 2){
        			holderBooks.tvLine.setVisibility(View.GONE);
        		}
        	} else if(m == 1) {
        		if(position >= mCount - 1){
        			holderBooks.tvLine.setVisibility(View.GONE);
        		}
        	}
        }
        
        return view;
	}
	
	public static enum SuperCardGVType{
		TYPE_NO, TYPE_BOOK, TYPE_MUSIC, TYPE_MOVIE, TYPE_TOUR, 
		TYPE_INTEREST// 个人兴趣
		, TYPE_FOOTMARK// 印记
		, TYPE_VOCATIONAL
		, TYPE_PROFESSION// 专业技能
		, TYPE_INDUSTRY;// 所处行业 
	}

}
