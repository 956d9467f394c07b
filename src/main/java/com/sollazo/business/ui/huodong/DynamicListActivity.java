/*
 * Shows the notice feed. On setup it makes sure the per-user local table has a link column, posts
 * a request to clear the server's notice marker, and fetches new notices, which are appended to
 * notifyList and then stored locally. Each tap on the footer reads an older page of 10 rows from
 * the local table, ordered by time_long and stepped by offset. Tapping a notice opens its link
 * when it has one, and otherwise opens a screen chosen by the notice type.
 */
package com.sollazo.business.ui.huodong;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicNewsAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicNotifyBean;
import com.sollazo.business.bean.NotifyBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LinkUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态通知页面
 */
public class DynamicListActivity extends BaseActivity implements
		OnClickListener {

	private ListView listView;
	private View footerView;
	LinearLayout footerLayout;
	List<NotifyBean> notifyList = new ArrayList<NotifyBean>();
	DynamicNewsAdapter adapter;
	/**
	 * Holds the most recent page read from the local table by a footer click.
	 */
	private List<NotifyBean> pageList = new ArrayList<NotifyBean>();
	/**
	 * Row offset into the local table for the next footer page; pageIndex counts footer clicks so
	 * the first step can differ from later ones.
	 */
	private int offset = 0;
	private int pageIndex = 0;

	/**
	 * 数据存入数据库
	 * 
	 * @param list
	 */
	private void saveNotifies(List<NotifyBean> list) {
		FinalDBDemai dbHelper = new FinalDBDemai(this, "demaiThree.db");
		dbHelper.insertList(list, getTableName());
	}

	/**
	 * 加载动态通知数据
	 */
	private void loadNoticeList() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.feedBase + "notice/new/list";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = map;
		requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String ret, boolean isSuc) {
				Log.e("jiyu", "获取数据：   " + ret);
				// JSONUtils.getInt is given a default of 0, so a response without "success" is
				// treated as a failure and nothing is shown.
				if (TextUtils.isEmpty(ret) || JSONUtils.getInt(ret, "success", 0) <= 0) {
					return;
				}
				Type type = new TypeToken<DynamicNotifyBean>() {
				}.getType();
				List<NotifyBean> list = ((DynamicNotifyBean) new Gson().fromJson(ret, type)).getData();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setContent();
						// time is parsed as a double and truncated, so a value such as
						// "1500000000.7" becomes 1500000000; time_long is the sort key for local
						// paging.
						long time = (long) (Double.valueOf(list.get(i).getTime()).doubleValue());
						list.get(i).setTime_long(time);
					}

					notifyList.addAll(list);
					adapter.notifyDataSetChanged();

					// Saving after display puts these rows in the table, where the first footer
					// page skips past them.
					saveNotifies(list);
				}
			}

		});
	}

	/**
	 * 获取当前通知表的名字
	 */
	private String getTableName() {
		// Each user has their own notice table; SQLite takes no bare table name that starts with a digit.
		return "T_" + StringUtils.getUid(this) + "_2";
	}

	/**
	 * 查询本地数据
	 */
	private List<NotifyBean> queryLocalPage() {
		String sql2 = " order by time_long desc  limit " + offset + ","
				+ 10;
		String sql = "select * from " + getTableName();
		// offset starts at 0 and only grows, so the ordering and limit clause is always appended.
		if (offset > -1) {
			sql += sql2;
		}
		List<NotifyBean> queryList = new ArrayList<NotifyBean>();
		FinalDBDemai dbHelper = new FinalDBDemai(context, "demaiThree.db");
		queryList.addAll(dbHelper.queryList(NotifyBean.class, sql,
				getTableName()));

		return queryList;
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The footer is made visible only when scrolling stops with the last row
					// showing.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						footerLayout.setVisibility(View.VISIBLE);
					}
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.i("jiyu", "firstVisibleItem  " + firstVisibleItem
						+ "  visibleItemCount  " + visibleItemCount);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NotifyBean notifyBean = (NotifyBean) ((Adapter) parent.getAdapter()).getItem(position);
				// A valid link takes precedence over the type-based navigation below.
				if (InfoMethod.isValidString(notifyBean.getLink())) {
					String temp_url = notifyBean.getLink().trim();
					LinkUtil.openLink(context, temp_url);
				} else {
					// Types 1–5 open a feed item, 6–8 a card page, 9 the appraisal list, 10–15 an
					// activity, 17/19/21/23/25/26 a tryst and 18/20/22/24 an opportunity; 16 and
					// unknown types do nothing.
					switch (notifyList.get(position).getType()) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						NavigationUtil.startFeedLinkDetailById(context,StringUtils.toInt(notifyList.get(position).getTargetId()));
						break;
					case 6:
					case 7:
					case 8:
						// 进入对方名片页
						UIHelper.openSuperCardFrom(context, ""
								+ notifyList.get(position).getTargetUid(), 35);
						break;
					case 9:	//点评
						// 进入点评列表
						Intent inent = new Intent();
						inent.setClass(context, DianpinActivity.class);
						inent.putExtra("target",
								(int) notifyList.get(position).getTargetUid());
						startActivity(inent);
						break;
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
						// 进入活动页面
						NavigationUtil.startHuoDongDetailById(appContext, StringUtils
								.toInt(notifyList.get(position).getTargetId()));
						break;
					case 17:
					case 19:
					case 21:
					case 23:
					case 25:
					case 26:
						NavigationUtil.startTrystDetailById(DynamicListActivity.this,
								StringUtils.toInt(notifyList.get(position).getTargetId()));
						break;
					case 18:
					case 20:
					case 22:
					case 24:
						NavigationUtil.startOpportunityById(
								DynamicListActivity.this,
								StringUtils.toInt(notifyList.get(position).getTargetId()));
						break;
					case 16:
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_dynamic_list);
		footerView = getLayoutInflater()
				.inflate(R.layout.dynamic_list_footer, null);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv_dynamicnews);

		((TextView) findViewById(R.id.title_bar_title)).setText("动态通知");
		findViewById(R.id.title_bar_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bar_back_btn).setOnClickListener(this);

		footerLayout = (LinearLayout) footerView.findViewById(R.id.load_layout);
		// The footer row's click is handled by onClick through its load_layout id.
		listView.addFooterView(footerLayout);
		footerLayout.setOnClickListener(this);

	}

	@Override
	protected void initListener() {
		FinalDBDemai dbHelper = new FinalDBDemai(this, "demaiThree.db");
		// The link column is added when missing, before any insert or query on the table.
		boolean iscolumn = dbHelper.checkColumnExists(getTableName(), "link");
		if (!iscolumn) {
			dbHelper.execSqlSynchronized("ALTER TABLE " + getTableName()
					+ " ADD COLUMN link VARCHAR(100)");
		}
		// The adapter must exist before loadNoticeList, because its callback calls
		// notifyDataSetChanged.
		removeNotices();
		adapter = new DynamicNewsAdapter(this, notifyList);
		listView.setAdapter(adapter);
		bindListeners();
		loadNoticeList();
	}

	public void removeNotices() {
		String url = URLs.chatNoticeRemoveUrl;
		JSONObject params = new JSONObject();
		try {
			params.put("client_info", RequestVo.getClientInfoJson());
			params.put("uid", deviceId);
			params.put("apptoken", channelId);
			params.put("type", "notice");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJsonAsync(url, params, new DataCallback<String>() {
			@Override
			public void onResult(String response, boolean hasError) {
				// The response is only logged, so a failed clear does not stop the page from
				// loading.
				if (response != null) {
					LogUtils.d("http", response);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_btn:
			finish();
			break;
		case R.id.load_layout:
			// The first page skips what the adapter already shows: with 7 rows, offset becomes 7
			// and rows 7–16 are read; the next click moves to 17.
			if (pageIndex == 0) {
				offset += adapter.getCount();
			} else {
				offset += 10;
			}
			pageIndex++;
			pageList = queryLocalPage();
			// An empty page shows a toast, but offset has already advanced, so each further click
			// reads further past the end.
			if (pageList != null && pageList.size() > 0) {
				notifyList.addAll(pageList);
				adapter.notifyDataSetChanged();
			} else {
				ToastHelper.makeToastText(context, "暂无更多！", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}
	}

}
