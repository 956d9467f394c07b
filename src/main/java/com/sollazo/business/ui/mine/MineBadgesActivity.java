/*
 * Shows the badge wall for a user given by the "uid" and "name" intent extras. initData reads the
 * extras and initView builds the title from them. Every onResume sends a "UserBadgeslist" request
 * for the first page and turns the untyped result into a list of BadgeInfos for MineBadgesAdapter.
 * An error reply with code -100024 opens a dialog that offers to go to login.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.adapter.MineBadgesAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.FirstRequest.ErrorInfo;
import com.sollazo.business.bean.MineUserResult.BadgeInfos;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.RequestVo.RequestJsonFactory;
import com.sollazo.business.config.Constants;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.BadageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章墙
 */
public class MineBadgesActivity extends BaseActivity implements View.OnClickListener{
	private String uid;
	private String userName;
	/**
	 * Sent as the page size and offset in every request. Neither value changes in this class, so
	 * only the first 15 badges are requested.
	 */
	private int pageSize5 = 15;
	private int pageOffset = 0;
	private int selectedPosition = 0;
	List<BadgeInfos> badgeInfos=new ArrayList<BadgeInfos>();
	BadageListView badgeListView;
	@Override
	protected void initData() {
		setContentView(R.layout.mine_badges_layout);
		if (getIntent() != null) {
			uid = getIntent().getStringExtra("uid");
			userName=getIntent().getStringExtra("name");
		}
	}

	@Override
	protected void initView() {
		TextView titleView=(TextView) findViewById(R.id.main_head_title_text);
		String userNamePrefix = "";
		// For the user's own wall, where uid equals deviceId, the title uses the first character
		// of the tab_mine string. For anyone else it uses the name passed in the intent.
		if (uid != null && uid.equals(deviceId)) {
			userNamePrefix = getString(R.string.tab_mine).substring(
					0, 1);
		} else {
			userNamePrefix = userName;
		}
		String artTitle=String.format(getString(R.string.badge_wall_title),userNamePrefix);
		titleView.setText(artTitle);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		badgeListView=(BadageListView) findViewById(R.id.mine_mybadges_list);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.super_btn_back:
			finish();
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown before the request and dismissed first thing in the callback, on every outcome.
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		RequestJsonFactory createJsonData = new RequestJsonFactory();
		createJsonData.setMethod("UserBadgeslist");
		// Parameters are positional: a fixed "2.18" version, client tag, device model, platform,
		// channel, device id, target uid, page size and offset.
		createJsonData.setParams(new Object[] { "2.18",
				Constants.clientTag, getPhoneInfo().deviceModel, "android",
				channelId, deviceId, uid, pageSize5, pageOffset });
		requestVo.requestJsonFactory = createJsonData;
		this.requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean status) {
				dismissProgressDialog();
				// Null, empty and "no request" replies end the callback silently, leaving any
				// earlier list on screen.
				if (result == null || result.equals("")
						|| result.equals("no request")) {
					return;
				}

				FirstRequest requestReslut = GsonUtils.fromJson(result,
						FirstRequest.class);
				if (requestReslut.result != null) {
					// The untyped result is serialised again and re-parsed with a TypeToken so it
					// becomes a List<BadgeInfos> the adapter can use.
					badgeInfos=GsonUtils.fromJson(GsonUtils.toJson(requestReslut.result),
							new TypeToken<List<BadgeInfos>>() {
							});
					MineBadgesAdapter badgesAdapter=new MineBadgesAdapter(MineBadgesActivity.this,badgeInfos);
					badgeListView.setAdapter(badgesAdapter);
					UserDynamicMtthod dynamicMtthod=new UserDynamicMtthod();
					// Runs after setAdapter so the height is set from the rows just bound.
					dynamicMtthod.setListViewHeight(badgeListView);
					for(int i=0;i<badgeInfos.size();i++){
						if(badgeInfos.get(i).id.equals("")){
							break;
						}
					}
				} else if (requestReslut.error != null) {
					ErrorInfo errorinfo = GsonUtils.fromJson(
							GsonUtils.toJson(requestReslut.error), ErrorInfo.class);
					// An error without a code is ignored.
					if (errorinfo.code == null) {
						return;
					}
					
					// Gson reads a number in an untyped field as a Double, so the code is
					// type-checked and compared as a double.
					if (errorinfo.code instanceof Double
							&& (double) errorinfo.code == -100024) {
						AlertDialog dialogtips = new AlertDialog.Builder(
								MineBadgesActivity.this)
								.setMessage(
										getString(R.string.badge_login_tip))
								.setPositiveButton(getString(R.string.dialog_go_login),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The positive button opens the guide/login flow.
												// The negative button has no listener and just
												// closes the dialog.
												UIHelper.openGuideLead((Context) MineBadgesActivity.this);
											}
										})
								.setNegativeButton(getString(R.string.dialog_cancel),
										null).create();
						dialogtips.show();
					}
					
				}
			}
		});
	}


}
