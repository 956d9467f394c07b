/*
 * Lets the user tick people in a grid and then acts on the ticked ones. For types 1 to 3 the rows
 * come from a group member load whose result arrives as a MemberLoadedEvent on the EventBus. Save
 * then posts the chosen uids to setmanager or delcirclemember. For type 4 the rows come from the
 * local friends table, and Save opens another screen with the picks. The users list is shared with
 * the adapter, and each UserBean carries the checked and selectable flags that clicks and submit
 * read.
 */
package com.sollazo.business.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SelectContactAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SimpleUserInfo;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.event.MemberLoadedEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CreateCircleActivity;
import com.sollazo.business.ui.messages.MessageQunfaActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 选人. 类型 1 设为管理员, 2 取消管理员, 3 删除成员(群成员, 提交成功后 RESULT_OK);
 * 类型 4 从互相关注的好友里选, uids 是已在的人(不可取消), 选好后群发消息或建群
 */
public class SelectContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private int type;
	private int cid;
	/**
	 * Uids passed in "uids". In type 4 they show ticked, cannot be unticked, and are included in
	 * what submit passes on.
	 */
	private List<String> fixedUids = new ArrayList<String>();
	private List<SelectContactAdapter.UserBean> users = new ArrayList<SelectContactAdapter.UserBean>();
	private SelectContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only types other than 4 register on the bus and start a member load; type 4 fills rows
		// from the database in initListener, and onDestroy unregisters only when registered.
		if (type != 4) {
			EventBus.getDefault().register(this);
			new InfoMethod().loadCircleMembers(this, cid + "");
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_selectcontact);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		cid = intent.getIntExtra("cid", 0);
		String[] uids = intent.getStringArrayExtra("uids");
		if (uids != null) {
			fixedUids.addAll(Arrays.asList(uids));
		}
	}

	@Override
	protected void initView() {
		TextView titleView = (TextView) findViewById(R.id.tvtiltle);
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = type == 1 ? "设置管理员" : type == 2 ? "取消管理员" : "删除成员";
		}
		titleView.setText(title);
		View faceView = findViewById(R.id.face);
		faceView.setVisibility(getIntent().getBooleanExtra("UI_HAS_FACE_TO_FACE", false) ? View.VISIBLE : View.GONE);
		faceView.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		// Adapter mode: type 1 uses SETM, type 4 uses ADD, and types 2 and 3 both use DEL.
		SelectContactAdapter.STYPE stype = type == 1 ? SelectContactAdapter.STYPE.SETM
				: type == 4 ? SelectContactAdapter.STYPE.ADD : SelectContactAdapter.STYPE.DEL;
		adapter = new SelectContactAdapter(context, users, stype);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		if (type == 4) {
			loadFriends();
		}
	}

	private void loadFriends() {
		String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
		// Reads rows of T_FRIENDSRELATIONS owned by the logged-in uid whose attention column
		// equals "2", newest time first.
		List<DBFriendship> friends = new FinalDBDemai(this, "demaiThree.db").findByWhereValues(
				new String[]{"ownerId", "attention"}, new String[]{ownerId, "2"},
				DBFriendship.class, "T_FRIENDSRELATIONS", "time desc", null);
		users.clear();
		for (DBFriendship friend : friends) {
			SelectContactAdapter.UserBean ub = new SelectContactAdapter.UserBean();
			ub.uid = friend.getUid();
			ub.name = friend.getName();
			if (fixedUids.contains(ub.uid)) {
				ub.checked = true;
				ub.selectable = false;
			}
			users.add(ub);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 类型 1 只能选普通成员(role 2), 类型 2 只能选管理员(role 1), 类型 3 群主和自己不能选
	 */
	public void onEventMainThread(MemberLoadedEvent event) {
		dismissProgressDialog();
		String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
		// Each event rebuilds the rows with checked false, so a later member load discards earlier
		// ticks.
		users.clear();
		for (CircleDetail cd : event.members) {
			SelectContactAdapter.UserBean ub = new SelectContactAdapter.UserBean();
			ub.uid = cd.uid;
			ub.name = cd.nickname;
			if (type == 1) {
				ub.selectable = cd.role == 2;
			} else if (type == 2) {
				ub.selectable = cd.role == 1;
			} else {
				ub.selectable = cd.role != 0 && !ownerId.equals(cd.uid);
			}
			users.add(ub);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelectContactAdapter.UserBean ub = adapter.getItem(position);
		// Taps on unselectable rows do nothing, so fixed uids in type 4 and members filtered out
		// by role stay as they are.
		if (ub.selectable) {
			ub.checked = !ub.checked;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.face:
				NavigationUtil.startGroupFaceCreate(this);
				finish();
				break;
			case R.id.btnSave:
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		// Collects the ticked rows in grid order. In type 4 this includes the fixed uids, since
		// they start ticked.
		List<SelectContactAdapter.UserBean> picked = new ArrayList<SelectContactAdapter.UserBean>();
		for (SelectContactAdapter.UserBean ub : users) {
			if (ub.checked) {
				picked.add(ub);
			}
		}
		// Nothing ticked: a toast is shown and the screen stays open.
		if (picked.size() == 0) {
			ToastHelper.makeToastText(context, "请选择联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == 4) {
			// With the face-to-face flag, the picks go to MessageQunfaActivity as SimpleUserInfo
			// objects carrying uid and name. Without it, only the uids go to CreateCircleActivity
			// as "hasuid". Either way this screen closes without a result.
			if (getIntent().getBooleanExtra("UI_HAS_FACE_TO_FACE", false)) {
				ArrayList<SimpleUserInfo> receivers = new ArrayList<SimpleUserInfo>();
				for (SelectContactAdapter.UserBean ub : picked) {
					SimpleUserInfo user = new SimpleUserInfo(ub.uid);
					user.name = ub.name;
					receivers.add(user);
				}
				startActivity(new Intent(this, MessageQunfaActivity.class).putExtra("users", receivers));
			} else {
				ArrayList<String> uids = new ArrayList<String>();
				for (SelectContactAdapter.UserBean ub : picked) {
					uids.add(ub.uid);
				}
				startActivity(new Intent(this, CreateCircleActivity.class).putStringArrayListExtra("hasuid", uids));
			}
			finish();
			return;
		}
		int[] uids = new int[picked.size()];
		for (int i = 0; i < uids.length; i++) {
			// Uids are sent as ints; a uid that is not a decimal int throws NumberFormatException
			// here, before any request is made.
			uids[i] = Integer.parseInt(picked.get(i).uid);
		}
		showLoadingDialog();
		RequestVo requestVo = new RequestVo();
		Map<String, Object> params = new HashMap<String, Object>();
		// Type 3 posts to delcirclemember with no "type" field; types 1 and 2 post to setmanager
		// with their type, 1 or 2, in the request.
		if (type == 3) {
			requestVo.requestUrl = URLs.tempBase + "delcirclemember";
		} else {
			requestVo.requestUrl = URLs.tempBase + "setmanager";
			params.put("type", type);
		}
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		params.put("sendtime", System.currentTimeMillis());
		params.put("client_info", RequestVo.getClientInfos());
		params.put("gid", cid);
		params.put("uids", uids);
		requestVo.requestDataMap = params;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean cache) {
				dismissProgressDialog();
				// Only a body containing "success":1 returns RESULT_OK; anything else shows a
				// toast and keeps the screen open.
				if (null != data && data.contains("\"success\":" + 1)) {
					setResult(RESULT_OK);
					finish();
				} else {
					ToastHelper.makeToastText(context, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
