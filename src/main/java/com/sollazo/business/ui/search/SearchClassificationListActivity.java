/*
 * Shows the people found for one category. The title, type and name extras come from the caller,
 * and an optional cid narrows the search to one group. initListener sends a single first-page
 * request to search/user/all. On success the callback replaces users and refreshes UserAdapter,
 * and tapping a row opens that user's card.
 */
package com.sollazo.business.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 某个分类下的人: title 分类名称, type 分类类型, name 分类项; 带 cid 时只查这个群里的人
 */
public class SearchClassificationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<User> users = new ArrayList<User>();
	private UserAdapter adapter;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_search_list);
	}

	/**
	 * The title combines the title and name extras, for example "行业：" followed by the chosen
	 * industry.
	 */
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tvtiltle)).setText(
				getIntent().getStringExtra("title") + "：" + getIntent().getStringExtra("name"));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new UserAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		// The request goes out once, when listeners are set up. The screen has no paging or
		// refresh.
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.feedBase + "search/user/all";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", deviceId);
		params.put("apptoken", channelId);
		params.put("client_info", RequestVo.getClientInfos());
		params.put("keyword", getIntent().getStringExtra("name"));
		params.put("type", getIntent().getStringExtra("type"));
		// cid is sent only when it is non-empty, so without it the search covers everyone in the
		// category.
		String cid = getIntent().getStringExtra("cid");
		if (!StringUtils.isEmpty(cid)) {
			params.put("cid", cid);
		}
		// skip 0 and lastIndexId "0" ask for the first page.
		params.put("skip", 0);
		params.put("lastIndexId", "0");
		requestVo.requestDataMap = params;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCache) {
				// A null reply is ignored and the list stays as it was.
				if (result == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.optJSONArray("data");
					// users is replaced only when success is 1 and a data array is present. Any
					// other reply leaves the list unchanged.
					if (object.optInt("success") == 1 && array != null) {
						users.clear();
						for (int i = 0; i < array.length(); i++) {
							// Each array element is turned back into JSON text and parsed by Gson
							// into a User.
							users.add(GsonUtils.fromJson(array.optJSONObject(i).toString(), User.class));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes users directly, so the list and the adapter must stay the same
		// size.
		UIHelper.openSuperCard(this, users.get(position).getUid());
	}

	class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The root view of main_listitem is cast to ListCell, which binds the User itself.
				convertView = LayoutInflater.from(SearchClassificationListActivity.this).inflate(
						R.layout.main_listitem, parent, false);
			}
			((ListCell) convertView).bindData(getItem(position), position, this);
			return convertView;
		}
	}
}
