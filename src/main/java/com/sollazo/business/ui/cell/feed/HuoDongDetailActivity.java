package com.sollazo.business.ui.cell.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;

import com.sollazo.business.bean.Danteng;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuoDongDetailActivity extends FeedDetailBaseActivity {
	
	private TextView joinButton;
	
	private HuoDongHeader header;

	/**
	 * Authors always get the management label. For others, join_state -1 shows the fixed sign-up
	 * text. States 1, 0 and any other value show the server's join_state_tips, and 0 shares its
	 * background with the other values.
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
	 * activityId is passed on to the callback so it can broadcast which activity was removed.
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

		requestData(requestVo, new HuoDongDetailActivity$3(this, activityId));
	}

	/**
	 * 我要报名
	 */
	final void applyForActivity(String contacts) {
		showProgressDialog();
		// contacts is comma-separated as name, phone, company, position. With fewer than four
		// parts, for example the empty string from a sign-up without a form, the applyform list is
		// sent empty.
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
			// "无" in the company or position field is sent as an empty string.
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
		// Index 0 is sent as lng and index 1 as lat.
		double[] loc = LocationUtils.getInstance(context).getLatLng();

		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "activityapply";

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		// The uid is deviceId here, and the success callback parses it with Integer.parseInt, so
		// it must be numeric.
		params.put("uid", deviceId);
		params.put("tid", dynamicId);
		params.put("lng", loc[0]);
		params.put("lat", loc[1]);
		if(applyForms!=null)
			params.put("applyform", applyForms);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;

		requestData(requestVo, new HuoDongDetailActivity$4(this));
	}
	
	/**
	 * On this screen, is_collection 0 is treated as collected. Then the call is uncollect and the
	 * callback sets the value to 1; otherwise it is collect and the callback sets 0.
	 */
	final void loadTopicInfo(){
		CollectionsController controller = CollectionsController.getInstance();
		CollectionBean.CollectionData data = new CollectionBean().new CollectionData();
		data.from_id = dynamicInfo.id+"";
		data.from_uid = dynamicInfo.topic_uid+"";
		data.type = "20002";
		if (0 == dynamicInfo.is_collection) {
			controller.uncollect(this, data, new HuoDongDetailActivity$5(this));
		} else {
			controller.collect(this, data, new HuoDongDetailActivity$6(this));
		}
	}

	@Override
	protected void initData() {
		// The layout is set before the base initialisation, so initView can find the title and
		// join button in it.
		setContentView(R.layout.huodong_detail_layout_new);
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("活动正文");
		joinButton = (TextView) findViewById(R.id.state_tips);
		findViewById(R.id.btn_join).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected View onSmsShare() {
			
		// The header is kept because refreshDynamicState binds to it, so it stays null until this
		// runs.
		header  = (HuoDongHeader) LayoutInflater.from(this).inflate(R.layout.huodong_detail_header, null);
		return header;
	}

	@Override
	protected void refreshDynamicState() {
		super.refreshDynamicState();
		header.bind(dynamicInfo);
		updateJoinButton(dynamicInfo);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_menu: {
				
				// These codes must match the switch in HuoDongDetailActivity$1: 8 share, 10
				// collection toggle, 6 edit, 4 delete, 7 manage, 3 report. Only the uncollect
				// entry carries a third element.
				List<Object[]> actionItems = new ArrayList<Object[]>();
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
				
				
				ActionSheet actionsheet = new ActionSheet(HuoDongDetailActivity.this, actionItems, new HuoDongDetailActivity$1(this));
				actionsheet.show();

				break;
			}
			case R.id.btn_join: {
				// Non-authors may apply only while join_state is -1. When needapply is 1, a dialog
				// collects the form first; otherwise the application is sent with no contacts.
				if (dynamicInfo.getJoin_state() == -1 && !isAuthor) {
					if(dynamicInfo.needapply ==1){
						MyDialog.getInstance(activity).showRegisterDialog(context,screenWidth,dynamicInfo.getApplyform(),new HuoDongDetailActivity$2(this));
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
}
