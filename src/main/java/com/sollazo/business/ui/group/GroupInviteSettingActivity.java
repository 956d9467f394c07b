/*
 * Lets a user pick one group option from a single-choice list: either who may invite members (mode
 * 0) or group visibility (mode 1), chosen by the "type" extra. initData reads the extras and the
 * current privilege, and initView builds the item list for that mode and attaches ItemAdapter.
 * Each tap stores the tapped item's value in privilege, and the adapter reads that field to put
 * the check mark on the matching row. In mode 0 the save button posts privilege to the server and
 * PrivilegeSaveCallback returns it on success; in mode 1 it is returned at once without a request.
 */
package com.sollazo.business.ui.group;

import android.widget.Toast;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.sollazo.business.adapter.CustomAdapter;
import com.sollazo.business.widget.ToastHelper;

public class GroupInviteSettingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private int groupId, groupType, mode2;// 1：群可见性设置
											// 0：群邀请设置
	private ItemAdapter adapter;
	private List<ItemBean> items = new ArrayList<ItemBean>();
	private MyListView listView;
	/**
	 * Value of the currently selected item. ItemAdapter.bindView reads it to mark the matching
	 * row, and it is the value sent to the server or returned to the caller.
	 */
	int privilege = 0;

	/**
	 * Invite options use the values 1 to 3, so they never match a privilege of 0.
	 */
	private void addMemberItems() {
		items.add(new ItemBean(this, "群成员可邀请", 1));
		items.add(new ItemBean(this, "仅限创建人和管理员邀请", 2));
		items.add(new ItemBean(this, "只有创建者可邀请加入", 3));
	}

	/**
	 * Visibility options use 0 and 1, so the default privilege of 0 selects the first row in this
	 * mode.
	 */
	private void addVisibilityItems() {
		items.add(new ItemBean(this, "公开", 0));
		items.add(new ItemBean(this, "私密", 1));
	}

	@Override
	protected void initData() {
		setContentView(R.layout.group_invite_setting);
		Intent intent = getIntent();
		if (intent != null) {
			groupId = intent.getIntExtra("gid", 0);
			mode2 = intent.getIntExtra("type", 0);
			groupType = intent.getIntExtra("grouptype", 0);
			privilege = intent.getIntExtra("privilege", 0);
			// Invite items start at 1, so a missing or zero privilege in mode 0 would leave no row
			// checked. It is raised to the first invite option instead. Example: type 0 with no
			// privilege extra gives privilege 1, and the first row shows checked.
			if (mode2 == 0 && privilege == 0)
				privilege = 1;
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_edit_location).setVisibility(View.VISIBLE);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_edit_location).setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.listView);

		((TextView) findViewById(R.id.btn_edit_location))
				.setTextColor(getResources().getColor(R.color.yellow_color));
		// The title, the button label and the item set all follow mode2; any other value leaves
		// the list empty.
		switch (mode2) {
		case 0:
			((TextView) findViewById(R.id.textView))
					.setText("群成员邀请设置");
			((TextView) findViewById(R.id.btn_edit_location)).setText("保存");
			addMemberItems();
			break;
		case 1:
			((TextView) findViewById(R.id.textView)).setText("谁可以看");
			((TextView) findViewById(R.id.btn_edit_location)).setText("完成");
			addVisibilityItems();
			break;
		default:
			break;
		}
		// The adapter is given the activity so bindView can compare each row's value with the
		// current privilege.
		adapter = new ItemAdapter(this, context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {

	}

	/**
	 * Sends the chosen privilege for groupId. PrivilegeSaveCallback closes the screen only
	 * on success.
	 */
	public void savePrivilege() {
		// The body carries the BaseActivity tokens plus gid and the chosen privilege. The loading
		// dialog shown below is dismissed by the callback.
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "editgroup";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		params.put("gid", groupId);
		params.put("client_info", RequestVo.getClientInfos());
		params.put("privilege", privilege);
		requestVo.requestDataMap = params;
		showLoadingDialog();
		requestData(requestVo, new PrivilegeSaveCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_edit_location:
			// 保存
			switch (mode2) {
			case 0:
				savePrivilege();
				break;
			case 1:
				// Visibility mode makes no request; it hands the chosen value back through the
				// launching intent's extras.
				setResult(RESULT_OK,
						getIntent().putExtra("privilege", privilege));
				finish();
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		// Only privilege changes here; redrawing the list moves the check mark because bindView
		// compares every row against it.
		privilege = adapter.getBeanAt(pos).value;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over ItemBean rows that shows a check mark on the row whose value equals the owning
	 * activity's privilege.
	 */
	public static class ItemAdapter extends CustomAdapter {

		final GroupInviteSettingActivity activity;

		public ItemAdapter(GroupInviteSettingActivity activity, Context context, List dataList) {
			super(context, dataList);
			this.activity = activity;
		}

		@Override
		public View newView(Context paramContext, ViewGroup paramViewGroup,
				int paramInt) {
			return LayoutInflater.from(paramContext).inflate(
					R.layout.group_invite_setting_item, paramViewGroup, false);
		}

		public ItemBean getBeanAt(int position) {
			return (ItemBean) super.getItem(position);
		}

		@Override
		public void bindView(View paramView, Context paramContext,
				int paramInt) {
			ItemBean bean = getBeanAt(paramInt);
			((TextView) paramView.findViewById(R.id.title)).setText(bean.text);
			// Values are distinct within each mode, so at most one row is checked at a time.
			if (this.activity.privilege == bean.value) {
				paramView.findViewById(R.id.tcheckBox1).setVisibility(
						View.VISIBLE);
			} else {
				paramView.findViewById(R.id.tcheckBox1).setVisibility(
						View.GONE);
			}
		}

		@Override
		public Object getItem(int position) {
			return getBeanAt(position);
		}
	}

	/**
	 * One selectable row: its display text and the value copied into privilege when tapped.
	 */
	public static class ItemBean {
		public ItemBean(GroupInviteSettingActivity activity, String text, int value) {
			this.activity = activity;
			this.text = text;
			this.value = value;
		}

		final GroupInviteSettingActivity activity;

		public int value;
		public String text;
	}

	/**
	 * Handles the editgroup reply by looking for a fixed substring instead of parsing the JSON.
	 */
	private static class PrivilegeSaveCallback implements BaseActivity.DataCallback<String> {

		final GroupInviteSettingActivity activity;

		PrivilegeSaveCallback(GroupInviteSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(String data, boolean isCache) {
			this.activity.dismissProgressDialog();
			// {"success":1}
			if (data == null || !data.contains("\"success\":1")) {
				ToastHelper.makeToastText(this.activity.context, "修改失败！", Toast.LENGTH_SHORT).show();
			} else {
				// On success the chosen privilege is put into the original intent and returned
				// with RESULT_OK before the screen closes.
				this.activity.setResult(RESULT_OK,
						this.activity.getIntent().putExtra("privilege", this.activity.privilege));
				this.activity.finish();
			}
		}

	}
}
