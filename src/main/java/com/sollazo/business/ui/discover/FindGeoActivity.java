/*
 * Lists people returned by a server query and opens a person's card when a row is tapped.
 * initListener builds one request with the device identifiers, the intent's "type" and client
 * info, and sends it to the URL from getListUrl. On reply it refills the shared geoList that the
 * adapter reads, then refreshes the adapter. Subclasses change only the endpoint, by overriding
 * getListUrl.
 */
package com.sollazo.business.ui.discover;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.FindGeoAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FindGeo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现人脉: "type" 0 附近, 1 新鲜人脉, 2 我的同行, 3 二度人脉; 点一行打开名片
 */
public class FindGeoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<FindGeo> geoList = new ArrayList<FindGeo>();
	private FindGeoAdapter adapter;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_find_geo);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_navigation)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_navi_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new FindGeoAdapter(this, geoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = getListUrl();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		params.put("type", getIntent().getIntExtra("type", 0));
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		showProgressDialog();
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean isCache) {
				dismissProgressDialog();
				// An empty reply keeps the rows already shown.
				if (TextUtils.isEmpty(data)) {
					return;
				}
				List<FindGeo> list = GsonUtils.fromJson(JSONUtils.getString(data, "list", ""),
						new TypeToken<List<FindGeo>>() {
						});
				// Rows are replaced only when the "list" field parses to a list; a missing or
				// unparsable field leaves the old rows.
				if (list != null) {
					geoList.clear();
					geoList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Endpoint hook; OneKeyJIYU overrides it to query another URL with the same parameters and
	 * parsing.
	 */
	protected String getListUrl() {
		return URLs.relativeUrl;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes geoList directly because the adapter was built on that same list.
		UIHelper.openSuperCard(this, geoList.get(position).id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_navi_back) {
			finish();
		}
	}
}
