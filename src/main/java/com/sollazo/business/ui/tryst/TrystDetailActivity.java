/*
 * Shows the detail screen of one skill post on top of the shared feed-detail base, adding a custom
 * header, a bottom bar and a context menu. Whenever the base refreshes the loaded dynamicInfo,
 * refreshDynamicState fills the header, restyles the join button from join_state and shows either
 * the owner bar or the guest bar. A guest whose join_state is -1 can open the registration screen.
 * That screen's result comes back as an EventBus event, which applyTryst sends to the server
 * before restyling the button from the reply. Owners can edit, manage or delete the post, and
 * deleting closes the screen after a RefreshData event is posted.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.R;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.Danteng;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.cell.feed.FeedDetailBaseActivity;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 技能详情界面
 */
public class TrystDetailActivity extends FeedDetailBaseActivity {

	private TrystDetailHeader header;
	private TextView joinButton;
	private LinearLayout guestBar;
	private LinearLayout ownerBar;
	private LinearLayout detailLayout;
	private LinearLayout shareLayout;

	/**
	 * Maps the server's join_state to the join button's look and enabled flag for guests. 0 and 3
	 * are gray and disabled, 1 is green and disabled, and -1 is cyan and the only clickable state.
	 * Any other value keeps the previous colors, but the text is still taken from join_state_tips.
	 * Owners always get an orange, enabled management button.
	 */
	private void updateJoinButton(DynamicInfo item) {
		header.tagText.setVisibility(View.GONE);
		if (!isAuthor) {
			switch (item.getJoin_state()) {
			case 0:
				joinButton.setBackgroundResource(R.drawable.shape_halfcircle_horizontal_gray);
				joinButton.setTextColor(getResources().getColor(R.color.button_disabled_text));
				joinButton.setEnabled(false);
				break;
			case 1:
				joinButton
						.setBackgroundResource(R.drawable.shape_halfcircle_horizontal_green);
				joinButton.setTextColor(getResources().getColor(R.color.button_enabled_text));
				joinButton.setEnabled(false);
				break;
			// In state -1, the header tag stays hidden but is still wired to open registration.
			case -1:
				joinButton.setBackgroundResource(R.drawable.shape_halfcircle_horizontal_cyan);
				joinButton.setTextColor(getResources().getColor(R.color.button_enabled_text));
				joinButton.setEnabled(true);
				header.tagText.setVisibility(View.GONE);
				header.tagText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openRegistration();
					}
				});

				break;
			case 3:
				joinButton.setBackgroundResource(R.drawable.shape_halfcircle_horizontal_gray);
				joinButton.setTextColor(getResources().getColor(R.color.button_disabled_text));
				joinButton.setEnabled(false);
				break;

			}

			// Every guest state, including unmatched ones, shows the tips text that the server
			// supplies.
			joinButton.setText(item.getJoin_state_tips());
		} else {
			joinButton.setBackgroundResource(R.drawable.shape_halfcircle_horizontal_orange);
			joinButton.setTextColor(getResources().getColor(R.color.button_enabled_text));
			joinButton.setText("技能管理");
			joinButton.setEnabled(true);
		}
	}

	/**
	 * Passes the header's time list as the previously chosen data, with date type 3. The result is
	 * not returned through onActivityResult; it arrives as a TrystTegistInfo event handled by
	 * onEventMainThread.
	 */
	final void openRegistration() {
		try {
			Intent intent = new Intent(context, TrystRegistActivity.class);
			intent.putIntegerArrayListExtra("EXTRA_OLDDATA_K",
					header.timeList);
			intent.putExtra("extra_datetype", 3);

			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	protected void initData() {
		// The layout is set before the base initialization runs, so that views looked up there
		// already exist.
		setContentView(R.layout.tryst_detail_layout);
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.main_head_title_text)).setText("技能详情");
		findViewById(R.id.bmcj_layout).setOnClickListener(this);
		joinButton = (TextView) findViewById(R.id.state_tips);
		guestBar = (LinearLayout) findViewById(R.id.ll_bottom);
		ownerBar = (LinearLayout) findViewById(R.id.ll_bottom_self);
		detailLayout = (LinearLayout) findViewById(R.id.btn_edit);
		shareLayout = (LinearLayout) findViewById(R.id.btn_share);
		detailLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		// blank footer so the last items are not hidden behind the bottom bar
		View v = new View(this);
		// A 90dp spacer footer is added; passing false for selectable keeps taps on it from acting
		// as list item clicks.
		int paddingBottom = DeviceInfoUtils.dip2px(this, 90.0F);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, paddingBottom));
		commentListView.addFooterView(v, null, false);
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected View createHeader() {
		// The header is inflated without a parent, and the base class attaches the returned view;
		// refreshDynamicState later relies on this field being set.
		header = (TrystDetailHeader) LayoutInflater.from(this).inflate(R.layout.header_tryst_detail, null);
		return header;
	}

	@Override
	protected void refreshDynamicState() {
		super.refreshDynamicState();
		// The header, button and bars are refreshed only after the base has updated dynamicInfo
		// and isAuthor.
		header.setData(dynamicInfo); 
		updateJoinButton(dynamicInfo);
		if (isAuthor) {
			guestBar.setVisibility(View.GONE);
			ownerBar.setVisibility(View.VISIBLE);
		} else {
			guestBar.setVisibility(View.VISIBLE);
			ownerBar.setVisibility(View.GONE);
		}
		// Unregistering before registering keeps a single EventBus subscription even though this
		// method can run on every refresh.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) { 
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_head_title_ll_right: // menu button
			showActionSheet();
			break;
		case R.id.bmcj_layout: // join / manage button
			if (isAuthor) {
				startActivity(new Intent(this, TrystManagerActivity.class).putExtra("data", dynamicInfo));
			} else {
				// A guest tap does something only in state -1, the same state in which
				// updateJoinButton enables the button.
				int join_state = dynamicInfo.getJoin_state();
				if (join_state == -1) {
					openRegistration();
				}
			}
			break;

		case R.id.btn_edit:
			NavigationUtil.startMeetingPublishFromInfo(this, dynamicInfo);
			break;
		case R.id.btn_share:
			onShareClick(null);
			break;
		default:
			break;
		}

	}

	/**
	 * Each menu entry is {title, action code, optional color resource}, and the listener below
	 * switches on the action code. The collect entry flips with is_collection: 0 shows a
	 * warning-colored "取消收藏" and anything else shows "收藏". Both take code 10, so toggleCollection
	 * decides the direction.
	 */
	private void showActionSheet() {
		// each entry: title, action code, optional text color
		List<Object[]> menus = new ArrayList<Object[]>();
		if (isAuthor) {
			menus.add(new Object[] { "转发", 8 });
			if (dynamicInfo.is_collection == 0) {
				menus.add(new Object[] { "取消收藏", 10,
						R.color.action_sheet_warning });
			}else{
				menus.add(new Object[] { "收藏", 10 });
			}
			menus.add(new Object[] { "编辑", 6 });
			menus.add(new Object[] { "删除", 4 });
			menus.add(new Object[] { "技能管理", 9 });
		} else {
			menus.add(new Object[] { "TA的动态", 5 });
			menus.add(new Object[] { "转发", 8 });
			if (dynamicInfo.is_collection == 0) {
				menus.add(new Object[] { "取消收藏", 10,
						R.color.action_sheet_warning });
			}else{
				menus.add(new Object[] { "收藏", 10 });
			}
			menus.add(new Object[] { "举报", 3 });
		}
		ActionSheet dialog = new ActionSheet(TrystDetailActivity.this, menus,
				new MyDialog.OnActionSheetSelected() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 8:
							onShareClick(null);
							break;
						case 9:
							startActivity(new Intent(activity, TrystManagerActivity.class).putExtra("data", dynamicInfo));
							break;
						case 6:
							// The delete (4) and edit (6) actions check for authorship again, so
							// they do nothing for guests.
							if (!isAuthor)
								return;
							NavigationUtil.startMeetingPublishFromInfo(
									TrystDetailActivity.this, dynamicInfo);
							break;
							
						case 3:
							Intent intent = new Intent(TrystDetailActivity.this, AddDianpingActivity.class);
							intent.putExtra("tid", dynamicId);
							intent.putExtra("type", 1);
							intent.putExtra("requestCode", 11);
							startActivity(intent);
							break;
							
						case 5:
							if (isAuthor) {
								NavigationUtil.startUserFeedType4(context);
							} else {
								NavigationUtil.startUserFeed(context, dynamicInfo.getTopic_uid() + "" , dynamicInfo.getName() + "");
							}
							break;
							
						case 4:
							if (!isAuthor)
								return;
							
							// Deletion waits for a confirmation dialog, and its positive callback
							// sends the topicdelete request.
							MyDialog.getInstance(TrystDetailActivity.this).showSelectDialog(activity, "确定要删除此技能？", "取消", "确定", new MyDialog.OnActionSheetSelected() {
								
								@Override
								public void onClick(int whichButton) {
									deleteTryst(URLs.tempBase + "topicdelete", dynamicId);
									
								}
							}, screenWidth);
							break;
							
						case 10:
							toggleCollection();
							break;

						default:
							break;
						}
					}

				});
		dialog.show();
	}

	/**
	 * The request is built from the post id, the author uid and a fixed type code. When
	 * is_collection is 0 it calls uncollect and sets the flag to 1 on success; otherwise it calls
	 * collect and sets the flag to 0. The flag changes only in the success callback, so a failed
	 * request leaves the menu as it was.
	 */
	final void toggleCollection() {
		CollectionBean.CollectionData data = new CollectionBean().new CollectionData();
		data.from_id = dynamicInfo.id + "";
		data.from_uid = dynamicInfo.topic_uid + "";
		data.type = "20008";
		if (dynamicInfo.is_collection == 0) {
			CollectionsController.getInstance().uncollect(this, data,
					new CollectionsController.CollectionsCallback() {

						@Override
						public void onSuccess(String json) {
							dynamicInfo.is_collection = 1;
						}

					});
		} else {
			CollectionsController.getInstance()
					.collect(this, data, new CollectionsController.CollectionsCallback() {

						@Override
						public void onSuccess(String json) {
							dynamicInfo.is_collection = 0;
						}

					});
		}

	}

	/**
	 * By EventBus naming, an onEventMainThread method receives TrystTegistInfo posts on the UI
	 * thread. Null events are ignored.
	 */
	public void onEventMainThread(TrystRegistActivity.TrystTegistInfo info) {
		if (info != null) {
			applyTryst(info);
		}
	}

	/**
	 * Submits the registration form to meetapply. Each form field (name, phone, company, position)
	 * is placed in its own Danteng object. The location array is read as index 0 for longitude and
	 * index 1 for latitude.
	 */
	private void applyTryst(TrystRegistActivity.TrystTegistInfo info) {
		showProgressDialog();
		List<Danteng> list = new ArrayList<Danteng>();
		Danteng d = new Danteng();
		d.姓名 = info.name;
		list.add(d);
		d = new Danteng();
		d.手机 = info.phone;
		list.add(d);
		d = new Danteng();
		d.公司 = info.company;
		list.add(d);
		d = new Danteng();
		d.职位 = info.position;
		list.add(d);
		double[] latLng = LocationUtils.getInstance(context).getLatLng();

		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "meetapply";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("tid", dynamicId);
		map.put("lng", latLng[0]);
		map.put("lat", latLng[1]);
		map.put("applyform", list);
		map.put("targetDate", info.targetDate);
		map.put("client_info", RequestVo.getClientInfos());
		
		requestVo.requestDataMap = map;
		requestData(requestVo, new BaseActivity.DataCallback<String>() {

			@Override
			public void onResult(String object, boolean fromCache) {
				dismissProgressDialog();

				try {
					JSONObject json = new JSONObject(object);
					int success = json.optInt("success");
					// Sentinel defaults: join_state stays -2 unless success is 1, so a failed
					// reply never matches the "waiting for approval" branch.
					int join_state = -2;
					String join_state_tips = "";
					int uid = -3;
					String msg = "";
					JSONObject error = json.optJSONObject("error");
					if (error != null) {
						msg = error.optString("message");
					}

					// On success the join count goes up by one and the new state and tips are
					// stored locally, then the button is restyled without reloading the post.
					if (success == 1) {
						join_state = json.optInt("join_state");
						join_state_tips = json.optString("join_state_tips");
						uid = json.optInt("uid");
						dynamicInfo.join_num = dynamicInfo.join_num + 1;
						dynamicInfo.join_state = join_state;
						dynamicInfo.join_state_tips = join_state_tips;
						updateJoinButton(dynamicInfo);
					}
					// A server error message always wins. Without one, for example success=1 with
					// join_state=0 shows "已报名，请等待通过", and any other state or a failure shows
					// "报名失败".
					if (StringUtils.isEmpty(msg)) {
						if (join_state == 0)
							msg = "已报名，请等待通过";
						else
							msg = "报名失败";
					}
					UIUtils.showToast(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtils.showToast("报名失败...");
				}

			}
		});
	}
	
	
	/**
	 * Deletion is keyed by the post id and the stored user uid. It counts as done only when
	 * BaseParser.isSuccess accepts the reply and its success field is above 0. Then a
	 * RefreshData(tid, 1) event lets other screens react, and this activity finishes.
	 */
	private void deleteTryst(String requestUrl, final int tid){
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		requestVo.requestUrl = requestUrl;
		hashMap.put("apptoken", channelId);
		hashMap.put("uid", StringUtils.getUid(context));
		hashMap.put("tid", tid);
		hashMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = hashMap;
		
		requestData(requestVo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void onResult(String object, boolean fromCache) {
				Log.e("jiyu", "删除技能: " + object);
				try {
					if (BaseParser.isSuccess(object)) {
						int success = JSONUtils.getInt(object, "success", 0);
						if (Integer.valueOf(success) > 0) {
							EventBus.getDefault().post(new RefreshData(tid, 1));
							finish();
						}else {
							// A reply that passes isSuccess but has success 0 or less ends up
							// here. A reply that fails isSuccess shows no toast.
							ToastHelper.makeToastText(context, "删除技能失败！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					ToastHelper.makeToastText(context, "删除技能失败！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}
	
}
