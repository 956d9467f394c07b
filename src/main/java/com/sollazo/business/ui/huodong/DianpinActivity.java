/*
 * Shows the list of appraisals for one user, either the signed-in user or the "target" id passed
 * in the intent, and lets the viewer add or delete entries. initData reads the target and the
 * attention level, and falls back to the local friendship table when the intent carries no
 * attention value. initView derives isSelf from the target and hides the reply bar unless the two
 * users follow each other. The adapter is built on the shared dianpinList with that isSelf value.
 * onResume refetches the list from the server, and a delete removes the row at clickedPosition
 * only after the server confirms it. ChoseGroupEvent results from the friend picker are turned
 * into share invitations.
 */
package com.sollazo.business.ui.huodong;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.DianpingListAdapter;
import com.sollazo.business.adapter.DianpingListAdapter.OnDeleteOrAddClickListener;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DianpinContent;
import com.sollazo.business.bean.DianpinListBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.ToastHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评
 */
public class DianpinActivity extends BaseActivity implements
		OnDeleteOrAddClickListener {

	/**
	 * Id of the user whose appraisals are shown; it is 0 when the intent has no "target" extra.
	 */
	private int targetId;
	private ListView listView;
	List<DianpinContent> dianpinList = new ArrayList<DianpinContent>();
	DianpingListAdapter adapter;
	private LinearLayout bottomLayout;
	Dialog dialog;
	/**
	 * Set together with appraiseId in onClick before the dialog opens; deleteDianpin sends
	 * appraiseId and then removes this index from dianpinList.
	 */
	int clickedPosition;
	private String appraiseId;
	/**
	 * The true default is overwritten in initView, which runs before the adapter is built with
	 * this flag.
	 */
	private boolean isSelf = true;
	private View replyBar;
	/**
	 * -100 means the intent gave no value, and 2 means a mutual follow; any other value blocks
	 * adding an appraisal for someone else.
	 */
	private int attention;
	private FinalDBDemai dbHelper;

	/**
	 * 获取点评信息
	 */
	private void loadAppraisals() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "appraiselist";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("nodetime", 0);
		// Only another user's list sends "target"; this relies on isSelf having been set in
		// initView before onResume runs the request.
		if(!isSelf){
			map.put("target", targetId);
		}
		map.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = map;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String ret, boolean isSuc) {
				// The empty check runs first, but "".equals(null) is false, so a null response
				// still reaches the null test and returns.
				if ("".equals(ret) || ret == null) {
					return;
				}
				Type type = new TypeToken<DianpinListBean>() {
				}.getType();
				DianpinListBean bean = new Gson().fromJson(ret, type);
				if (bean != null) {
					List<DianpinContent> list = bean.getList();

					// An empty or missing list keeps the rows already shown; a non-empty one
					// replaces them wholesale rather than merging.
					if (list != null && list.size() > 0) {
						dianpinList.clear();
						dianpinList.addAll(list);
						adapter.notifyDataSetChanged();

					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_dianping);
		targetId = getIntent().getIntExtra("target", 0);
		attention = getIntent().getIntExtra("attention", -100);
		//先在数据库里面查询，如果有就直接赋值
		if(attention == -100){
			dbHelper = new FinalDBDemai(this, "demaiThree.db");
			// targetId is an int, so concatenating it yields a plain numeric filter on uid.
			String sql = "SELECT DISTINCT uid,name,noteName,company,post,attention,status,flag,starflag FROM T_FRIENDSRELATIONS WHERE uid=" + targetId + " ";
			List<DBFriendship> relationList = dbHelper.queryList(DBFriendship.class,sql,"T_FRIENDSRELATIONS");
			if (relationList != null && relationList.size() > 0) {
				DBFriendship relation = relationList.get(0);
				if (relation != null) {
					String str = relation.getAttention();
					try {
						// A null or non-numeric attention string falls back to 0, which hides the
						// reply bar for other users.
						attention = Integer.parseInt(str);
					} catch (Exception e) {
						attention = 0;
					}
				}
			}
		}
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_bar_title)).setText("点评列表");
		replyBar = findViewById(R.id.reply_bottom);

		findViewById(R.id.title_bar_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bar_back_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
		listView = (ListView) findViewById(R.id.tv_dianping_list);
		bottomLayout = (LinearLayout) findViewById(R.id.reply_bottom);
		Button sendBtn = (Button) findViewById(R.id.tv_reply);
		// deviceId is parsed as an integer, so own-list mode holds only when the intent target
		// equals the signed-in uid.
		isSelf = (targetId == Integer.valueOf(deviceId)) ? true : false;
		if (isSelf){
			sendBtn.setText(getString(R.string.dianpin) + ">");
		}else{
			// Only a mutual follow (2) keeps the reply bar visible when viewing another user.
			if(attention==2){//互相关注
			}else{
				replyBar.setVisibility(View.GONE);
			}
		}
		// Paired with the unregister in onDestroy so ChoseGroupEvent stops arriving after the
		// screen is gone.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void initListener() {
		// The adapter holds the same list instance, so clear/addAll/remove followed by
		// notifyDataSetChanged is enough to refresh the rows.
		adapter = new DianpingListAdapter(this, dianpinList, this, isSelf);
		listView.setAdapter(adapter);

	}

	public void dianpingBtn(View v) {
		// On its own list the button opens a friend picker tagged with this.hashCode(), and the
		// chosen result comes back through onEventMainThread.
		if (isSelf) {
			NavigationUtil.startSearchFriendsWithGroup(DianpinActivity.this,
					"选择机友", this.hashCode(), false, true);
		} else {
			if(attention==2){//互相关注
				Intent intentDianpin = new Intent(this, AddDianpingActivity.class);
				intentDianpin.putExtra("requestCode", 13);
				intentDianpin.putExtra("tid", targetId);
				intentDianpin.putExtra("isFromList", true);
				startActivity(intentDianpin);
			}else{
				ToastHelper.makeToastText(this, "互相关注的好友才能评价", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(int position) {
		clickedPosition = position;
		appraiseId = dianpinList.get(position).getId();
		showDeleteDialog();
	}

	/**
	 * The dialog is created once and keeps its first inflated view; its listeners read appraiseId
	 * and clickedPosition at click time, so reopening it for another row still deletes the right
	 * entry.
	 */
	private void showDeleteDialog() {
		View view = LayoutInflater.from(DianpinActivity.this).inflate(
				R.layout.dialog_custom_button, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_title);
		text.setText(getString(R.string.jiyu_del_dianpin));
		view.findViewById(R.id.cancel_content).setOnClickListener(
				new OnClickListener() {
					// The button with id cancel_content is the one that confirms the delete.
					@Override
					public void onClick(View v) {
						deleteDianpin();
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.title_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		if (dialog == null) {
			dialog = new Dialog(DianpinActivity.this, R.style.dialog);
			dialog.setContentView(view);
		}
		dialog.show();
	}

	/**
	 * 删除点评
	 */
	final void deleteDianpin() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "deleteappraise";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", appraiseId);
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = map;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String ret, boolean isSuccess) {
				Log.i("jiyu", "AddOrDelete:  " + ret);
				if ("".equals(ret) || ret == null) {
					return;
				}
				try {
					JSONObject resultObject = new JSONObject(ret);
					if (resultObject.has("success")) {
						int resultSuc = resultObject.getInt("success");
						// Only success == 1 removes the row; any other value, or a missing key,
						// leaves the list and the server state unreported.
						if (resultSuc == 1) {
							ToastHelper.makeToastText(DianpinActivity.this,
									"删除成功！", Toast.LENGTH_SHORT).show();
							dianpinList.remove(clickedPosition);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ChoseGroupEvent event) {
		// Events from other screens carry a different sender hash and are ignored.
		if (this.hashCode() == event.senderHashCode) {
			// A chosen circle takes precedence; a friend is handled only when no circle is set.
			if (event.circle != null) {
				SuperCardFirstResult uSuperCardFirstResult = new SuperCardFirstResult();
				uSuperCardFirstResult.name = AppContext.getInstance()
						.getLoginInfo().getName();
				uSuperCardFirstResult.uid = deviceId;
				ChatController.getInstance().shareInviteToCircle(
						DianpinActivity.this, event, uSuperCardFirstResult);
			}else if (event.friend != null) {
				SuperCardFirstResult uSuperCardFirstResult = new SuperCardFirstResult();
				uSuperCardFirstResult.name = AppContext.getInstance()
						.getLoginInfo().getName();
				uSuperCardFirstResult.uid = deviceId;
				ChatController.getInstance().shareInviteToPoint(
						DianpinActivity.this, event, uSuperCardFirstResult);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the title back button both report RESULT_OK to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes an appraisal added in AddDianpingActivity appear when
		// the user returns.
		loadAppraisals();
	}

}
