/*
 * A bottom-anchored dialog as wide as the screen that lists caller-supplied rows and reports the
 * chosen row's code through a listener. Each row is an Object array: element 0 is the label,
 * element 1 is parsed as an int and passed to the listener on tap, and an optional element 2 is a
 * color resource id. The constructor sizes and places the window. onCreate wires the list and the
 * cancel text to the sheet itself. The nested adapter reads the sheet's items list directly, so
 * items must be set before the dialog is shown.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.MyDialog;

import java.util.List;

public class ActionSheet extends Dialog implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	TextView cancelView;
	List<Object[]> items;

	/**
	 * Window placement is set here, before onCreate runs. The width comes from the display metrics
	 * so the sheet spans the full screen, and the gravity pins it to the bottom edge.
	 */
	public ActionSheet(Context context) {
		super(context, R.style.mydialogstyle);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		Window window = getWindow();
		// Clearing the decor view's padding lets the content reach the screen edges instead of
		// being inset by the theme.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = dm.widthPixels;
		window.setAttributes(wl);
	}

	public ActionSheet(Context context, List<Object[]> items,
			MyDialog.OnActionSheetSelected selectedListener) {
		this(context);
		this.items = items;
		this.selectedListener = selectedListener;
	}

	private MyDialog.OnActionSheetSelected selectedListener;

	/**
	 * Only the cancel text registers this listener, so every id falls through to dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style_of_actionsheet);

		listView = (ListView) findViewById(R.id.listViewId);
		listView.setOnItemClickListener(this);

		cancelView = (TextView) findViewById(R.id.cancelTextId);
		cancelView.setOnClickListener(this);

		SheetAdapter adapter = new SheetAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Holds the sheet rather than a copy of its list, so getCount and getView read whatever list
	 * the sheet holds when the list lays out.
	 */
	static class SheetAdapter extends BaseAdapter {

		final ActionSheet sheet;

		SheetAdapter(ActionSheet that) {
			sheet = that;
		}

		public Object[] getItemData(int position) {
			return sheet.items.get(position);
		}

		@Override
		public int getCount() {
			return sheet.items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemData(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(sheet.getContext()).inflate(
						R.layout.item_for_actionsheet, null);
			}

			TextView textView = (TextView) view.findViewById(R.id.txtId);
			textView.setText(getItemData(position)[0].toString());
			// Rows with three or more elements use element 2, cast to Integer, as a color resource
			// id. Shorter rows fall back to the default action-sheet text color.
			if(getItemData(position).length >= 3){
				textView.setTextColor(sheet.getContext().getResources()
						.getColor((Integer)getItemData(position)[2]));
			}else{
				textView.setTextColor(sheet.getContext().getResources()
						.getColor(R.color.action_sheet_default_text_color));
			}

			View representLine = view
					.findViewById(R.id.eachItemLineId);
			// Hides the divider under the last row. With 3 items, positions 0 and 1 show it and
			// position 2 does not. Both branches set visibility because row views are recycled.
			if (position == getCount() - 1) {
				representLine.setVisibility(View.GONE);
			} else {
				representLine.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The sheet is dismissed before the listener runs. Element 1 goes through toString and
		// then parseInt, so it may be an Integer or a numeric String.
		this.dismiss();
		Object[] item = (Object[]) ((Adapter) parent.getAdapter())
				.getItem(position);
		if (selectedListener != null) {
			selectedListener.onClick(Integer.parseInt(item[1].toString()));
		}
	}

}
