/*
 * Shows a paged list of nearby people fetched from URLs.nearbyUrl and opens a person's super card
 * on tap. requestList sends the current location, login token, uid and startOffset. When the
 * success flag is set, handleResult parses the "list" array, advances startOffset by the page size
 * and either replaces or appends the adapter's rows. Pull-to-refresh and onNewIntent reset
 * startOffset to 0 before requesting the first page, while load-more keeps the offset so the next
 * slice is requested.
 */
package com.sollazo.business.ui.haveveins;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.LongClickIntersetPersonAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FangFengResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LongClickHaveveinInterestPersonActivity extends BaseActivity implements OnClickListener,XListView.IXListViewListener{
	
	public Handler handler;
	PopupWindow popupWindow;
	XListView listView;
	private LongClickIntersetPersonAdapter adapter;//有趣的人列表适配器
	public int pageCount = 2;
	public String searchKeyword = "";
	private double[] location;
	List<SearchFriends.SearchAroundData> searchResults = new ArrayList<SearchFriends.SearchAroundData>();
	List<FangFengResult.BeeMember> memberList = new ArrayList<FangFengResult.BeeMember>();
	/**
	 * Offset of the next page, counted in items returned so far; handleResult advances it.
	 */
	private int startOffset = 0; //开始
	@Override
	protected void initData() {
		setContentView(R.layout.activity_search);
		this.activity = this;
	}

	@Override
	protected void initView() {
	
		findViewById(R.id.title_back_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back_rl).setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.pull_follows);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isSuperCardEnabled()) {
					UIHelper.openGuideLead(context);
				} else {
					// Position 0 is skipped, and position p maps to entry p-1 of the backing list.
					if(position >= 1){
						//搜索结果
						if(memberList == null || memberList.size() <=0 || (searchResults != null && searchResults.size() > 0 )){
							UIHelper.openSuperCardFrom(LongClickHaveveinInterestPersonActivity.this, searchResults.get(position - 1).uid, 20);
						}else{
							UIHelper.openSuperCardFrom(LongClickHaveveinInterestPersonActivity.this, memberList.get(position -1).uid, 20);
						}
					}
				}
			}
		});
	}

	@Override
	protected void initListener() {
		adapter = new LongClickIntersetPersonAdapter(this,this);
		listView.setAdapter(adapter);
		LocationUtils.getInstance(appContext).getLatLng();
		requestList(false);// 请求有兴趣人 列表
	}

	public void requestList(final boolean loadMore) {
		location = LocationUtils.getInstance(appContext).getLocalJingWei();
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.nearbyUrl;
		LogUtils.d("ZsxActivity", "vo.requestUrl: "+vo.requestUrl);
		final HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("id", Identities.randomId());
		requestDataMap.put("apptoken", appContext.getLoginInfo().getToken());
		requestDataMap.put("uid", appContext.getLoginInfo().getUid());
		requestDataMap.put("start", startOffset);
		// getLocalJingWei is read as longitude at index 0 and latitude at index 1.
		requestDataMap.put("lng",location[0]);
		requestDataMap.put("lat",location[1]);
		// Send time in whole seconds since the epoch, as a string.
		requestDataMap.put("sendtime", System.currentTimeMillis() / 1000 + "");
		requestDataMap.put("client_info", RequestVo.getClientInfos());

		vo.requestDataMap = requestDataMap;
		requestData(vo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String result, boolean stutas) {
				try {
					if (BaseParser.parseSuccessFlag(result)) {
						// stopLoading runs here only when the success flag is set.
						listView.stopLoading();
						String listData = JSONUtils.getString(result, "list", "");
						// 处理当前需要的条目
						handleResult(listData, loadMore);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void handleResult(String result, boolean loadMore) {
		if (UIUtils.isNotNull((Object) result)) {
			//搜索结果s
			List<SearchFriends.SearchAroundData> searchList = GsonUtils.fromJson(result, new TypeToken<List<SearchFriends.SearchAroundData>>() {
			});
			// Example: offset 0 and a page of 20 give start 20 for the next load-more; an empty or
			// unparsable page leaves it unchanged.
			startOffset = startOffset + (searchList != null ? searchList.size() : 0);
			if (searchList != null && searchList.size() > 0) {
				if (loadMore) {
					searchResults.addAll(searchList);
					adapter.addPersons(searchList);
				} else {
					// A first page scrolls back to the first item after the header and replaces
					// both searchResults and the adapter's rows.
					listView.setSelectionAfterHeaderView();
					searchResults.clear();
					searchResults.addAll(searchList);
					adapter.setPersons(searchList);
				}
			} else {
				listView.stopLoading();
			}
		} else {
			listView.stopLoading();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reset before initListener so the new adapter is filled from the first page.
		startOffset = 0;
		initListener();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null)
			handler.removeMessages(1);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		// The offset reset makes the refresh fetch the first page, which handleResult then uses to
		// replace the list.
		startOffset = 0;
		requestList(false);
	}
	
	/**
	 * Keeps startOffset, so the request asks for the items after those already shown, and the
	 * results are appended.
	 */
	@Override
	public void onLoadMore() {
		// 调用刷新列表数据
		requestList(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_rl:
					finish();
				break;

			default:
				break;
		}
	}
}
