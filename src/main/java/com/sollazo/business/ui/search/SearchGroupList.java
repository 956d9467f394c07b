/*
 * Shows the circles that match a search keyword passed in the "key" extra, in a pull-to-refresh
 * list whose adapter starts on an empty list. When the keyword is non-empty, startup first fills
 * the list from the last saved response file. It then requests the first page from the
 * related-group endpoint. Pull-to-refresh resets the skip offset and replaces the list, saving the
 * response as the new cache, while load-more advances the offset by one page and appends. Tapping
 * a row opens that group's detail screen, and the cancel button closes the screen.
 */
package com.sollazo.business.ui.search;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RecMoreCircleListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.group.GroupDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupList extends BaseActivity implements OnClickListener ,IXListViewListener{
	@Override
	protected void initData() {
		setContentView(R.layout.fragment_search_result_group);
		Intent intent=getIntent();
		if (intent!=null) {
			// Becomes null when the extra is absent, which initListener and both pull handlers
			// treat like an empty keyword, so no request is ever sent.
			keyword=intent.getStringExtra("key");
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.searchCircleBtn).setVisibility(View.VISIBLE);
		findViewById(R.id.searchBarCancel).setOnClickListener(this);
		((TextView)findViewById(R.id.searchBarTitle)).setText(getString(R.string.search_circles));
		listView=(XListView)findViewById(R.id.lvSearchResult);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter=new RecMoreCircleListAdapter(context, groups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position - 1 skips the list header
				DBMyCircle circle=adapter.getCircle(position-1);
				startActivity(new Intent(getApplicationContext(), GroupDetailActivity.class)
				.putExtra("gid", StringUtils.toInt(StringUtils.formatId(circle.getCid()+"")))
				.putExtra("gname", circle.getName()));
			}
		});
	}

	@Override
	protected void initListener() {
		if (keyword!=null&&!keyword.equals("")) {
			// The cache is shown first so the list is not empty while the request runs; the
			// response then replaces it, because loadGroups(false) calls setCircles.
			loadCache();
			loadGroups(false);
		}
	}
	
	private void loadCache() {
		// The file name is fixed, so it holds the last replacing response for whichever keyword
		// was searched last, not necessarily the current one.
		String json=FileUtils.read(this, Constants.GFile.getUrlsPath(this)+"/"+"searchgroup"+".data" );
		if (json!=null&&!json.equals("")) {
			if (json!=null&&!json.equals("")) {
				try {
					// The file holds a whole raw server response, so only its "data" field is
					// parsed as a list of circles; a missing field yields "" and leaves the list
					// untouched.
					String ret=JSONUtils.getString(new JSONObject(json), "data", "");
					if (StringUtils.isNotEmpty(ret)) {
						List<DBMyCircle> circles=GsonUtils.fromJson(ret,new TypeToken<List<DBMyCircle>>(){});
						if (circles!=null) {
							adapter.setCircles(circles);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private String keyword="";
	/**
	 * Sent as "skip": onRefresh resets it to 0 and onLoadMore adds pageSize before each request,
	 * so with a page size of 20, successive load-mores ask for skip 20, 40, 60.
	 */
	private int offset=0;
	RecMoreCircleListAdapter adapter;
	XListView listView;
	private List<DBMyCircle> groups = new ArrayList<DBMyCircle>();

	@SuppressWarnings("unchecked")
	private void loadGroups(final boolean refresh) {
		showProgressDialog();
		RequestVo vo=new RequestVo();
		vo.requestUrl=URLs.feedBase+"tag/relativeGroup";
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("limit", pageSize);
		map.put("skip", offset);
		map.put("keyword", keyword);
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap=map;
		requestData(vo, new DataCallback<String>() {

			@Override
			public void onResult(String jsonInfo, boolean error) {
				// The pull header and footer are released before any checks, so they also stop on an
				// error or empty response.
				listView.stopRefresh();
				listView.stopLoadMore();
				dismissProgressDialog();
				// The error flag is never read, so a failed request is handled like any response
				// whose body is empty or lacks a "data" list, and the current list stays as it is.
				if (jsonInfo != null && !jsonInfo.equals("")) {
					try {
						String ret=JSONUtils.getString(new JSONObject(jsonInfo), "data", "");
						if (StringUtils.isNotEmpty(ret)) {
							List<DBMyCircle> circles=GsonUtils.fromJson(ret,new TypeToken<List<DBMyCircle>>(){});
							if (circles!=null) {
								if (refresh) {
									adapter.addCircles(circles);
								}else {
									// Only replacing loads are cached, and the whole raw response
									// is stored, which loadCache later reads back through its
									// "data" field.
									FileUtils.writeFile(SearchGroupList.this, jsonInfo.getBytes(), Constants.GFile.getUrlsPath(SearchGroupList.this),"searchgroup" +".data", false);
									adapter.setCircles(circles);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		if (keyword!=null&&!keyword.equals("")) {
			offset=0;
			loadGroups(false);
		}
	}

	@Override
	public void onLoadMore() {
		if (keyword!=null&&!keyword.equals("")) {
			// The offset moves before the request is sent, and the callback never changes it.
			offset+=pageSize;
			loadGroups(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchBarCancel:
			finish();
			break;
		default:
			break;
		}
	}
}
