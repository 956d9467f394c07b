/*
 * Searches posts by keyword on the server and shows the results in a list that loads more as the
 * user scrolls, opening a post when one is tapped. A search starts from the "keyword" intent extra
 * in initListener or from the input's editor action; both reset the paging cursor and then call
 * search. onLoadMore advances the cursor to the end of the current list. The response callback
 * then clears or appends to dynamicList and refreshes UserAdapter. The keyword, the cursor (skip,
 * lastIndexId) and dynamicList are shared among these paths, and UserAdapter reads dynamicList
 * through its activity reference.
 */
package com.sollazo.business.ui.search;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDynamicActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CodePullHandler {

	private RelativeLayout topLayout;
	private ImageView backButton;
	private RelativeLayout resultLayout;
	private TextView titleText;
	private RelativeLayout emptyLayout;
	private ImageView clearButton;
	EditText searchInput;
	PtrListLayout refreshLayout;
	UserAdapter adapter;
	private ListView listView;
	/**
	 * Backing data for UserAdapter. It is cleared only when a successful response arrives for a
	 * first page (skip 0); every other successful page is appended.
	 */
	List<DynamicInfo> dynamicList = new ArrayList<DynamicInfo>();
	String keyword = "";
	/**
	 * Paging cursor sent with every request: "0" and 0 mean the first page, and onLoadMore sets
	 * both from the current list.
	 */
	String lastIndexId = "0";
	int skip = 0;

	@Override
	protected void initData() {
		setContentView(R.layout.search_user_layout);
	}

	/**
	 * An empty keyword sends no request, so neither refreshComplete nor loadMoreFinish is called
	 * for it; deviceId and channelId are inherited from BaseActivity.
	 */
	private void search(String keyword) {
		if (!StringUtils.isEmpty(keyword)) {
			hideKeyboard();
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.feedBase + "search/feed/moment";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("uid", deviceId);
			paramsMap.put("apptoken", channelId);
			paramsMap.put("client_info", RequestVo.getClientInfos());
			paramsMap.put("keyword", keyword);
			paramsMap.put("skip", skip);
			paramsMap.put("lastIndexId", lastIndexId);
			requestVo.requestDataMap = paramsMap;
			requestData(requestVo, new DataCallback<String>() {
				@Override
				public void onResult(String result, boolean isCacheData) {
					// Called before any parsing so the layout's indicator stops even for a null,
					// unparsable or unsuccessful response.
					refreshLayout.refreshComplete();
					// Stays false unless success is 1 and "hasmore" is 1, so any failed response
					// tells the layout there is nothing more to load.
					boolean hasMore = false;
					if (result != null) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.optInt("success") == 1) {
								// Clearing only inside the success branch keeps old results
								// visible until a new first page arrives; for example, with 20
								// items loaded, a load-more request sends skip 20 and the new
								// items land at positions 20 onward.
								if (skip == 0) {
									dynamicList.clear();
								}

								hasMore = object.optInt("hasmore") == 1;
								JSONArray array = object.optJSONArray("data");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.optJSONObject(i);
										// Each array element is turned back into a JSON string and
										// parsed by Gson into a DynamicInfo.
										DynamicInfo dynamicInfo = GsonUtils.fromJson(
												json.toString(),
												DynamicInfo.class);
										dynamicList.add(dynamicInfo);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs for every callback, including failures, so the list always reflects
					// dynamicList.
					adapter.notifyDataSetChanged();
					refreshLayout.loadMoreFinish(false, hasMore);
				}
			});
		}
	}

	private void hideKeyboard() {
		// Focus is cleared before the keyboard is hidden.
		searchInput.clearFocus();
		hideSoftKeyboard(searchInput);
	}

	@Override
	protected void initView() {
		findViews();
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action triggers this, because actionId and event are not checked; the
				// keyword is trimmed and then shared with onLoadMore.
				keyword = searchInput.getText().toString().trim();
				if (!StringUtils.isEmpty(keyword)) {
					resultLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					titleText.setText("动态");
				}
				// Paging resets even for an empty keyword, but search then returns without a
				// request.
				lastIndexId = "0";
				skip = 0;
				search(keyword);
				return true;
			}
		});
		searchInput.setHint("搜索动态");
		refreshLayout.setPullHandler(this);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initListener() {
		if (getIntent() != null) {
			keyword = getIntent().getStringExtra("keyword");
		}
		// The adapter is created once and attached to listView, which must already be set by
		// findViews in initView.
		if (adapter == null) {
			adapter = new UserAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// With no keyword, the empty layout is shown and focus and the keyboard are posted 100 ms
		// later on the app's main handler, so they run after this setup returns.
		if (StringUtils.isEmpty(keyword)) {
			emptyLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					searchInput.requestFocus();
					showSoftKeyBoard(searchInput);
				}
			}, 100);
		} else {
			resultLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			titleText.setText("动态");
			lastIndexId = "0";
			skip = 0;
			search(keyword);
		}
	}

	public void findViews() {
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		backButton = (ImageView) findViewById(R.id.search_back_btn);
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
		titleText = (TextView) findViewById(R.id.title_txt);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		clearButton = (ImageView) findViewById(R.id.clear_btn);
		searchInput = (EditText) findViewById(R.id.search_input);
		refreshLayout = (PtrListLayout) findViewById(R.id.ptr_layout);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyboard();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks the item up by raw position; this list adds no header rows.
		DynamicInfo feed = (DynamicInfo) ((Adapter) parent.getAdapter())
				.getItem(position);
		UIHelper.openDynamic(activity, feed);
	}

	/**
	 * Holds no data of its own and reads the activity's dynamicList for the count and items;
	 * getItemId is always 0.
	 */
	class UserAdapter extends BaseAdapter {
		final SearchDynamicActivity activity;

		UserAdapter(SearchDynamicActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.dynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.dynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are reused as they are; every row must be a ListCell because of
				// the cast below, and the inflation context is the inherited activity field.
				convertView = LayoutInflater
						.from(activity.activity)
						.inflate(R.layout.dynamic_cell_layout_middle, null);
			}
			((ListCell) convertView).bindData(getItem(position), position,
					UserAdapter.this);
			return convertView;
		}
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// Example: 20 items whose last id is 857 give lastIndexId "857" and skip 20; an empty list
		// falls back to first-page values.
		if (dynamicList.size() > 0) {
			lastIndexId = "" + dynamicList.get(dynamicList.size() - 1).id;
			skip = dynamicList.size();
		} else {
			lastIndexId = "0";
			skip = 0;
		}
		search(keyword);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

	}

	/**
	 * Always false, so the pull-to-refresh gesture never starts and onRefreshBegin does nothing;
	 * only load-more paging is active.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return false;
	}
}
