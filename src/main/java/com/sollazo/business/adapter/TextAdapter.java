/*
 * Shows a list of text lines and, by default, colours the leading name of lines shaped like "name
 * : text". The name is everything before the first " : ". A line without that separator, or one
 * that starts with it, is shown plain.
 */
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

import java.util.List;

/**
 * 文字列表；highlightName 时 " : " 之前的名字单独着色（评论行）
 */
public class TextAdapter extends BaseAdapter {
	private Context context;
	private List<String> texts;
	private boolean highlightName;

	public TextAdapter(Context context, List<String> texts) {
		// Highlighting is on unless the three-argument constructor turns it off.
		this(context, texts, true);
	}

	public TextAdapter(Context context, List<String> texts, boolean highlightName) {
		this.context = context;
		this.texts = texts;
		this.highlightName = highlightName;
	}

	@Override
	public int getCount() {
		return texts.size();
	}

	@Override
	public Object getItem(int position) {
		return texts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comments_text, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
		String text = texts.get(position);
		int nameEnd = text.indexOf(" : ");
		// A nameEnd above zero needs at least one character before " : ". For "Tom : hi" it is 3,
		// so "Tom" gets the name colour.
		if (highlightName && nameEnd > 0) {
			SpannableString ss = new SpannableString(text);
			// The span covers characters from 0 up to, but not including, nameEnd.
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comments_name)), 0, nameEnd, 33);
			textView.setText(ss);
		} else {
			textView.setText(text);
		}
		return convertView;
	}
}
