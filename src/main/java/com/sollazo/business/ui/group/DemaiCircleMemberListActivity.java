/*
 * Shows every member of one circle in a grid. The circle id comes from the "cid" extra and is
 * passed to InfoMethod.loadCircleMembers in initListener. The activity registers with EventBus in
 * onCreate. When a MemberLoadedEvent arrives, it replaces both circleDetails and members with the
 * new batch and refreshes the adapter. Tapping a cell opens that member's card through UIHelper.
 */
package com.sollazo.business.ui.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.SelectContactAdapter;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.event.MemberLoadedEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.widget.XGridView;
import com.sollazo.business.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DemaiCircleMemberListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Raw member records from the latest event; cleared and refilled on each event before being
	 * copied into members.
	 */
	private List<CircleDetail> circleDetails = new ArrayList<CircleDetail>();
	private XGridView gridView;
	private int source;

	/**
	 * The list handed to the adapter in initView, so the grid is updated by filling this list and
	 * calling notifyDataSetChanged.
	 */
	private List<SelectContactAdapter.UserBean> members = new ArrayList<SelectContactAdapter.UserBean>();
	private SelectContactAdapter adapter;

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	private InfoMethod infoMethod = new InfoMethod();
	private int circleId = 0;

	/**
	 * Appends one UserBean per CircleDetail, copying uid and the nickname as name; the event
	 * handler clears members first, otherwise a second batch would be added after the first.
	 */
	private void fillMembers() {
		if (circleDetails != null && circleDetails.size() > 0) {
			for (int i = 0; i < circleDetails.size(); i++) {
				CircleDetail cd = circleDetails.get(i);
				SelectContactAdapter.UserBean ub = new SelectContactAdapter.UserBean();
				ub.uid = cd.uid;
				ub.name = cd.nickname;
				members.add(ub);
			}

			adapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_demai_member_list);

		if (getIntent() != null) {
			// Both extras default to 0 when absent, so a missing "cid" requests members of circle
			// 0.
			circleId = getIntent().getIntExtra("cid", 0);
			source = getIntent().getIntExtra("source", 0);
		}

	}

	@Override
	protected void initView() {
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tvtiltle);
		titleView.setText("全部成员");
		gridView = (XGridView) findViewById(R.id.gridView);
		adapter = new SelectContactAdapter(context, members, SelectContactAdapter.STYPE.ADD);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		// The int id is sent as text, e.g. circleId 25 becomes "25".
		infoMethod.loadCircleMembers(DemaiCircleMemberListActivity.this, circleId + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach this screen only while it
		// exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	/**
	 * EventBus calls this on the main thread, where the adapter may be touched. Every batch is
	 * shown, whether or not the event reports more pages.
	 */
	public void onEventMainThread(MemberLoadedEvent event) {
		dismissProgressDialog();
		circleDetails.clear();
		members.clear();
		circleDetails.addAll(event.members);
		fillMembers();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes members in grid order, so the bean is the one drawn in the tapped cell.
		SelectContactAdapter.UserBean ub = adapter.getItem(position);
		UIHelper.openSuperCardFrom(context, ub.uid, 18);
	}

}
