/*
 * Feeds a photo grid capped at six tiles, with two modes chosen by isMe. In isMe mode, the last
 * tile is an add-photo button placed after up to five photos. Otherwise, up to six photos are
 * shown and the sixth tile can carry a total-count label. getCount decides the number of tiles,
 * and getView uses it to place the add tile and sizes each image from the controller.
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
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class SuperCardPhotoAdapter extends BaseAdapter {
	
	private BaseActivity mActivity;
	
	private SuperCardController mController;

	private List<SuperCardFirstResult.PhotoInfo> mList = new ArrayList<SuperCardFirstResult.PhotoInfo>();
	private boolean isMe;
	private String uid;

	/**
	 * Photo total, taken from the list's size once in the constructor; later changes to the list
	 * do not update it.
	 */
	private int photoCount = 0;
	
	public SuperCardPhotoAdapter(BaseActivity activity, List<SuperCardFirstResult.PhotoInfo> list, boolean isMe, String uid){
		this.isMe = isMe;
		this.uid = uid;
		
		mActivity = activity;
		if(list != null){
			photoCount = list.size();
		}
		
		mController = SuperCardController.getInstance();
		
		mList = list;
	}
	
	public List<SuperCardFirstResult.PhotoInfo> getData(){
		return mList;
	}
	
	@Override
	public int getCount() {
		// With isMe, 3 photos give 4 tiles, 6 or more give 6, and a null list gives 1. Without
		// isMe, 3 photos give 3 tiles, 8 give 6, and a null list gives 0.
		if(isMe){
			if(mList != null){
				if(mList.size() < 6){
					return 1 + mList.size();
				} else {
					return 6;
				}
			} else {
				return 1;
			}
		} else {
			if(mList != null){
				if(mList.size() < 6){
					return mList.size();
				} else {
					return 6;
				}
			} else {
				return 0;
			}
		}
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
        SuperCardPhotoHolder holderBooks = null;
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.activity_supercard_for_item_gv_photo, null);
            holderBooks = new SuperCardPhotoHolder();
            holderBooks.iv = (ImageView) view.findViewById(R.id.tv_card_iv);
            holderBooks.tv = (TextView) view.findViewById(R.id.tv_card_tv_num);
            view.setTag(holderBooks);
        } else {
            view = convertView;
            holderBooks = (SuperCardPhotoHolder) view.getTag();
        }
        
        // 设置图片大小
        int sizeS = mController.getPhotoSizeForN(mActivity);
        ViewGroup.LayoutParams params = holderBooks.iv.getLayoutParams();
        params.width = sizeS;
        params.height = sizeS;
        
        // 默认隐藏数量
        holderBooks.tv.setVisibility(View.GONE);
        
        if(isMe){
        	// 添加照片
	        if(getCount() - 1 == position){
	        	holderBooks.iv.setImageResource(R.drawable.super_card_photo_add_s);
	        } else {
	        	SuperCardFirstResult.PhotoInfo photo = mList.get(position);
		        if(photo != null){
		        	if(!mController.isBlankValue(photo.url)){
		        		UniversalImageLoadTool.disPlayImgSmall(photo.url, holderBooks.iv, R.drawable.ownerface);
		        	}
		        }
	        }
        } else {
        	SuperCardFirstResult.PhotoInfo photo = mList.get(position);
	        if(photo != null){
	        	if(!mController.isBlankValue(photo.url)){
	        		UniversalImageLoadTool.disPlayImgSmall(photo.url, holderBooks.iv, R.drawable.ownerface);
	        	}
	        }
	        
	        // 如果照片总量大于6张，且当前是第六张，需要现实‘+数量’
	        if(5 == position){
	        	if(photoCount > 6){
			        holderBooks.tv.setVisibility(View.VISIBLE);
			        ViewGroup.LayoutParams tvparams = holderBooks.tv.getLayoutParams();
			        tvparams.width = sizeS;
			        tvparams.height = sizeS;
			        holderBooks.tv.setText(photoCount + "+");
	        	}
	        }
        }
        
        return view;
	}

}
