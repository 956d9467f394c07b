/*
 * Lets the user turn friend and circle birthday reminders on or off with two checkboxes. initView
 * sets each box from a per-user preference that defaults to 1 (on), then attaches the listeners.
 * Any toggle calls saveReminders, which stores both values locally and submits them through
 * PrivacyMethod.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.R;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;

/**
 *  生日提示
 */
public class MineBirthdaySetActivity extends BaseActivity implements View.OnClickListener {
	private PrivacyBean privacyBean;
	private PrivacyMethod privacyMethod;
	private CheckBox friendRemindBox,circleRemindBox;
	/**
	 * 1 means the reminder is on and 0 means off. Both start at 1 and are recomputed from the
	 * boxes on each save.
	 */
	int friendRemind=1,circleRemind=1;
	SharedPreferencesUtil prefs=null;
	private void initSettings() {
	}
	/**
	 * Each checkbox gets its own listener instance, and both route to saveReminders regardless of
	 * which box changed.
	 */
	private CompoundButton.OnCheckedChangeListener createCheckListener() {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				saveReminders();
			}
		};
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_birthday_set);
	}

	@Override
	protected void initView() {
		prefs = new SharedPreferencesUtil(appContext);
		privacyMethod = new PrivacyMethod();
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_ll_left).setOnClickListener(this);
		UIHeaderUtil.setHeadMiddleLayout(this,R.string.birthday_remind_title);
		friendRemindBox = (CheckBox)findViewById(R.id.mine_private_sectary_birth);
		circleRemindBox = (CheckBox)findViewById(R.id.mine_private_circle_birth);
		// Keys are prefixed with the current uid so each account keeps its own setting. A missing
		// key reads as 1, so the box starts checked.
		int  circlePrefValue=(Integer) prefs.get(UIUtils.getUid()+"pref_mine_circle_birth_warn", 1);
		int  secretaryPrefValue=(Integer) prefs.get(UIUtils.getUid()+"pref_minesectary_birth_warn", 1);

		if(circlePrefValue==1)
		{
			circleRemindBox.setChecked(true);	
		}else{
			circleRemindBox.setChecked(false);	

		}
		if(secretaryPrefValue==1)
		{
			friendRemindBox.setChecked(true);	
		}else{
			friendRemindBox.setChecked(false);	

		}
		// Listeners are attached after setChecked so restoring the saved state does not itself
		// trigger a save and submit.
		circleRemindBox.setOnCheckedChangeListener(createCheckListener());
		friendRemindBox.setOnCheckedChangeListener(createCheckListener());
	}

	@Override
	protected void initListener() {
		
	}
	/**
	 * Writes both flags on every toggle, not just the one that changed. For example, unchecking
	 * the circle box with the friend box checked stores circle 0 and friend 1 in prefs, and sends
	 * those same two values in a new PrivacyBean.
	 */
	protected void saveReminders() {
		privacyBean = new PrivacyBean();
		if(friendRemindBox.isChecked())
		{
			friendRemind=1;
		}else{
			friendRemind=0;
		}
		if(circleRemindBox.isChecked())
		{
			circleRemind=1;
		}else{
			circleRemind=0;
		}
		prefs.put(UIUtils.getUid()+"pref_mine_circle_birth_warn", circleRemind);
		prefs.put(UIUtils.getUid()+"pref_minesectary_birth_warn", friendRemind);

		privacyBean.circle_birthday_remind = circleRemind;
		privacyBean.friend_birthday_remind = friendRemind;
		privacyMethod.submitSettings(this, this,privacyBean,true);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// Every click finishes the activity; main_head_title_ll_left is the only view wired to
		// this listener.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A user who is not logged in gets only a toast; the screen still opens and initSettings
		// still runs.
		if (!appContext.isLogin()) {
			UIHelper.showToastRes(this,R.string.network_unavailable_tip);
		}
		initSettings();
	}
	

}
