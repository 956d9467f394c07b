/*
 * Shows a selectable list of hobbies in which each item is a Map: key 0 holds a selected flag (1
 * or 0) and key 1 holds the label. Tapping a row toggles the selected state of its LinearLayout,
 * and setItemViewChange1 then writes the flag back into the map and switches the check icon and
 * the text colour. Selections are capped through selectNum, which counts the flags equal to 1.
 * With 50 items already selected the count exceeds 49, so a further selection is refused with a
 * toast.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.UIUtils;

import java.util.List;
import java.util.Map;

public class HobbyAdapter extends BaseAdapter{
	private Context context;
	private List<Map<Integer,Object>> mList;
	private LayoutInflater inflater;
	int countmy;
	public HobbyAdapter(Context context,List<Map<Integer,Object>> mList,int countmy) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.mList=mList;
		this.countmy=countmy;
	}
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.activity_hobby_item, null);
			holder=new ViewHolder();
			holder.textView=(TextView) convertView.findViewById(R.id.tv_hobby_item);
			holder.imageView=(ImageView) convertView.findViewById(R.id.iv_hobby_duigou);
			holder.ll=(LinearLayout) convertView.findViewById(R.id.hobby_item_ll);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The position is kept on the row's tag so that the click handler and setItemViewChange1
		// can find the matching map even after the view is recycled.
		holder.ll.setTag(position);
		
		Map<Integer, Object> map=mList.get(position);
		int tag=(Integer) (map.get(0));
		String text=(String)(map.get(1));
		// Both branches refresh the icon and colour through setItemViewChange1, so a recycled row
		// never keeps the previous item's look.
		if (tag==1) {
			holder.ll.setSelected(true);
			setItemViewChange1(holder.ll);
		}else{
			holder.ll.setSelected(false);
			setItemViewChange1(holder.ll);
		}
		holder.textView.setText(text);
		
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout ll=(LinearLayout)v;
				// Only new selections are checked against the cap; deselecting is always allowed.
				if (ll.isSelected()==false) {
					if (selectNum(mList)>49) {
						UIUtils.showToast(R.string.select_content_overflow);
					}else{
						ll.setSelected(!(ll.isSelected()));
						setItemViewChange1(ll);
					}
				}else{
					ll.setSelected(!(ll.isSelected()));
					setItemViewChange1(ll);
				}
				
				
			}
			
		});
		
		return convertView;
	}
	
	
//	统计数据集中已选中的数量
	int selectNum(List<Map<Integer, Object>> mList){
		int num=0;
		// Every map must hold an Integer under key 0, or the unboxing fails.
		for (int i = 0; i < mList.size(); i++) {
			Map<Integer, Object> map=mList.get(i);
			int val=(Integer) map.get(0);
			if (val==1) {
				num+=1;
			}
		}
		return num;
	}
	
	/**
	 * Child 0 of the row must be the check icon and child 1 the TextView, and the position tag
	 * must already be set.
	 */
	void setItemViewChange1(LinearLayout ll){
		if (ll.isSelected()) {
			int position=(Integer) ll.getTag();
			Map<Integer, Object> map=mList.get(position);
			map.put(0, 1);
			ll.getChildAt(0).setVisibility(View.VISIBLE);
			((TextView) ll.getChildAt(1)).setTextColor(context.getResources().getColor(R.color.white2));
		}else{
			int position=(Integer) ll.getTag();
			Map<Integer, Object> map=mList.get(position);
			map.put(0, 0);
			((TextView) ll.getChildAt(1)).setTextColor(context.getResources().getColor(R.color.blue_sign_in));
			ll.getChildAt(0).setVisibility(View.GONE);
		}
	}
	
	public void notice(){
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView textView;
		ImageView imageView;
		LinearLayout ll;
	}

}
