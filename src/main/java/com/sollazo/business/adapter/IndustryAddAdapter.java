/*
 * Shows a list of industry strings, each row with a delete icon. Deleting a row removes that
 * position from both the displayed list and a parallel list, refreshes the view, and saves both
 * lists to shared preferences as "|"-joined strings keyed by the logged-in user's id.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.FileUtils;

import java.util.List;

public class IndustryAddAdapter extends ModeBaseAdapter<String> {
    /**
     * Parallel to mList; the delete handler removes the same index from both lists, so they must
     * match in order and length.
     */
    private List<String> industry_list;
    public   IndustryAddAdapter(Context context, List<String> list,List<String> industry_list) {
        super(context, list);
        this.industry_list=industry_list;
    }
    class  ViewHolder{
        TextView  tView;
        ImageView imageView;
    }

    @Override
    public View loadView(final int position, View convertView, ViewGroup parent) {

        final String entity = mList.get(position);
        ViewHolder holder=null;
        // Inflates a row only when there is no recycled view; a recycled row reuses the holder
        // stored in its tag.
        if (convertView==null) {
            holder=new ViewHolder ();
            convertView=inflater.inflate(R.layout.industry_third_screen, null);
            holder.tView=(TextView) convertView.findViewById(R.id.tv_item);
            holder.imageView=(ImageView) convertView.findViewById(R.id.btn_iv_del);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.tView.setText(entity);

        // A new listener is set on each bind so that it captures this row's current position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mList.remove(position);
                industry_list.remove(position);

                notifyDataSetChanged();
                StringBuffer sb = new StringBuffer();
                StringBuffer sb_ = new StringBuffer();
                // Puts "|" between items but not after the last, so ["A","B","C"] gives "A|B|C"
                // and an emptied list gives "".
                for (int i = 0; i < mList.size(); i++) {
                    if (i!=mList.size()-1) {
                        sb.append(mList.get(i)+"|");
                    }else{
                        sb.append(mList.get(i));
                    }

                }
                for (int i = 0; i < industry_list.size(); i++) {
                    if (i!=industry_list.size()-1) {
                        sb_.append(industry_list.get(i)+"|");
                    }else{
                        sb_.append(industry_list.get(i));
                    }

                }
                // Each key ends with the login uid, so each user's saved selections are stored
                // separately.
                FileUtils.SharePrefrenceUtil.put(context,"mytag_deltail_industry"+
                        AppContext.getInstance().getLoginUid(), sb.toString());
                FileUtils.SharePrefrenceUtil.put(context,"mytag_industry"+
                        AppContext.getInstance().getLoginUid(), sb_.toString());
            }
        });

        return convertView;
    }

}
