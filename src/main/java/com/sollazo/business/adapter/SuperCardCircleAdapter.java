/*
 * Shows up to five image URLs as square thumbnails, reusing rows through SuperCardCircleHolder
 * tags. Blank URLs fall back to the default head drawable instead of a network load.
 */
package com.sollazo.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多显示前5条数据
 */
public class SuperCardCircleAdapter extends BaseAdapter {
    private BaseActivity           mActivity;
    private List<String>           mList = new ArrayList<String>();
    private SuperCardController    mController;

    public SuperCardCircleAdapter(BaseActivity activity, List<String> list) {
        mActivity = activity;
        mList = list;
        mController = SuperCardController.getInstance();
    }

    public List<String> getData() {
        return mList;
    }

    /**
     * Caps the count at five, so positions past 4 are never bound even when the list is longer; a
     * null list gives 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mList != null) {
            count = mList.size()<=5?mList.size():5;
        }
        return count;
    }

    /**
     * Returns the position, not the URL; the URLs are reachable through getData.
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
        SuperCardCircleHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.activity_supercard_for_item_gv, null);
            holder = new SuperCardCircleHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.tv_card_iv);
            // The side length from SuperCardController is applied only when a row is first
            // inflated; recycled rows keep it.
            int width = mController.getPhotoSizeForCircle(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
            holder.iv.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (SuperCardCircleHolder) convertView.getTag();
        }

       String url = mList.get(position);
       if (!mController.isBlankValue(url)) {
           PicassoUtils.withDefaulBee(holder.iv, url);
       }else{
           holder.iv.setImageResource(R.drawable.defaulthead);
       }

        return convertView;
    }


}
