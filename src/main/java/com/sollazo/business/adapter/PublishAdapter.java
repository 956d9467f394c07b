/*
 * Lists the content blocks of a post being written, drawing each block from one shared layout as
 * either an image or a text row. The block list is held by reference and is public; setData,
 * remove and insert change it and then redraw. getItemViewType maps each block's type to a view
 * type, so recycled rows are reused only within the same kind.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;

import java.util.List;

/**
 * 发布页可拖动排序的内容块: 文字块和图片块; 类型1为图片, 2为文字, 0为其它
 */
public class PublishAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and shared with the caller, so changes made to it from outside show only after a
	 * notify call.
	 */
	public List<PublishContentInfo> data;

	public PublishAdapter(Context context, List<PublishContentInfo> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List<PublishContentInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public PublishContentInfo getContentInfo(int position) {
		return data.get(position);
	}

	public void remove(PublishContentInfo item) {
		data.remove(item);
		notifyDataSetChanged();
	}

	public void insert(PublishContentInfo item, int position) {
		data.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than every value getItemViewType returns, which go from 0 to 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		PublishContentInfoType type = PublishContentInfoType.getType(data.get(position).type);
		if (type == PublishContentInfoType.PIC) {
			return 1;
		} else if (type == PublishContentInfoType.TEXT) {
			return 2;
		}
		// Any type other than picture or text, including an unrecognised one, falls into view type
		// 0 and is drawn as text.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_publish_content, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		FrescoImageView imageView = (FrescoImageView) convertView.findViewById(R.id.image);
		// A null value shows as empty text or an empty image URL. Any other value is used through
		// its toString.
		String value = data.get(position).value == null ? "" : data.get(position).value.toString();
		if (getItemViewType(position) == 1) {
			// Visibility is set both ways on every call, so the row shows the right view whatever
			// state it was inflated or last used in.
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			FrescoImageHelper.getImage(value.startsWith("/") ? "file://" + value : value, imageView);
		} else {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
		}
		return convertView;
	}
}
