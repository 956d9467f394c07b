/*
 * Shows a paged list of sign-ups for one activity, fetched from the server and appended as each
 * reply arrives. The intent supplies the activity and a mode; the mode picks the title, whether
 * the edit controls show and whether the adapter offers review. Pull-to-refresh empties the list
 * and fetches again, and because the list size doubles as the skip offset, clearing it restarts
 * from the first record. Tapping the button of a pending sign-up opens a review screen, and its OK
 * result updates that entry's state in place.
 */
package com.sollazo.business.ui.huodong;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.ActivityManagerAdapter;
import com.sollazo.business.adapter.ActivityManagerAdapter.OnClickBtnListener;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ActivityManagerBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.HuodongManagerBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuodongManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnClickBtnListener,IXListViewListener{
	
	int type = 0;// 0：报名列表，1：活动管理
	private DynamicInfo dynamicInfo;
	
	XListView listView;
	ActivityManagerAdapter adapter;
	TextView totalText;
	
	/**
	 * Backing list shared with the adapter. Its size is the next page offset, so it should only
	 * grow by appended pages or be cleared before a reload.
	 */
	List<ActivityManagerBean> activityList = new ArrayList<ActivityManagerBean>();
	
	private void requestActivityList() {
		RequestVo vo = new RequestVo();
		HashMap<String, Object> map = new HashMap<String, Object>();
		vo.requestUrl = URLs.tempBase + "activityapplylist";
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		// dynamicInfo is dereferenced without a check, so the "info" extra must have been
		// supplied.
		map.put("tid", dynamicInfo.getId());
		// The offset equals the rows already held: with 20 loaded, the next request starts at
		// record 20, and after onRefresh clears the list it is 0.
		map.put("skip", activityList.size());
		map.put("limit", pageSize);
		map.put("client_info", RequestVo.getClientInfos());

		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {

			@Override
			public void onResult(String results, boolean CallbackEnabled) {
				// Stops the refresh indicator before any parsing, so it ends on every reply,
				// whether empty or failed.
				listView.stopRefresh();
				if (StringUtils.isEmpty(results)) {
					UIHelper.showToast(HuodongManagerActivity.this, "暂无数据！");
				} else {
					HuodongManagerBean result = GsonUtils.fromJson(
							results, HuodongManagerBean.class);
					
					// A success flag of 1 counts as success. Otherwise the server's error message
					// is shown if it has one, else the generic no-data toast.
					if (result != null && 1 == result.getSuccess()) {
						List<ActivityManagerBean> childList = result.getList();
						if (null != childList && childList.size() > 0) {
							activityList.addAll(childList);
						}
						
						// Shows the server's total count, not the number of rows held locally.
						totalText.setText("" + result.getTotal());
						
						adapter.notifyDataSetChanged();
					} else if (result != null && result.error != null && !StringUtils.isEmpty(result.error.message)){
						UIHelper.showToast(HuodongManagerActivity.this, result.error.message);
					} else {
						UIHelper.showToast(HuodongManagerActivity.this, "暂无数据！");
					}
				}
			}
		});
		
	}

	@Override
	protected void initData() {
		setContentView(R.layout.huodong_baoming_list);
		
		dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("info");
		
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initView() {
		
		totalText = (TextView) findViewById(R.id.total);
		listView = (XListView) findViewById(R.id.people_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		Button rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		// Stays true for type 1 and for any unknown type; only type 0 turns review off in the
		// adapter. type must already hold the intent value read in initData, or it is still 0 and
		// the sign-up layout is used.
		boolean isReview = true;
		switch (type) {
		case 0://报名列表
			((TextView)findViewById(R.id.title)).setText("报名列表");
			findViewById(R.id.modify_layout).setVisibility(View.GONE);
			findViewById(R.id.modify_huodong).setVisibility(View.GONE);
			
			isReview = false;
			break;
		case 1://活动管理
			((TextView)findViewById(R.id.title)).setText("活动管理");
			isReview = true;
			
			break;

		default:
			break;
		}
		
		adapter = new ActivityManagerAdapter(context, activityList, this, isReview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}

	@Override
	protected void initListener() {
		
		requestActivityList();
		
	}
	@Override public void onRefresh() {
		// Cleared and redrawn before the request, so the offset restarts at 0 and stale rows are
		// not shown while waiting.
		activityList.clear();
		adapter.notifyDataSetChanged();
		requestActivityList();
	}
	@Override public void onLoadMore() {

	}

	@Override
	public void onClickBtn(int position) {
		ActivityManagerBean tempInfo = activityList.get(position);
		// Only entries whose join_state is 0 open the review screen; for other states the tap does
		// nothing.
		if (tempInfo.getJoin_state() == 0) {//需要审核
			
			Intent intent = new Intent(context,
					BaomingShenheActivity.class);
			intent.putExtra("content", tempInfo);
			startActivityForResult(intent, 8001);
		}
	}
	
	public void modifyHuodong(View view) {
		
		if (dynamicInfo != null) {
			NavigationUtil.startOpportunity(activity, dynamicInfo);
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is matched to a held entry by id and replaces its join_state, which
		// becomes 1 if the extra is missing. The loop stops at the first match.
		if (resultCode == RESULT_OK) {
			String userId = data.getStringExtra("id");
			int state = data.getIntExtra("join_state", 1);
			for (ActivityManagerBean item : activityList) {
				if (item.getId().equals(userId)) {
					item.setJoin_state(state);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			finish();
			break;

		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is fetched through the parent's adapter rather than by indexing activityList.
		ActivityManagerBean tempInfo = (ActivityManagerBean) parent.getAdapter().getItem(position);
		UIHelper.openSuperCardFrom(context, "" + tempInfo.getUid(), 34);
	}
}
