package com.sollazo.business.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchCommendResult$ContentInfo$Comments;

import java.util.List;

/**
 * comments must not be null, because getCount and getItem read it directly.
 */
public class UserDynamicMtthod$TextAdapter extends BaseAdapter {

	Context context;
	List<SearchCommendResult$ContentInfo$Comments> comments;
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused.
		View view=LayoutInflater.from(context).inflate(R.layout.item_comments_text, null);
		TextView tv_text=(TextView)view.findViewById(R.id.tv_text);
		SearchCommendResult$ContentInfo$Comments comment=comments.get(position);
		// The length includes the colon, so the colon takes the name color too. A null name shows
		// as "null:".
		int namelength=(comment.c_name+":").length();
		SpannableString ss = new SpannableString(comment.c_name+":"+ comment.text);
		// 评论者名字单独着色
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comments_name)),0, namelength, 33);  
		tv_text.setText(ss);
		return view;
	}

}
