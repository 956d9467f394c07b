/*
 * Shows search keywords in one of two layouts chosen by the "item" argument. For item 0, a left
 * ListView lists category names and a three-column grid shows the keywords of the selected
 * category, and picking a category swaps the grid's data. For item 1, the list is hidden and a
 * four-column grid shows a flat string list. Tapping a keyword starts SearchFriendsActivity with
 * it. MyAdapter renders both the category rows (tag 0) and the keyword cells (tag 1) and tracks
 * one highlighted position, which updateData clears.
 */
package com.sollazo.business.ui.square.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UsersFragment extends Fragment {

	/**
	 * adapter feeds the keyword grid in both modes; adapterItem feeds the category list and is
	 * created only for item 0.
	 */
	private MyAdapter adapter;
	private MyAdapter adapterItem;
	/**
	 * Chooses the layout and the search type sent when a keyword is tapped.
	 */
	private int item;
	/**
	 * Categories for item 0, each with a display name and its list of keywords.
	 */
	private ArrayList<SearchActivity.SeachKeyBean.UserSearch> list2 = new ArrayList<SearchActivity.SeachKeyBean.UserSearch>();
	private Context context;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// A missing "item" key reads as 0, which gives the two-pane layout.
		item = bundle.getInt("item");
		context = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.squar_user_fragment, container,
				false);
		ListView listView = (ListView) view.findViewById(R.id.search_list);
		GridView gridView = (GridView) view.findViewById(R.id.search_list_item);
		adapter = new MyAdapter(1, context);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectColor(position);
				// Item 1 searches with type "busi"; any other item uses "user".
				String type = "user";
				if (item == 1) {
					type = "busi";
				} 
				context.startActivity(new Intent(context,SearchFriendsActivity.class)
					.putExtra("title", (String) adapter.getItem(position))
					.putExtra("type", type)
					.putExtra("key", (String) adapter.getItem(position))
					.putExtra("from", "super")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));	
			}
		});
		// An item other than 0 or 1 leaves the grid without data.
		switch (item) {
		case 0:
			gridView.setNumColumns(3);
			listView.setVisibility(View.VISIBLE);
			adapterItem = new MyAdapter(0, context);
			listView.setAdapter(adapterItem);
			// For item 0 the "data" entry is a parcelable list whose first element is itself the
			// category list, hence the unchecked cast of list.get(0).
			ArrayList list = bundle.getParcelableArrayList("data");
			list2 = (ArrayList<SearchActivity.SeachKeyBean.UserSearch>) list.get(0);
			if (list2 != null) {
				ArrayList<String> title = new ArrayList<String>();
				for (int i = 0; i < list2.size(); i++) {
					// Only the names go to the left list; the keywords stay in list2 and reach the
					// grid when a category is selected.
					title.add(list2.get(i).name);
				}
				adapterItem.updateData(title);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// list2 is indexed by position directly, since no header is added to this
					// list.
					adapter.updateData(list2.get(position).value);
					adapterItem.setSelectColor(position);
				}
			});

			// The first category is preselected when `list2` has at least one entry.
			if (list2 != null && !list2.isEmpty()) {
				adapter.updateData(list2.get(0).value);
				adapterItem.setSelectColor(0);
			}
			break;

		case 1:
			gridView.setNumColumns(4);
			listView.setVisibility(View.GONE);
			List<String> data = bundle.getStringArrayList("data");
			if (data != null) {
				adapter.updateData(data);
			}
			break;
		}

		return view;
	}

	public class MyAdapter extends BaseAdapter {
		private Context mcontext;
		private List<String> dataList = new ArrayList<String>();
		/**
		 * Highlighted position, where -1 means none; updateData resets it, so each new data set
		 * starts unselected.
		 */
		private int posi = -1;
		/**
		 * 0 styles tall category rows with a selection colour, and 1 styles compact keyword cells.
		 */
		private int tag = -1;

		public MyAdapter(int tag, Context con) {
			this.tag = tag;
			this.mcontext = con;
		}

		public void updateData(List<String> data) {
			posi = -1;
			dataList.clear();
			// Items are copied into the adapter's own list; data must not be null, which is why
			// callers check it first.
			dataList.addAll(data);
			this.notifyDataSetChanged();
		}

		public void setSelectColor(int po) {
			posi = po;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call inflates a fresh row and styles it fully.
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.text_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.text_item_content);
			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
			// Rows are 50dp high in the category list and 30dp in the keyword grid.
			if (tag == 0) {
				layoutParams.height = DeviceInfoUtils.dip2px(mcontext, 50);
			} else {
				layoutParams.height = DeviceInfoUtils.dip2px(mcontext, 30);
			}

			textView.setLayoutParams(layoutParams);
			textView.setText(dataList.get(position));
			textView.setTextSize(13);
			textView.setSingleLine();
			// The text view takes its pressed and selected state from the row, so state-based
			// backgrounds respond to taps anywhere on the cell.
			textView.setDuplicateParentStateEnabled(true);
			if (tag == 0) {
				// 左边点击效果
				if (position == posi) {
					textView.setTextColor(mcontext.getResources().getColor(
							R.color.white));
					textView.setBackgroundColor(mcontext.getResources()
							.getColor(R.color.chen_search_left_blue));
				} else {
					textView.setTextColor(mcontext.getResources().getColor(
							R.color.chen_search_left_text));
					textView.setBackgroundColor(mcontext.getResources()
							.getColor(R.color.chen_search_left_gray));
				}
			} else if (tag == 1) {
				// Keyword cells get 15 px side padding, a trailing ellipsis for long text and a
				// drawable background; their text colour is the same whether or not the cell is
				// selected.
				textView.setPadding(15, 0, 15, 0);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setBackgroundResource(R.drawable.chen_search_text);
				if (position == posi) {
					textView.setTextColor(mcontext.getResources().getColor(
							R.color.chen_search_left_text));
				} else {
					textView.setTextColor(mcontext.getResources().getColor(
							R.color.chen_search_left_text));
				}
			}
			return view;
		}

	}
}
