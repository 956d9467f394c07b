/*
 * Shows the settings screen for a one-to-one chat with the user whose uid and name arrive as
 * intent extras. The BaseActivity hooks set the layout and wire the header, rows and check boxes.
 * They then load this user's row from the local message list, which sets the pin box, and read a
 * stored flag for the do-not-disturb box. Leaving by the header back button or the system back key
 * runs saveTopState, which writes the pin choice into that row. The clear-history row opens a
 * bottom dialog whose buttons come back to the same onClick, which clears local data and asks the
 * server to remove the history.
 */
package com.sollazo.business.ui.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.MessageCircleService;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.service.PravecySetVoiceService;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的点聊详情信息
 */
public class PointChatDetailActivity extends BaseActivity implements OnClickListener {

	private SimpleDraweeView avatar;
	private TextView nameText;
	private CheckBox topCheckBox;
	private CheckBox noDisturbCheckBox;
	private FinalDBDemai dbHelper;
	String otherUid;
	private Dialog moreDialog;
	/**
	 * The row whose pin flag and last text this screen edits, either loaded from the database or a
	 * placeholder built in initListener.
	 */
	private DBMessageList message;
	/**
	 * Kept so saveTopState can tell whether the row exists in the database.
	 */
	private List<DBMessageList> messages;
	
	@Override
	protected void initData() {
		setContentView(R.layout.a_gzny_ssxx);
	}

	@Override
	protected void initView() {
		findViewById(R.id.header_titile_right_btn).setVisibility(View.GONE);
		// Pin state is saved before finishing, as in onBackPressed, so both ways out keep the
		// choice.
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.actionbar_fanhui, R.string.fanhui, new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        saveTopState();
				PointChatDetailActivity.this.finish();
		    }
		});
		UIHeaderUtil.setHeadMiddleLayout(this,R.string.a212);
		
		avatar = (SimpleDraweeView) findViewById(R.id.point_chat_detail_avatar_iv);
		avatar.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.point_chat_detail_name_tv);
		
		findViewById(R.id.chat_detail_s_rl).setOnClickListener(this);
		topCheckBox = (CheckBox) findViewById(R.id.chat_detail_s_cb);//置顶

		noDisturbCheckBox = (CheckBox) findViewById(R.id.chat_detail_s_cb2);
		findViewById(R.id.chat_detail_del).setOnClickListener(this);
		findViewById(R.id.chat_detail_daping_rl).setOnClickListener(this);// 评论
		findViewById(R.id.chat_detail_imgs_rl).setOnClickListener(this);
		
		// Each change of the box sends one request, and local state changes only when the server
		// reports success (see updatePrivacySetting).
		noDisturbCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					updatePrivacySetting("troubleFree", 1);
				} else {
					updatePrivacySetting("troubleFree", 0);
				}
			}
		});
	}

	@Override
	protected void initListener() {
		dbHelper = new FinalDBDemai(this, "demaiOne.db");
		otherUid = getIntent().getStringExtra("uid");
		String name = getIntent().getStringExtra("name");
		// Matches rows of T_MESSAGELIST on both the other user's uid and the logged-in owner's
		// uid; only the first match is used below.
		messages = dbHelper.findByWhereValues(new String[] { "uid", "ownerId" }, new String[] { otherUid ,UIUtils.getUid() }, DBMessageList.class, "T_MESSAGELIST", null, null);

		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(otherUid,"s"), avatar);
		nameText.setText(name);

		if (messages != null && messages.size() > 0) {
			message = messages.get(0);
		} else {
			// The placeholder is never saved by this screen, because saveTopState persists only when
			// messages was non-empty.
			message = BusinessUtil.createPointMessage(otherUid, name);
		}

		// Any stored value other than "0" counts as pinned; getTop must not be null here or equals
		// throws.
		if (message.getTop().equals("0"))
		{
			topCheckBox.setChecked(false);
		}
		else
		{
			topCheckBox.setChecked(true);
		}
		// Reads the per-user flag that updatePrivacySetting writes under deviceId, the prefix and
		// otherUid; -1 means do-not-disturb is on, and the default 0 covers a user never set.
		int privacyNewFlag = (int) FileUtils.SharePrefrenceUtil.get(context, deviceId + "pref_mine_privacy_new" + otherUid, 0);
		if (privacyNewFlag == -1)
		{
			noDisturbCheckBox.setChecked(true);
		}
		else{
			noDisturbCheckBox.setChecked(false);
		}
	}
	
	/**
	 * The prompt appears only when level is below minLevel; its positive button opens
	 * SuperCardActivity with deviceId as the uid extra, and cancel just closes it.
	 */
	private void showLevelDialog(int level, int minLevel){
		if(level < minLevel){
			final String message = getString(R.string.pravecylevelset, String.valueOf(minLevel));
			new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(getString(R.string.chongji), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(PointChatDetailActivity.this, SuperCardActivity.class).putExtra("uid", deviceId));
					}
				})
				.setNegativeButton(getString(R.string.quxiao), null).create().show();
		}
	}

	/**
	 * 解析等级结果，等级不足时提示
	 */
	class LevelCallback implements DataCallback<String> {

		@Override
		public void onResult(String result, boolean isEmpty) {
			// Defaults apply when the reply has no "level" field: showLevelDialog(-1, 0) still
			// shows the prompt, while level 3 with min_level 2 shows nothing.
			int level = -1;
			int minLevel = 0;
			if (result != null && result.contains("\"level\":")) {
				SuperCardActivity.CardLevel cardLevel = GsonUtils.fromJson(result, SuperCardActivity.CardLevel.class);
				level = cardLevel.level;
				minLevel = cardLevel.min_level;
			}
			showLevelDialog(level, minLevel);
		}
	}
	
	
	/**
	 * Posts one privacy key and value for the current user (deviceId) and otherUid to
	 * pointChatSetUrl. Only a reply containing "success":1 changes local state, and only for
	 * troubleFree: otherUid joins the comma list in pref_mine_privacy_set, the per-user flag is
	 * stored and PravecySetVoiceService is started.
	 */
	public void updatePrivacySetting(final String key, int value){
		final RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.pointChatSetUrl;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		map.put("ruid", otherUid);
		map.put("client_info", RequestVo.getClientInfos());
		map.put(key, value);
		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean isEmpty) {
				if(result != null && result.contains("\"success\":1")){
					if("troubleFree".equalsIgnoreCase(key)){
						// When the preference was never written, the default "1" serves as the
						// existing list.
						String closeString = (String) FileUtils.SharePrefrenceUtil.get(context, deviceId + "pref_mine_privacy_set", "1");
						if (closeString != null && !closeString.equals(""))
						{
							// This tests whole entries of the list. For example, "5,7" plus
							// uid 9 becomes "5,7,9".
							if (!("," + closeString + ",").contains("," + otherUid + ","))
								closeString = closeString + "," + otherUid;
						}
						else
						{
							closeString = otherUid + "";
						}
						
						FileUtils.SharePrefrenceUtil.put(context, deviceId + "pref_mine_privacy_set", closeString);
						
						// Maps the sent value to the flag read in initListener: 1 becomes -1 (box
						// checked), 0 stays 0.
						int privacyNewFlag = value == 1 ? -1 : 0;
						FileUtils.SharePrefrenceUtil.put(context, deviceId + "pref_mine_privacy_new" + otherUid, privacyNewFlag);
						Intent intent = new Intent();
						intent.setClass(context, PravecySetVoiceService.class);
						startService(intent);
					}
				}
			}
		});
	}
	

	@Override
	public void onBackPressed() {
		saveTopState();
		super.onBackPressed();
	}

	/**
	 * 将置顶或取消置顶框勾选状态的改变保存
	 */
	final void saveTopState() {
		// 根据当前勾选框状态设置置顶
		if (topCheckBox.isChecked()) {
			// Only the in-memory row changes until the save at the end of the method.
			message.setTop("1");
			// For this one fixed uid, a separate tag keyed by owner id is also stored, inverted
			// from the pin state: 0 when pinned, 1 when not.
			if (message.getUid().equals("2418450")) {
				FileUtils.SharePrefrenceUtil.put(context, "tryst_toptag" + message.getOwnerId(), 0);
			}
		} else {
			if (message.getUid().equals("2418450")) {
				FileUtils.SharePrefrenceUtil.put(context, "tryst_toptag" + message.getOwnerId(), 1);
			}
			message.setTop("0");
		}

		if (messages != null && messages.size() > 0) {
			MessageListService.getInstance(dbHelper).saveDefaultMessageList(message);
		}

	}

	@Override
	public void onClick(View v) {
		// Also handles the two buttons of the clear-history dialog, whose click listener is this
		// activity.
		switch (v.getId()) {
		case R.id.point_chat_detail_avatar_iv:// 头像点击
			Intent intent = new Intent(context, SuperCardActivity.class);
			intent.putExtra("uid", message.getUid());
			context.startActivity(intent);
			break;
			
		case R.id.chat_detail_s_rl:
			NavigationUtil.startSelectContactWithUids(context, 0, new String[]{getIntent().getStringExtra("uid")}, getResources().getString(R.string.a516));
			break;
			
		case R.id.chat_detail_daping_rl:
			Intent dapingIntent = new Intent(context, AddDianpingActivity.class);
			// tid is the other user's uid parsed by StringUtils.toInt. requestCode travels only as
			// an extra, because the screen is started with startActivity and no result is read
			// back.
			dapingIntent.putExtra("tid", StringUtils.toInt(message.getUid()));
			dapingIntent.putExtra("type", 2);
			dapingIntent.putExtra("requestCode",11);
			startActivity(dapingIntent);
			break;
		case R.id.chat_detail_del:// 聊天记录
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.grab_popup, null);
			view.findViewById(R.id.ll_delete).setOnClickListener(this);
			view.findViewById(R.id.ll_cancel).setOnClickListener(this);

			// The dialog spans the full screen width at the bottom; moreDialog is assigned only
			// here, so the ll_cancel and ll_delete cases can run only after this one.
			moreDialog = new Dialog(this, R.style.CustomTheme);
			moreDialog.setContentView(view);
			moreDialog.getWindow().setWindowAnimations(R.style.MyDialogAnimation);
			WindowManager.LayoutParams layoutParams = moreDialog.getWindow().getAttributes();
			layoutParams.width =DeviceInfoUtils.getScreenWidth(this);
			layoutParams.gravity = Gravity.BOTTOM;
			moreDialog.getWindow().setAttributes(layoutParams);
			
			moreDialog.show();
			break;

		case R.id.chat_detail_imgs_rl:
			// Integer.valueOf throws NumberFormatException if otherUid is not a decimal integer
			// string.
			NavigationUtil.startChatImagesType1(this , Integer.valueOf(otherUid));
			break;
		case R.id.ll_cancel:
			moreDialog.dismiss();
			break;
		case R.id.ll_delete:
			// Local chat data for this uid is cleared through two database files, demaiOne.db and
			// demaiFour.db, each opened anew for this call.
			MessageCircleService.getInstance(new FinalDBDemai(PointChatDetailActivity.this, "demaiOne.db"), new FinalDBDemai(PointChatDetailActivity.this,"demaiFour.db")).clearOwnerData( message.getUid());
			// Only the in-memory row changes here. It reaches the database through saveTopState, and
			// only when the row existed.
			message.setText("");
			message.setSubType("text");
			// The broadcast, and the success toast below, follow the local clear at once without
			// waiting for the server reply.
			OperationUtils.sendBroadcastAction(Constants.BroadcastType.noticeBarMsgRepeatAction);
			moreDialog.dismiss();
			requestClearHistory(message.getUid()+"");
			ToastHelper.makeToastText(PointChatDetailActivity.this, "清除聊天记录成功！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Sends the removal as JSON to chatPointRemoveUrl with the same identity fields as the other
	 * requests; the reply is ignored.
	 */
	private void requestClearHistory(String ruid){
		String requestUrl = URLs.chatPointRemoveUrl;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("client_info", RequestVo.getClientInfoJson());
			jsonObject.put("uid", deviceId);
			jsonObject.put("apptoken", channelId);
			requestUrl = URLs.chatPointRemoveUrl;
			jsonObject.put("ruid", ruid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.postJsonAsync(requestUrl, jsonObject, new DataCallback<String>() {

			@Override
			public void onResult(String data, boolean isEmpty) {
			}
		}, false);
	}
}
