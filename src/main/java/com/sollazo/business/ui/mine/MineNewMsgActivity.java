/*
 * One activity serves three screens, chosen by the integer "tag" extra: notice toggles (0), chat
 * data clearing (1) and image cache clearing (2). In mode 0 the three notice flags come from
 * shared preferences when a saved marker says they were stored before, and otherwise from a
 * "generalget" request. applyNoticeSettings then caches them if needed, unchecks the boxes whose
 * flag is 0 and only then attaches the change listener. Each toggle updates the shared
 * PrivacyBean, stores that flag and passes the whole bean to PrivacyMethod.submitSettings. Modes 1
 * and 2 share one confirmation dialog whose Sure button acts on clearType, which the button that
 * opened the dialog sets.
 */
package com.sollazo.business.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.PrivacyStatusResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.MessageCircleService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.service.PravecySetVoiceService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

public class MineNewMsgActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private CheckBox newMsgCheckBox,vibrantCheckBox,audioCheckBox;
	private Dialog confirmDialog;
	/**
	 * Current notice flags, where 1 means on and 0 means off; every path that reads or changes a
	 * flag goes through this one instance.
	 */
	PrivacyBean privacy = new PrivacyBean();
	/**
	 * Screen mode from the "tag" extra; any value other than 0, 1 or 2 shows no section.
	 */
	private int mode4=0;
	/**
	 * True when preferences already held the flags; while false, applyNoticeSettings copies the
	 * loaded flags into preferences.
	 */
	private boolean hasPrivacySet = false;
	private PrivacyMethod privacyMethod = new PrivacyMethod();
	/**
	 * Stays -1 until a clear button is pressed; then 0 clears "_point" data, 1 clears "_circle"
	 * data and 2 clears the image cache.
	 */
	private int clearType = -1;
	@Override
	protected void initData() {
		setContentView(R.layout.mine_new_msg);
		// A missing extra gives 0, so the notice screen is the default.
		mode4 = getIntent().getIntExtra("tag", 0);
	}

	@Override
	protected void initView() {
		findViewById(R.id.baseActivityTopBack).setVisibility(View.VISIBLE);
		findViewById(R.id.baseActivityTopBack).setOnClickListener(this);
		//消息提醒
		if(mode4 == 0){
			findViewById(R.id.mine_message_action).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.baseActivityTopTitle)).setText(getString(R.string.my_message_reminder).trim());
			// The three checkboxes are bound only in mode 0, so applyNoticeSettings must only run in that
			// mode.
			newMsgCheckBox = (CheckBox)findViewById(R.id.mine_privacy_showbirthday);
			vibrantCheckBox = (CheckBox)findViewById(R.id.mine_privacy_showphone);
			audioCheckBox = (CheckBox)findViewById(R.id.mine_privacy_recommend);
		}else if(mode4==1){
			findViewById(R.id.mine_clear_action).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.baseActivityTopTitle)).setText(getString(R.string.my_clear_data).trim());
			findViewById(R.id.mine_clear_demai).setOnClickListener(this);
			findViewById(R.id.mine_clear_chat).setOnClickListener(this);
		}else if(mode4 == 2){
			findViewById(R.id.mine_clear_image).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.baseActivityTopTitle)).setText(getString(R.string.my_image_cache).trim());
			findViewById(R.id.mine_clear_image_text).setOnClickListener(this);
		}
	}

	@Override
	protected void initListener() {
		//判断消息免打扰
		if(mode4 == 0){
			// Every key carries the deviceId prefix, so each device id keeps its own flags and
			// marker.
			hasPrivacySet = (Boolean) FileUtils.SharePrefrenceUtil.get(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_newtag", false);
			if(hasPrivacySet){
				// A missing key reads as 1, so a flag with no stored value counts as on.
				int voiceTag = (Integer) FileUtils.SharePrefrenceUtil.get(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_voice", 1);
				int vibrantTag = (Integer) FileUtils.SharePrefrenceUtil.get(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_vibrant", 1);
				int newTag = (Integer) FileUtils.SharePrefrenceUtil.get(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_new", 1);
				privacy.audio_notice = voiceTag;
				privacy.vibrant_notice = vibrantTag;
				privacy.new_msg_notice = newTag;
				applyNoticeSettings();
			}else{
				loadPrivacySettings();
			}
		}
	}
	
	/** 加载隐私设置信息 **/
	private void loadPrivacySettings() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase+"generalget";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", StringUtils.getAppToken(MineNewMsgActivity.this));
		map.put("uid", StringUtils.getUid(MineNewMsgActivity.this));
		map.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = map;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String date, boolean isSuccess) {
				// Only a body containing "\"success\":1" is applied; on any other result the boxes
				// keep their layout state and get no listener.
				if (date != null && !date.equals("") && date.contains("\"success\":1")) {
					PrivacyStatusResult dataResult = GsonUtils.fromJson(date, PrivacyStatusResult.class);
					// When options is null, privacy keeps the values it already had and those are
					// applied.
					if (dataResult.options != null) {
						privacy.audio_notice = dataResult.options.audio_notice;
						privacy.vibrant_notice = dataResult.options.vibrant_notice;
						privacy.new_msg_notice = dataResult.options.new_msg_notice;
					}
					applyNoticeSettings();
				}
			}
		});
	}
	
	
	/**
	 * Only flags equal to 0 change a box; a flag of 1 leaves the box as the layout set it.
	 */
	final void applyNoticeSettings() {
		if (privacy != null) {
			// Runs for values loaded from the server: it caches all three and sets the marker, so
			// the next visit reads preferences instead of calling "generalget".
			if(!hasPrivacySet){
				FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_vibrant", privacy.vibrant_notice);
				FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_voice", privacy.audio_notice);
				FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_new", privacy.new_msg_notice);
				FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_newtag", true);
			}
			// 新消息提醒(不提醒)
			if (privacy.new_msg_notice == 0)
				newMsgCheckBox.setChecked(false);
			// 通知声音提醒
			if (privacy.audio_notice == 0)
				audioCheckBox.setChecked(false);
			// 通知震动提醒
			if (privacy.vibrant_notice == 0)
				vibrantCheckBox.setChecked(false);
		}
		// The listeners are attached after the setChecked calls so that restoring the state does
		// not fire onCheckedChanged and submit the settings again.
		vibrantCheckBox.setOnCheckedChangeListener(this);
		audioCheckBox.setOnCheckedChangeListener(this);
		newMsgCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box maps to one flag: mine_privacy_showbirthday to new_msg_notice,
		// mine_privacy_recommend to audio_notice and mine_privacy_showphone to vibrant_notice;
		// checked stores 1, unchecked stores 0.
		switch (buttonView.getId()) {
		case R.id.mine_privacy_showbirthday:
			if (isChecked) {
				privacy.new_msg_notice = 1;
			} else {
				privacy.new_msg_notice = 0;
			}
			FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_new", privacy.new_msg_notice);
			break;
		case R.id.mine_privacy_recommend:
			if (isChecked) {
				privacy.audio_notice = 1;
			} else {
				privacy.audio_notice = 0;
			}
			FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_voice", privacy.audio_notice);
			break;
		case R.id.mine_privacy_showphone:
			if (isChecked) {
				privacy.vibrant_notice = 1;
			} else {
				privacy.vibrant_notice = 0;
			}
			FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_vibrant", privacy.vibrant_notice);
			break;

		}
		// The whole bean is submitted on every toggle, so all three current flags are sent even
		// though only one changed; the marker is then set so preferences are used from now on.
		privacyMethod.submitSettings(MineNewMsgActivity.this, MineNewMsgActivity.this, privacy,false);
		FileUtils.SharePrefrenceUtil.put(MineNewMsgActivity.this,deviceId+"pref_mine_privacy_newtag", true);
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any click is handled.
		OperationUtils.hideSoftKeyBoard(this);
		switch (v.getId()) {
		case R.id.baseActivityTopBack:
			finish();
			break;
		case R.id.mine_clear_demai:
			clearType = 0;
			showClearDialog();
			break;
		case R.id.mine_clear_chat:
			clearType = 1;
			showClearDialog();
			break;
		case R.id.mine_clear_image_text:
			clearType = 2;
			showClearDialog();
			break;
		// With clearType 2 the app cache is cleared and the size hint refreshed. Otherwise both
		// local databases are opened and the messages for deviceId are cleared, then
		// clearMessageAction is broadcast.
		case R.id.dialogOneSure:
			if(clearType ==2){
				AppContext.getInstance().clearCache();
				String cacheText = AppContext.getInstance().getCacheText();
				((TextView)findViewById(R.id.mine_image_text_hint)).setText(cacheText);
				UIUtils.showToast("清除缓存成功！");
			}else{
				FinalDBDemai db = new FinalDBDemai(this, "demaiOne.db");
				FinalDBDemai dbFour = new FinalDBDemai(this, "demaiFour.db");
				// For example, clearType 1 (the chat button) gives "_circle", and clearType 0
				// (mine_clear_demai) gives "_point".
				String belongTo = clearType==1?"_circle":"_point";
				MessageCircleService.getInstance(db, dbFour).clearLocalData(deviceId,belongTo);
				Intent intent = new Intent();
				intent.setAction(Constants.BroadcastType.clearMessageAction);
				sendBroadcast(intent);
				UIUtils.showToast("清除聊天记录成功！");
			}
			confirmDialog.dismiss();
			break;
		case R.id.dialogOneCancel:
			confirmDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The cache size hint is refreshed on every resume in every mode, so it also reflects a clear
	 * done elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//获取缓存文件大小
		String cacheText = AppContext.getInstance().getCacheText();
		((TextView)findViewById(R.id.mine_image_text_hint)).setText(cacheText);
	}
	
	/**
	 * The Dialog is built only on the first call, from that call's view; later calls inflate and
	 * title a view that is never shown. Within one screen the title does not change, because mode
	 * 1 sets only clearType 0 or 1 and mode 2 sets only 2.
	 */
	private void showClearDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.account_show_one_dialog, null);
		TextView title = (TextView)dialogView.findViewById(R.id.dialogOneTitle);
		if(clearType == 2)
			title.setText(getString(R.string.clear_image_cache));
		else
			title.setText(getString(R.string.clear_chat_data));
		dialogView.findViewById(R.id.dialogOneSure).setOnClickListener(this);
		dialogView.findViewById(R.id.dialogOneCancel).setOnClickListener(this);
		if (confirmDialog == null) {
			confirmDialog = new Dialog(this, R.style.bubbleDialog);
			confirmDialog.setContentView(dialogView);
		}
		confirmDialog.show();
	}
	
	/**
	 * PravecySetVoiceService is started each time the activity stops, after any toggles have been
	 * stored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent();
		intent.setClass(this, PravecySetVoiceService.class);
		startService(intent);
	}
}
