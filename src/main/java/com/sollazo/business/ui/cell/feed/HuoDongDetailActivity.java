/*
 * Runs the detail screen for an activity post on top of FeedDetailBaseActivity. It adds a header
 * bound to dynamicInfo, a join button whose look depends on authorship and join state, and a menu
 * action sheet. Menu choices go to MenuActionListener, which picks share, report, edit, delete,
 * manage or the collection toggle by numeric code. Delete, apply and collection requests report
 * back through static nested callbacks that hold the activity. Those callbacks update the shared
 * dynamicInfo, then either refresh the button or close the screen.
 */
package com.sollazo.business.ui.cell.feed;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.huodong.DynamicArticlescrapDetailActivity$BMResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;
import de.greenrobot.event.EventBus;

import com.sollazo.business.bean.Danteng;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongDetailActivity extends FeedDetailBaseActivity {
	
	private TextView joinButton;
	
	private HuoDongHeader header;

	/**
	 * Authors always get the orange management label, whatever the join state. For others, -1
	 * shows the fixed sign-up text. States 0, 1 and any other value show the server's
	 * join_state_tips. Only 1 is green; 0 and unknown values are grey.
	 */
	void updateJoinButton(DynamicInfo feed) {
		if (!isAuthor) {
			if (feed.getJoin_state() == -1) {
				joinButton.setBackgroundResource(R.drawable.circle_oval_dynamic);
				joinButton.setText("我要报名");
			} else if (feed.getJoin_state() == 0) {
				joinButton.setBackgroundResource(R.drawable.dan_grey_circle_oval_dynamic);
				joinButton.setText(feed.getJoin_state_tips());
			} else if (feed.getJoin_state() == 1) {
				joinButton.setBackgroundResource(R.drawable.dan_green_circle_oval_dynamic);
				joinButton.setText(feed.getJoin_state_tips());
			} else {
				joinButton.setBackgroundResource(R.drawable.dan_grey_circle_oval_dynamic);
				joinButton.setText(feed.getJoin_state_tips());
			}
		} else {
			joinButton.setBackgroundResource(R.drawable.orige_circle_oval_dynamic);
			joinButton.setText("活动管理");
		}
	}

	/**
	 * Sends the topic id with token, uid and client info to the given url. DeleteCallback is given
	 * the same id so it can report which item was removed.
	 */
	void deleteActivity(String url, final int activityId) {

		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		requestVo.requestUrl = url;
		params.put("apptoken", channelId);
		params.put("uid", StringUtils.getUid(context));
		params.put("tid", activityId);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;

		requestData(requestVo, new DeleteCallback(this, activityId));
	}

	/**
	 * 我要报名
	 */
	final void applyForActivity(String contacts) {
		// The progress dialog stays up until ApplyCallback runs, which dismisses it before reading
		// the response.
		showProgressDialog();
		// The four form entries are built only when the split gives at least four parts: name,
		// phone, company and position, each in its own Danteng. A "无" in company or position
		// becomes an empty string. For example, "A,B,无,C" yields an empty company. An empty
		// contacts string splits to one part, so applyform is sent as an empty list.
		String[] strs  = contacts.split(",");
		ArrayList<Danteng> applyForms = new ArrayList<Danteng>();
		if(strs.length>3){
			
			Danteng applyForm = new Danteng();
			applyForm.姓名 = strs[0];
			applyForms.add(applyForm);
			
			applyForm = new Danteng();
			applyForm.手机 = strs[1];
			applyForms.add(applyForm);
			
			applyForm = new Danteng();
			if("无".equals(strs[2]))
				applyForm.公司 = "";
			else
				applyForm.公司 = strs[2];
			applyForms.add(applyForm);
			
			applyForm = new Danteng();
			if("无".equals(strs[3]))
				applyForm.职位 = "";
			else
				applyForm.职位 = strs[3];
			applyForms.add(applyForm);
		}
		// loc[0] is sent as lng and loc[1] as lat.
		double[] loc = LocationUtils.getInstance(context).getLatLng();

		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "activityapply";

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		params.put("tid", dynamicId);
		params.put("lng", loc[0]);
		params.put("lat", loc[1]);
		if(applyForms!=null)
			params.put("applyform", applyForms);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;

		requestData(requestVo, new ApplyCallback(this));
	}
	
	/**
	 * An is_collection of 0 is read as already collected, so it calls uncollect; any other value
	 * calls collect. The flag changes only in the success callbacks. If a call fails, the menu
	 * keeps its old label.
	 */
	final void toggleCollection(){
		CollectionsController controller = CollectionsController.getInstance();
		CollectionBean.CollectionData data = new CollectionBean().new CollectionData();
		data.from_id = dynamicInfo.id+"";
		data.from_uid = dynamicInfo.topic_uid+"";
		data.type = "20002";
		if (0 == dynamicInfo.is_collection) {
			controller.uncollect(this, data, new UncollectCallback(this));
		} else {
			controller.collect(this, data, new CollectCallback(this));
		}
	}

	@Override
	protected void initData() {
		// The layout is set before delegating, so the base class initialises against this screen's
		// views.
		setContentView(R.layout.huodong_detail_layout_new);
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("活动正文");
		// The state_tips text view only displays the join state. Clicks are taken on btn_join.
		joinButton = (TextView) findViewById(R.id.state_tips);
		findViewById(R.id.btn_join).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected View createHeader() {
			
		// Kept in a field because refreshDynamicState rebinds it on every refresh.
		header  = (HuoDongHeader) LayoutInflater.from(this).inflate(R.layout.huodong_detail_header, null);
		return header;
	}

	@Override
	protected void refreshDynamicState() {
		// After the base refresh, the header and join button are redrawn from the current
		// dynamicInfo.
		super.refreshDynamicState();
		header.bind(dynamicInfo);
		updateJoinButton(dynamicInfo);
	}

	@Override
	public void onClick(View view) {
		// The base class handles its shared views first; this switch adds only the menu and join
		// buttons.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_menu: {
				
				// These codes must match the switch in MenuActionListener: 8 share, 10
				// collection toggle, 6 edit, 4 delete, 7 manage, 3 report. Only the uncollect
				// entry carries a third element.
				List<Object[]> actionItems = new ArrayList<Object[]>();
				// Both sheets offer share and the collection entry. Authors also get edit, delete
				// and manage; everyone else gets report. The collection label follows the same
				// reading of is_collection as toggleCollection.
				if (isAuthor) {
					actionItems.add(new Object[] {"转发", 8});
					if(0 == dynamicInfo.is_collection){
						actionItems.add(new Object[] { "取消收藏", 10, R.color.action_sheet_warning});
					}else {
						actionItems.add(new Object[] { "收藏", 10});
					}
					actionItems.add(new Object[] {"编辑", 6});
					actionItems.add(new Object[] {"删除", 4});
					actionItems.add(new Object[] {"活动管理", 7});
				} else {
					actionItems.add(new Object[] {"转发", 8});
					if(0 == dynamicInfo.is_collection){
						actionItems.add(new Object[] { "取消收藏", 10, R.color.action_sheet_warning});
					}else {
						actionItems.add(new Object[] { "收藏", 10});
					}
					actionItems.add(new Object[] {"举报", 3});
				}
				
				
				ActionSheet actionsheet = new ActionSheet(HuoDongDetailActivity.this, actionItems, new MenuActionListener(this));
				actionsheet.show();

				break;
			}
			case R.id.btn_join: {
				// Only a non-author whose join_state is -1 can apply. With needapply 1, the
				// registration dialog collects the form and passes its result string to
				// applyForActivity; otherwise the apply is sent with empty contacts. Authors are
				// sent to the management screen. Any other case does nothing.
				if (dynamicInfo.getJoin_state() == -1 && !isAuthor) {
					if(dynamicInfo.needapply ==1){
						MyDialog.getInstance(activity).showRegisterDialog(context,screenWidth,dynamicInfo.getApplyform(),new ApplyFormListener(this));
					}else{
						applyForActivity("");
					}
				}
				if (isAuthor) {
					NavigationUtil.startHuodongManagerType1(HuoDongDetailActivity.this, dynamicInfo);
				}
				break;
			}
		}
	}

	/**
	 * Static, so it holds the activity only through this explicit field; the delete confirmation
	 * reaches the activity through it as well.
	 */
	private static class MenuActionListener implements MyDialog.OnActionSheetSelected {
		final HuoDongDetailActivity activity;

		MenuActionListener(HuoDongDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
				case 8: {
					activity.onShareClick(null);
					break;
				}
				case 3: {
					// Opens AddDianpingActivity with the topic id, type 1 and requestCode 11 as
					// extras. It uses startActivity, so no result comes back here.
					Intent addPingjia = new Intent(activity, AddDianpingActivity.class);
					addPingjia.putExtra("tid", activity.dynamicId);
					addPingjia.putExtra("type", 1);
					addPingjia.putExtra("requestCode", 11);
					activity.startActivity(addPingjia);
					break;
				}
				case 4: {
					// Delete goes through a confirmation dialog first; that dialog's listener
					// sends the request.
					if (activity.isAuthor) {
						MyDialog.getInstance(activity).showSelectDialog(activity.activity, "确定要删除此活动？", "取消", "确定", new DeleteConfirmListener(this), activity.screenWidth);
					}
					break;
				}
				case 6: {
					if (activity.isAuthor) {
						NavigationUtil.startOpportunity(activity.context, activity.dynamicInfo);
					}
					break;
				}
				case 7:{
					NavigationUtil.startHuodongManagerType1(activity, activity.dynamicInfo);
					break;
				}
				case 10:{
					activity.toggleCollection();
					break;
				}
			}
		}

	}

	private static class DeleteConfirmListener implements MyDialog.OnActionSheetSelected {
		final MenuActionListener sheetListener;

		DeleteConfirmListener(MenuActionListener sheetListener) {
			this.sheetListener = sheetListener;
		}

		@Override
		public void onClick(int whichButton) {
			// Deletes the current post by its dynamicId at the topicdelete endpoint.
			sheetListener.activity.deleteActivity(URLs.tempBase + "topicdelete",sheetListener.activity.dynamicId);
		}

	}

	private static class ApplyFormListener implements MyDialog.OnDialogListener {

		final HuoDongDetailActivity activity;

		ApplyFormListener(HuoDongDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onConfirm(String result, Dialog mDialog) {
			// result is the dialog's comma-separated contacts string, in the format
			// applyForActivity splits.
			activity.applyForActivity(result);
		}

	}

	private static class DeleteCallback implements BaseActivity.DataCallback<String> {

		final HuoDongDetailActivity activity;
		private final int requestId;

		DeleteCallback(HuoDongDetailActivity activity,
				int requestId) {
			this.activity = activity;
			this.requestId = requestId;
		}

		@Override
		public void onResult(String result, boolean rejected) {
			Log.e("huodong", "删除活动: " + result);
			try {
				// Passing BaseParser.isSuccess is not enough: the "success" field must also be
				// above zero. Only then is RefreshData posted with the deleted id and the screen
				// closed. A zero or missing success, or a JSONException, shows the failure toast.
				if (BaseParser.isSuccess(result)) {
					Integer success = JSONUtils.getInt(result, "success", 0);
					if (success > 0) {
						EventBus.getDefault().post(new RefreshData(requestId, 1));
						activity.finish();
					} else {
						ToastHelper.makeToastText(activity.context, "删除活动失败！", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				ToastHelper.makeToastText(activity.context, "删除活动失败！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

	}

	private static class ApplyCallback implements BaseActivity.DataCallback<String> {

		final HuoDongDetailActivity activity;

		ApplyCallback(HuoDongDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(String result, boolean rejected) {

			// Dismissed before any checks, so the dialog also closes on an empty response.
			this.activity.dismissProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				DynamicArticlescrapDetailActivity$BMResult bmResult = GsonUtils.fromJson(result, DynamicArticlescrapDetailActivity$BMResult.class);
				// With success 0, the raw JSON's error.message is toasted and the method returns
				// without touching state. If parsing the JSON throws, control falls through to the
				// checks below.
				if (bmResult != null && bmResult.success == 0) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject jsonError = jsonObject.optJSONObject("error");
						if (jsonError != null) {
							UIUtils.showToast(jsonError.optString("message"));
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// On success, join_num goes up by one (5 becomes 6), the server's state and tips
				// are copied, and the current deviceId is added to join_uids. When needapply is 0,
				// the state is forced to 0 with the "已报名" label. Only the button is redrawn; the
				// header keeps its old binding until the next refresh.
				if (bmResult != null && bmResult.success == 1) {
					activity.dynamicInfo.join_num += 1;
					activity.dynamicInfo.join_state = bmResult.join_state;
					activity.dynamicInfo.join_state_tips = bmResult.join_state_tips;
					activity.dynamicInfo.join_uids.add(Integer.parseInt(HuoDongDetailActivity.deviceId));
					if (activity.dynamicInfo.needapply == 0) {
						activity.dynamicInfo.join_state = 0;
						activity.dynamicInfo.join_state_tips = "已报名";
					}
					activity.updateJoinButton(activity.dynamicInfo);
				} else if (bmResult != null && bmResult.success!=1 && bmResult.error != null && !TextUtils.isEmpty(bmResult.error.message)) {
					ToastHelper.makeToastText(activity.context, bmResult.error.message, Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	private static class UncollectCallback extends CollectionsController.CollectionsCallback {
		final HuoDongDetailActivity activity;

		UncollectCallback(HuoDongDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String result) {
			// Setting 1 after an uncollect matches toggleCollection's reading of 0 as collected.
			activity.dynamicInfo.is_collection = 1;
		}

	}

	private static class CollectCallback extends CollectionsController.CollectionsCallback {
		final HuoDongDetailActivity activity;

		CollectCallback(HuoDongDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String result) {
			// Setting 0 marks the item as collected, so the next toggle will uncollect it.
			activity.dynamicInfo.is_collection = 0;
		}

	}
}
