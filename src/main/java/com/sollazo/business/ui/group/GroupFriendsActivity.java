/*
 * Lists the members or managers of a group from a GroupInfoStatics passed in through start3.
 * initListener reads it back from the intent and titles the screen by its type, with the child
 * count. It then fills the list through GroupFriendsAdapter, or shows emptyView when there is
 * nothing to list. Tapping a row opens that child's card by uid.
 */
package com.sollazo.business.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.GroupFriendsAdapter;
import com.sollazo.business.adapter.TableAdapter;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;

public class GroupFriendsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView titleView;
	private GroupFriendsAdapter adapter;
	private LinearLayout emptyView;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_group_friends);
	}

	@Override
	protected void initView() {
		((RelativeLayout) findViewById(R.id.rlBack)).setOnClickListener(this);
		((Button) findViewById(R.id.btnBack)).setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tvtiltle);
		titleView.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);
	}

	@Override
	protected void initListener() {
		GroupInfo.GroupInfoStatics gis = null;
		Intent i = getIntent();
		if (i != null) {
			gis = (GroupInfo.GroupInfoStatics) i.getSerializableExtra(ARG_1);
		}
		// A null object, a null child list and an empty list all lead to the empty view, and the
		// adapter then stays null.
		if (gis != null && gis.child != null && gis.child.size() > 0) {
			if (TableAdapter.DataType.isManager(gis.type)) {
				// Example: a manager entry with 3 children gets the manager title ending in (3).
				titleView.setText("群内管理员列表(" + gis.child.size() + ")");
			} else {
				titleView.setText("群内成员列表(" + gis.child.size() + ")");
			}
			adapter = new GroupFriendsAdapter(this, gis.child);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Extra key shared by start3 and initListener; both must use it for the object to arrive.
	 */
	private static final String ARG_1 = "GroupFriendsActivity_ARG_1";

	public static void start3(Activity ctx, GroupInfo.GroupInfoStatics gis) {
		Intent i = new Intent(ctx, GroupFriendsActivity.class);
		i.putExtra(ARG_1, gis);
		ctx.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter is null while the empty view is shown, so taps are ignored then.
		if (adapter != null && adapter.getChildren() != null) {
			GroupInfo.GroupInfoStaticsChild bean = adapter.getChildren().get(position);
			if (bean != null) {
				// The uid is passed as its decimal string form.
				UIHelper.openSuperCardFrom(this, String.valueOf(bean.uid), 18);
			}
		}
	}

}
