/*
 * Search home screen. One keyword is sent to four endpoints at once (friends, other users,
 * moments, skills), and the results are shown as grouped sections. Each reply fills its own slot
 * in results. refreshItems then rebuilds the flat items/itemTypes pair from all four slots, adding
 * per group a header row, up to three result rows and a "more" row. SearchAdapter uses itemTypes
 * as the ListView view type. It picks a layout from it, and each inflated layout is a ListCell
 * that binds the row object.
 */
package com.sollazo.business.ui.search;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索首页: 一个关键字同时搜好友、其他人、动态、技能, 每类列出前3条, 多于3条时显示"更多"
 */
public class SearchMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Header row data for one group: its icon, its label and the total number of hits.
	 */
	public static class TitleObj {
		public int iconResId;
		public String title;
		public int count;
	}

	/**
	 * Footer row data for one group: the group type, the keyword it was found with and the total
	 * number of hits.
	 */
	public static class MoreObj {
		public int type;
		public String keyword;
		public int count;
	}

	/**
	 * These four arrays run in parallel and are indexed by type - 1. For example, type 3 uses
	 * "search/feed/moment", "动态", the dynamic icon and the middle dynamic cell.
	 */
	private static final String[] PATHS = {"search/user/friend", "search/user/other", "search/feed/moment", "search/feed/skill"};
	private static final String[] TITLES = {"好友", "其他人", "动态", "技能"};
	private static final int[] ICONS = {R.drawable.icon_search_contact, R.drawable.icon_search_user,
			R.drawable.icon_search_dynamic, R.drawable.icon_search_technical};
	private static final int[] ROW_LAYOUTS = {R.layout.main_listitem, R.layout.main_listitem,
			R.layout.dynamic_cell_layout_middle, R.layout.cell_hot_skills};

	private EditText searchInput;
	private ListView listView;
	private View emptyLayout;
	private String keyword = "";

	/** 每类的搜索结果, 下标 = 类型 - 1 */
	private List<List<Object>> results = new ArrayList<List<Object>>();
	/** 列表的行和行的类型(0 标题, 1~4 结果, 5 更多) */
	private List<Object> items = new ArrayList<Object>();
	private List<Integer> itemTypes = new ArrayList<Integer>();
	private SearchAdapter adapter;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_main_search);
		// One empty list per endpoint must exist before any search, because search and the
		// callbacks read results.get(type - 1).
		for (int i = 0; i < PATHS.length; i++) {
			results.add(new ArrayList<Object>());
		}
	}

	@Override
	protected void initView() {
		searchInput = (EditText) findViewById(R.id.search_input);
		listView = (ListView) findViewById(R.id.list_view);
		emptyLayout = findViewById(R.id.empty_hint_layout);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(searchInput.getText().toString().trim());
				return true;
			}
		});
		adapter = new SearchAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		// The focus and keyboard request is delayed 100 ms after setup.
		AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				searchInput.requestFocus();
				showSoftKeyBoard(searchInput);
			}
		}, 100);
	}

	private void search(String key) {
		// An empty keyword is ignored, and the previous results stay on screen.
		if (StringUtils.isEmpty(key)) {
			return;
		}
		// keyword is updated before the requests go out, so each callback can tell whether it
		// still matches the current search.
		keyword = key;
		searchInput.clearFocus();
		hideSoftKeyboard(searchInput);
		for (int i = 0; i < PATHS.length; i++) {
			results.get(i).clear();
			requestType(i + 1, key);
		}
		// Redrawing right after clearing removes the old sections, so the empty hint shows until
		// the first reply arrives.
		refreshItems();
	}

	private void requestType(final int type, final String key) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.feedBase + PATHS[type - 1];
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", deviceId);
		params.put("apptoken", channelId);
		params.put("client_info", RequestVo.getClientInfos());
		params.put("keyword", key);
		params.put("skip", 0);
		params.put("lastIndexId", "0");
		requestVo.requestDataMap = params;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCache) {
				// 回来时关键字已经换了, 这次结果作废
				if (result == null || !key.equals(keyword)) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.optJSONArray("data");
					if (object.optInt("success") == 1 && array != null) {
						// The group's list is replaced only on a reply with success 1 and a data
						// array.
						List<Object> list = results.get(type - 1);
						list.clear();
						for (int i = 0; i < array.length(); i++) {
							String json = array.optJSONObject(i).toString();
							// Types 1 and 2 hold User objects, and types 3 and 4 hold DynamicInfo.
							// onItemClick casts on this split.
							list.add(type <= 2 ? GsonUtils.fromJson(json, User.class)
									: GsonUtils.fromJson(json, DynamicInfo.class));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is rebuilt even after a failed or unsuccessful reply, so the other
				// groups stay up to date.
				refreshItems();
			}
		});
	}

	/**
	 * Groups with no hits add no rows at all. For example, 5 friends, 0 others and 2 moments give
	 * 10 rows: title(5), 3 friends, more(5), title(2), 2 moments, more(2).
	 */
	private void refreshItems() {
		items.clear();
		itemTypes.clear();
		for (int type = 1; type <= PATHS.length; type++) {
			List<Object> list = results.get(type - 1);
			if (list.isEmpty()) {
				continue;
			}
			TitleObj title = new TitleObj();
			title.iconResId = ICONS[type - 1];
			title.title = TITLES[type - 1];
			title.count = list.size();
			addItem(title, 0);
			for (int i = 0; i < list.size() && i < 3; i++) {
				addItem(list.get(i), type);
			}
			MoreObj more = new MoreObj();
			more.type = type;
			more.keyword = keyword;
			more.count = list.size();
			addItem(more, 5);
		}
		// The empty hint shows only when every group is empty.
		emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every row goes through here, so items and itemTypes always have the same length and share
	 * indexes.
	 */
	private void addItem(Object item, int type) {
		items.add(item);
		itemTypes.add(type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = items.get(position);
		// Title rows (0) and more rows (5) fall to the default case and do nothing on a tap.
		switch (itemTypes.get(position)) {
			case 1:
			case 2:
				UIHelper.openSuperCard(this, ((User) item).getUid());
				break;
			case 3:
				UIHelper.openDynamic(this, (DynamicInfo) item);
				break;
			case 4:
				// A skill row opens the tryst detail screen, while a moment row opens the dynamic
				// screen.
				NavigationUtil.startTrystDetail(this, (DynamicInfo) item);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideSoftKeyboard(searchInput);
	}

	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Six types cover the values 0 to 5 used in itemTypes. Every value getItemViewType returns
		 * must be below this count.
		 */
		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			return itemTypes.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The layout is picked only when inflating. A recycled view arrives with the same view
			// type, so its layout already fits.
			if (convertView == null) {
				int type = getItemViewType(position);
				// Type 0 uses the title cell, type 5 the more cell, and types 1 to 4 use
				// ROW_LAYOUTS[type - 1].
				int layout = type == 0 ? R.layout.cell_search_title
						: type == 5 ? R.layout.cell_search_more : ROW_LAYOUTS[type - 1];
				convertView = LayoutInflater.from(SearchMainActivity.this).inflate(layout, parent, false);
			}
			((ListCell) convertView).bindData(getItem(position), position, this);
			return convertView;
		}
	}
}
