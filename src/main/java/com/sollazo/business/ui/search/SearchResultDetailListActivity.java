/*
 * Shows a paged list of users fetched from one of several server endpoints, chosen by the integer
 * "from" extra of the launching intent. applyIntent sets the endpoint path, source type and paging
 * mode, shows any cached response from a file, then calls requestData. Each response is passed to
 * handleResult, and first-page responses are also written back to that cache file. In keyword mode
 * (from 0) the first response is unpaged and carries a summary header with a group count, tags and
 * users, built by showHeader; later pages come from another path as plain user lists. Other
 * sources page by skip and pageSize, and refreshList keeps the adapter and listUsers in step for
 * item clicks.
 */
package com.sollazo.business.ui.search;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SearchUsersAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchResultBean;
import com.sollazo.business.bean.SearchResultBean.SearchResultUsers;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.widget.MyLinkedView;
import com.sollazo.business.widget.ToastHelper;
import com.sollazo.business.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果详情列表
 */
public class SearchResultDetailListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	XListView listView;
	InputMethodManager imm;
	private TextView groupCountText;
	private TextView titleText;
	private MyLinkedView tagsView;
	private View headerView;
	int skip = 0;// 为 -1 时请求不分页
	/**
	 * Sent as "searchfrom" only in keyword mode, and read from the "fromtag" extra only when from
	 * is 0.
	 */
	private int fromTag = 0;
	String keyword;
	String apiPath;
	/**
	 * Passed to UIHelper.openSuperCardFrom when a user row is tapped; applyIntent sets it per
	 * source, e.g. 5 for from 2.
	 */
	int sourceType = 0;
	int from = 0;// 搜索来源
	private List<String> searchHistory = new ArrayList<String>();
	EditText searchEdit;
	/**
	 * Holds only the latest batch parsed from a response, which refreshList then appends or swaps
	 * in.
	 */
	List<SearchResultUsers> resultUsers = new ArrayList<SearchResultUsers>();
	SearchUsersAdapter searchUsersAdapter;
	private String title;
	private String type;
	/**
	 * Accumulates every user currently shown and is cleared on any non-more load; item clicks
	 * index into it.
	 */
	List<SearchResultUsers> listUsers = new ArrayList<SearchResultUsers>();
	/**
	 * Records whether headerView is attached, so handleResult can detach it when a non-keyword
	 * response arrives.
	 */
	private boolean isAddHeaderView = false;

	@Override
	protected void initData() {
		setContentView(R.layout.search_resutl_detail_list);

	}

	@Override
	protected void initView() {
		findViewById(R.id.tenTitle).setOnClickListener(this);
		findViewById(R.id.topRight1).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.topRight1)).setText(getString(R.string.search));

		titleText = (TextView) findViewById(R.id.tv_tab_section_title);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		listView = (XListView) findViewById(R.id.search_result_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		searchUsersAdapter = new SearchUsersAdapter(this, keyword);
		if (from != 0)
			listView.setAdapter(searchUsersAdapter);

		searchEdit = (EditText) findViewById(R.id.search_edittext);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.cancel_edit).setOnClickListener(this);
		searchEdit.setOnClickListener(this);

		searchEdit.setHint("找人");
		searchEdit.setText(InfoMethod.nullToEmpty(keyword));
		searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				48) });

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL also covers an Enter key press. A non-empty query switches back to
				// keyword search with skip -1 so the first page is unpaged; an empty one still
				// consumes the action but sends nothing.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					String content = searchEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(content)) {
						keyword = content;
						saveSearchHistory(keyword);
						apiPath = "tag/search";
						skip = -1;
						searchUsersAdapter.setKeyword(keyword);
						imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
								0);
						requestData(false);
					}
					return true;
				}
				return false;
			}
		});
		imm.hideSoftInputFromWindow(searchEdit
				.getWindowToken(), 0);

		searchEdit.addTextChangedListener(new InfoMethod().new searchTextWatcher(findViewById(R.id.cancel_edit)));

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
				// Prefetches when the first visible row reaches half a page past skip, e.g. with
				// skip 0 and a pageSize of 20, when row 10 scrolls to the top.
				if (firstVisibleItem == skip + pageSize / 2) {
					onLoadMore();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Positions include header rows: one is subtracted by default and two in keyword
				// mode, where showHeader adds the summary header, so position 2 in keyword mode
				// maps to listUsers[0]. Out-of-range indexes, such as header taps, are ignored.
				int index = position - 1;
				if (from == 0) {
					index = position - 2;
				}
				if (index >= 0 && index < listUsers.size()) {
					UIHelper.openSuperCardFrom(SearchResultDetailListActivity.this, listUsers
							.get(index).id + "", sourceType);
				}
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			applyIntent(intent);
		}
	}

	/**
	 * Called from initView and onNewIntent, so a reused instance is fully reconfigured for the new
	 * source and keyword before it reloads.
	 */
	private void applyIntent(Intent intent) {
		this.keyword = intent.getStringExtra("key");
		this.from = intent.getIntExtra("from", 0);
		title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		// Keyword mode starts unpaged (skip -1) and shows the search bar; every other source
		// starts at skip 0 and shows the title bar instead.
		if (from == 0) {
			fromTag = intent.getIntExtra("fromtag", 0);
			skip = -1;
			findViewById(R.id.headerView).setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).setVisibility(View.GONE);
		} else {
			skip = 0;
			findViewById(R.id.headerView).setVisibility(View.GONE);
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		}
		switch (from) {
		case 0:// keyword跟搜索界面搜索
			sourceType = 1;
			apiPath = "tag/search";

			// Loads the stored history as a JSON string list keyed by deviceId, so
			// saveSearchHistory prepends to the saved entries rather than to an empty list.
			String tempStr = (String) FileUtils.SharePrefrenceUtil.get(SearchResultDetailListActivity.this,
							deviceId + "SearchHistoryActivity",
					"");
			if (tempStr != null && !tempStr.equals("")) {
				searchHistory = GsonUtils.fromJson(tempStr,
						new TypeToken<List<String>>() {
                        });

			}
			listView.setPullRefreshEnable(false);
			break;
		case 1:// 热门标签达人
			sourceType = 3;
			apiPath = "user/hotUser";
			break;
		case 2:// 话题可能感兴趣的人
			sourceType = 5;
			apiPath = "tag/interestedPerson";
			break;
		case 3:// 人寻人
			apiPath = "tag/relative";
			sourceType = 1;
			break;
		case 4:// 机友同在
			sourceType = 8;
			apiPath = "tag/friendsTogether";
			break;
		case 5:// 同标签的人
			sourceType = 7;
			apiPath = "tag/commonTagPeople";
			break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);

		}
		// For from 4 and 5 a fixed title overrides any "title" extra set just above.
		switch (from) {
		case 4:
			titleText.setText("机友同在");
			break;
		case 5:
			titleText.setText("同标签的人");

			break;


		}
		searchEdit.setText(keyword);

		// The cached copy is shown first and is then replaced by the fresh response that
		// requestData loads.
		loadCachedResult();
		requestData(false);
	}

	/**
	 * Keeps the newest query first: an existing key is moved to the front, and a new key is
	 * inserted at index 0. Storage is written only in the new-key branch.
	 */
	private void saveSearchHistory(String key) {
		if (key != null && !key.equals("")) {
			if (searchHistory.contains(key)) {
				searchHistory.remove(key);
				searchHistory.add(0, key);
			} else {
				searchHistory.add(0, key);
				FileUtils.SharePrefrenceUtil.put(SearchResultDetailListActivity.this,
						deviceId + "SearchHistoryActivity",
						GsonUtils.toJson(searchHistory));
			}
		}
	}

	/**
	 * Only responses with success == 1 change the list. The unpaged keyword response uses the
	 * header format; every other response uses the plain UsersBean format.
	 */
	private void handleResult(String resultStr, boolean isMore) {
		if (from == 0 && skip == -1) {
			SearchResultBean searchResultBean = GsonUtils.fromJson(resultStr,
					SearchResultBean.class);
			if (searchResultBean != null && searchResultBean.success == 1) {
				showHeader(isMore, searchResultBean);
			}

		} else {
			// Drops the summary header once a non-keyword source is shown, e.g. after onNewIntent
			// switched from 0 to 2.
			if (from != 0) {
				if (isAddHeaderView) {
					listView.removeHeaderView(headerView);
					isAddHeaderView = false;
					headerView = null;
				}
			}
			UsersBean usersBean = GsonUtils.fromJson(resultStr,
					UsersBean.class);
			if (usersBean != null && usersBean.success == 1) {
				int hasMore = usersBean.hasmore;
				resultUsers = usersBean.data;
				refreshList(isMore);
			}

		}

	}

	/**
	 * isMore appends the batch to both the adapter and listUsers; otherwise both are replaced. The
	 * adapter is attached here if nothing has attached it yet.
	 */
	private void refreshList(boolean isMore) {
		if (isMore) {
			searchUsersAdapter.addSearchResults(resultUsers);
		} else {
			searchUsersAdapter.setSearchResults(resultUsers);
			listUsers.clear();
		}
		listUsers.addAll(resultUsers);

		if (listView.getAdapter() == null) {
			listView.setAdapter(searchUsersAdapter);
		} else {
			searchUsersAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The header is inflated and added only once, while its views are still null, and is reused on
	 * later calls. The adapter is set again after addHeaderView so the list shows the header above
	 * the rows.
	 */
	private void showHeader(boolean isMore,
            SearchResultBean searchResultBean) {
		if (headerView == null || groupCountText == null
				|| tagsView == null) {
			headerView = LayoutInflater.from(this).inflate(
					R.layout.dynamic_user_search_layout, null);
			groupCountText = (TextView) headerView
					.findViewById(R.id.countText);
			tagsView = (MyLinkedView) headerView
					.findViewById(R.id.tagsView);
			headerView.findViewById(R.id.groupCountLayout)
					.setOnClickListener(this);
			headerView.findViewById(R.id.tagsLayout).setOnClickListener(this);
			headerView.findViewById(R.id.tagsButton).setOnClickListener(this);

			listView.addHeaderView(headerView);
			isAddHeaderView = true;
			listView.setAdapter(searchUsersAdapter);
		}
		// The group row is shown only for a positive count, and tapping it opens SearchGroupList
		// with the current keyword.
		if (searchResultBean.groupCount > 0) {
			groupCountText.setText(searchResultBean.groupCount + "");
			headerView.findViewById(R.id.groupCountLayout).setVisibility(
					View.VISIBLE);
		} else {
			headerView.findViewById(R.id.groupCountLayout).setVisibility(
					View.GONE);

		}
		if (searchResultBean.tags != null && searchResultBean.tags.size() > 0) {
			new InfoMethod().showSearchTagsWithLimit(SearchResultDetailListActivity.this, tagsView,
					searchResultBean.tags, 1);
			headerView.findViewById(R.id.tagsLayout).setVisibility(
					View.VISIBLE);
		} else {

			headerView.findViewById(R.id.tagsLayout).setVisibility(View.GONE);

		}

		if (searchResultBean.users != null) {
			resultUsers = searchResultBean.users;
		}
		refreshList(isMore);
	}

	private void requestData(final boolean isMore) {
		// An empty keyword in keyword mode only shows the hint toast, so no request is made.
		if ((from == 0) && (keyword == null || keyword.equals(""))) {
			ToastHelper.makeToastText(SearchResultDetailListActivity.this, getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		double[] loc = LocationUtils.getInstance(SearchResultDetailListActivity.this).getLocalJingWei();
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.feedBase + apiPath;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		// With skip -1 neither limit nor skip is sent, which is how the first keyword request asks
		// for an unpaged result.
		if (skip >= 0) {
			map.put("limit", pageSize);
			map.put("skip", skip);
		}
		if (from == 0) {
			map.put("searchfrom", fromTag);
		}
		if (from == 0 || from == 3) {// keyword搜索
			map.put("keyword", keyword);
		}

		if (from == 3) {
			map.put("type", type);
		}

		if (from != 4) {// 机友同在不传经纬度
			map.put("latlng", loc[1] + "," + loc[0]);
		}
		if (from == 5 || from == 4 || from == 3) {// 同标签的人和机友同在和人搜索
			map.put("tagName", keyword);
		}
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {
			@Override
			public void onResult(String resultStr, boolean success) {
				// Loading stops on every callback, including empty or failed responses.
				listView.stopLoading();
                if (resultStr != null && !resultStr.equals("")) {
                    // Only first-page responses are cached, in a file prefixed with the source,
                    // e.g. "2searchresult.data" for from 2; loadCachedResult reads the same name.
                    if (!isMore) {
                        FileUtils.writeFile(SearchResultDetailListActivity.this,
								resultStr.getBytes(),
                                Constants.GFile.getUrlsPath(SearchResultDetailListActivity.this),
								from+"searchresult" + ".data",
								false);
                    }
                    handleResult(resultStr, isMore);
                }

			}
		});
	}

	private void loadCachedResult() {
		// The cache is read only while skip still holds the starting value for the current mode,
		// i.e. -1 for keyword search and 0 otherwise.
		if ((skip == -1 && from == 0)
				|| (skip == 0 && from != 0)) {
			String cacheStr = FileUtils.read(
					SearchResultDetailListActivity.this,Constants.GFile.getUrlsPath(SearchResultDetailListActivity.this)+"/"+
							from+"searchresult" + ".data");
			if (cacheStr != null && !cacheStr.equals("")) {
				handleResult(cacheStr, false);

			}
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onRefresh() {
		// Refresh resets to the first-page state; keyword mode also returns to the tag/search path
		// that onLoadMore may have changed.
		if (from == 0) {
			skip = -1;
			apiPath = "tag/search";
		} else {
			skip = 0;
		}
		requestData(false);
	}

	@Override
	public void onLoadMore() {
		if (from != 0) {
			skip += pageSize;
		} else {
			// The first load-more after an unpaged keyword result switches to tag/relativePeople
			// and starts skip after the rows already shown: -1, then 0, then plus the count, e.g.
			// 15 shown users give skip 15. Later pages add pageSize.
			if (skip == -1) {
				apiPath = "tag/relativePeople";
				skip++;
				skip += searchUsersAdapter.getCount();
			} else {
				skip += pageSize;
			}

		}
		requestData(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tenTitle:
			this.finish();
			break;
		case R.id.search_edittext:
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			imm.showSoftInput(searchEdit, 0);
			break;

		// Clearing also empties keyword, so a later keyword-mode request shows the hint toast
		// instead of being sent.
		case R.id.cancel_edit:
			searchEdit.setText("");
			keyword = "";
			break;
		case R.id.cancel:
			this.finish();
			break;
		case R.id.groupCountLayout:
			startActivity(new Intent(SearchResultDetailListActivity.this,
					SearchGroupList.class).putExtra("key", keyword));
			break;
		case R.id.tagsButton:
		case R.id.tagsLayout:
			startActivity(new Intent(SearchResultDetailListActivity.this,
					SearchHotTagActivity.class).putExtra("from", 1)
					.putExtra("key", keyword));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntent(intent);
	}

	/**
	 * Gson target for plain user-list responses; success must be 1 for data to be used.
	 */
	public class UsersBean implements Serializable{
		public int success;
		public int hasmore;
		public List<SearchResultUsers> data;
	}

}
