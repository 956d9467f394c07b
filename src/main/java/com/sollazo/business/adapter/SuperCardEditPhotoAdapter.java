/*
 * Edits a list of card photos. Each row shows a thumbnail, a note field, a remove button and a
 * checkbox, and index 0 is the current photo. Checking another row moves that photo to the front,
 * so list order records the choice. addPhoto, addPhotos and delePhoto do not refresh the view, so
 * callers must call notifyDataSetChanged themselves.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class SuperCardEditPhotoAdapter extends BaseAdapter {

	private List<SuperCardFirstResult.PhotoInfo> list = new ArrayList<SuperCardFirstResult.PhotoInfo>();
	private Context context;
	private InputMethodManager inputManager; 
	private LayoutInflater inflater;

	public SuperCardEditPhotoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Moves the photo to index 0 and shifts earlier entries down one; [A, B, C] with position 2
	 * becomes [C, A, B].
	 */
	private void setPhoto(int position) {// 设置常用照片
		SuperCardFirstResult.PhotoInfo photo = list.get(position);
		list.remove(position);
		list.add(0, photo);
		notifyDataSetChanged();
	}

	public void addPhoto(SuperCardFirstResult.PhotoInfo photo) {
		list.add(photo);
	}

	/**
	 * Keeps the caller's list object itself, so later changes on either side are shared.
	 */
	public void addPhotos(List<SuperCardFirstResult.PhotoInfo>photos) {
		this.list = photos;
	}
	public void delePhoto(int position) {
			list.remove(position);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SuperCardFirstResult.PhotoInfo getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate( R.layout.photo_add_brift_item, null);
		holder.img = (ImageView) view.findViewById(R.id.super_photo_addimg);
		holder.edit = (EditText) view.findViewById(R.id.super_photo_addtext);
		holder.box = (CheckBox) view.findViewById(R.id.super_photo_set);
		holder.remove = (ImageView) view.findViewById(R.id.super_photo_remove);
		view.setTag(holder);
	    // Only row 0 is shown checked. Unchecking is ignored by the listener, so only checking
	    // another row reorders.
	    if(position == 0){
	    	holder.box.setChecked(true);
	    	holder.box.setText( context.getString(R.string.save_img_to_now ));
	    }else{
	    	holder.box.setChecked(false);
	    	holder.box.setText( context.getString(R.string.save_img_to_set ));
	    }
		// Notes are capped at 18 characters. The field ignores touch focus until tapped, when the
		// click listener enables focus and shows the keyboard.
		holder.edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		String url = list.get(position).url;
		holder.edit.setFocusableInTouchMode(false);
		// The text is set before the watcher is attached, so binding does not write it back.
		holder.edit.setText(list.get(position).note);
		if (url.startsWith("http:") || url.startsWith("https:")) {
			PicassoUtils.withFace(holder.img, StringUtils.getImgUrl(url, "_s"));
		}else if(url.startsWith("file:")||url.startsWith("content:")){
			UniversalImageLoadTool.disPlayImgSmall(url, holder.img, R.drawable.ic_image_default);
		}else if(url.startsWith("/storage/")||url.startsWith("/system")){
			UniversalImageLoadTool.disPlayImgSmall("file://" + url, holder.img, R.drawable.ic_image_default);
		}
		holder.edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				EditText te = (EditText) v;
				te.setFocusableInTouchMode(true);
				te.requestFocus();
				inputManager.showSoftInput(te, 0);  
			}
		});
		holder.edit.addTextChangedListener(new MyTextWatcher(position));
		holder.remove.setTag(position);
		holder.remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tag holds the row position, unboxed here; removal rebinds all rows with new
				// positions.
				int po = (int) v.getTag();
				list.remove(po);
				notifyDataSetChanged();
			}
		});
		holder.box.setTag(position);
		holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int po = (int) buttonView.getTag();
				if (isChecked) {
					setPhoto(po);
					notifyDataSetChanged();
				}
			}
		});
		
		return view;
	}

	class ViewHolder {
		private ImageView img, remove;
		private EditText edit;
		private CheckBox box;
	}

	/**
	 * Writes each edit into the note of the PhotoInfo at the position captured at bind time; only
	 * afterTextChanged does work.
	 */
	class MyTextWatcher implements TextWatcher {// 监听文本改变
		private int po = -1;

		public MyTextWatcher(int position) {
			super();
			this.po = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			list.get(po).note = s.toString();
		}
	}
}
