/*
 * Shows background images in a grid, with a single selected key matched against each item's url.
 * The constructor keeps the given list and key. add and update change the list, while addItem and
 * deleteItem set or clear the key. Each of these calls makes the grid rebind, so the checkbox mark
 * moves to the matching item.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardSetBg;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.widget.imagechooser.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class SuperCardSetBgAdapter extends BaseAdapter {

	private static final String TAG = "SuperCardSetBgAdapter";
	
	public CheckBox _mCurrSelectedCb;
	private List<SuperCardSetBg> _mListItems = new ArrayList<SuperCardSetBg>();// 内容列表
	private Activity _mContext;
	private LayoutInflater _mListContainer; // 视图容器
	private Integer _mSelCount = 1; // 允许选中的最大数目
	/**
	 * Selected url. An empty or null value matches no item in getView.
	 */
	private String _mSelKey = ""; // 存放已经被选中的item的key
    
    public static class SuperSetBgView{
        public MyImageView mImageIv;
        public View mClickArea;
        public CheckBox mSelectedCb;
    }
	
    public SuperCardSetBgAdapter(Activity context, List<SuperCardSetBg> data, Integer mSelCount, String selKey){
        this._mContext = context;
        this._mListContainer = LayoutInflater.from(context);
        this._mListItems = data;
        this._mSelKey = selKey;
        this._mSelCount = mSelCount;
    }
    
    /**
     * 添加数据
     * @param data
     */
    public void add(List<SuperCardSetBg> data){
    	// Appends to the list instance passed to the constructor or to update, so the caller's
    	// list grows too.
    	_mListItems.addAll(data);
    	this.notifyDataSetChanged();
    }
    
    /**
     * 刷新数据
     * @param data
     */
    public void update(List<SuperCardSetBg> data){
    	this._mListItems = data;
    	this.notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return _mListItems != null ? _mListItems.size() : 0 ;
	}

	@Override
	public SuperCardSetBg getItem(int position) {
		// Out-of-range positions or a null list give null instead of throwing.
		return _mListItems!=null && position>=0 && position<_mListItems.size() ? _mListItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	try {
	    	SuperSetBgView holder = null;
	        if (convertView == null) {
	        	convertView = this._mListContainer.inflate(R.layout.supercard_setbg_item, null);
	        	
	            holder = new SuperSetBgView();
	            holder.mImageIv = (MyImageView)convertView.findViewById(R.id.list_item_iv);
	            holder.mClickArea = convertView.findViewById(R.id.list_item_cb_click_area);
	            holder.mSelectedCb = (CheckBox)convertView.findViewById(R.id.list_item_cb);
                convertView.setTag(holder);
	        } else {
                holder = (SuperSetBgView) convertView.getTag();
	        }

	        
	        SuperCardSetBg bean = getItem(position);

	        // The checkbox is cleared first, because a recycled row may still be checked from
	        // another item. It is checked again only when bean.url equals the selected key.
	        holder.mSelectedCb.setChecked(false);
	        PicassoUtils.withDefault(holder.mImageIv, bean.url);
	        if(!TextUtils.isEmpty(this._mSelKey) && this._mSelKey.equals(bean.url)){
                holder.mSelectedCb.setChecked(true);
	        }
    	} catch (Exception e) {
			e.printStackTrace();
		}
        return convertView;
	}

    public void addItem(String item) {
        _mSelKey = item;
        this.notifyDataSetChanged();
    }

    public void deleteItem(){
        _mSelKey = "";
        this.notifyDataSetChanged();
    }

    /**
     * Overloads the adapter's getItem by arity and returns the selected key, not a list item.
     */
    public String getItem() {
        return _mSelKey;
    }
	
}
