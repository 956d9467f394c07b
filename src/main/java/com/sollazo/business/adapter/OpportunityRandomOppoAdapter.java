/*
 * Shows up to six face images in a grid, one cell per id string in the list. Each cell's image
 * view is cached in an OpportunityPhotoHolder on the recycled view. Non-empty ids are turned into
 * face URLs and loaded through PicassoUtils.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.component.OpportunityRandomController;
import com.sollazo.business.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class OpportunityRandomOppoAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mList = new ArrayList<String>();
    private OpportunityRandomController mController;

    public OpportunityRandomOppoAdapter(Activity activity, List<String> list,
                                        OpportunityRandomController controller) {
        mActivity = activity;
        // Keeps the caller's list, so later changes to it show up when the grid redraws.
        mList = list;
        this.mController = controller;
    }

    // shows at most 6 photos
    @Override
    public int getCount() {
        // For example, 9 ids give 6 cells, 4 ids give 4 cells, and a null list gives none.
        return mList != null ? mList.size() < 6 ? mList.size() : 6 : 0;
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
        final String pair = mList.get(position);

        View v;
        OpportunityPhotoHolder holder;
        if (convertView == null) {
            v = View.inflate(mActivity,
                    R.layout.activity_opportunity_random_for_oppo_item_photo,
                    null);
            holder = new OpportunityPhotoHolder();
            holder.iv = (ImageView) v.findViewById(R.id.iv_oppo);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (OpportunityPhotoHolder) v.getTag();
        }
        // Empty entries load nothing, so a recycled cell keeps whatever image it last showed.
        if (!mController.isEmpty(pair)) {
            PicassoUtils.withFace(holder.iv, URLs.buildFaceUrl(pair, "s"));
        }
        return v;
    }
}
