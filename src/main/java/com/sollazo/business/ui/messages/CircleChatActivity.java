/*
 * Runs the chat screen for one circle on top of BaseChatActivity. It gives the base this circle's
 * identity: circleId as the remote uid, circleName, a table name built from myUid and circleId,
 * and the "circlemsg" chat type. For each outgoing kind (text, picture, audio, share, location) it
 * builds a PublishCircleMessage and passes it to sendPublishMessage. It also saves a
 * conversation-list record through MessageListService, but only on a new send or when resendType
 * is 1. Incoming pushes are filtered to this circle's cid and appended. The receivers are
 * registered in initListener and must be unregistered in onDestroy.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.CircleRoleInfo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.event.GroupTitleUpdateEvent;
import com.sollazo.business.message.CircleInfo;
import com.sollazo.business.message.MessageCircleChat;
import com.sollazo.business.message.PublishCircleMessage;
import com.sollazo.business.message.PublishMessage.ExtraValue;
import com.sollazo.business.message.PublishMessage.MessageExtra;
import com.sollazo.business.ui.group.GroupDetailActivity;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleChatActivity extends BaseChatActivity {

	private ImageView groupDetailButton;
	public TextView rightText;
	private ImageView hintIcon;
	private RelativeLayout hintLayout;
	/**
	 * Value returned by canShowDialog; it starts false.
	 */
	private boolean enabled2 = false;
	/**
	 * Read only by the hint click handler; the hint icon changes only while this is non-null.
	 */
	private CircleRoleInfo roleInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Reads the type and subType extras before base setup runs, so the launching intent must
		// carry an extras bundle.
		LogUtils.d("type:" + bundle.getString("type") + ",subType:"
				+ bundle.getString("subType"));
		super.onCreate(savedInstanceState);
		// Puts circleName into the title once base setup has run.
		markFirstChatRead();
	}

	@Override
	public boolean canShowDialog() {
		return this.enabled2;
	}

	@Override
	public void onPendingSent() {
		// Saves a conversation-list record that shows the picture tip text with subtype "pic"
		// while a picture is pending.
		DBMessageList localDBMessageList = getMessageListRecord();
		localDBMessageList.setText(getString(R.string.type_pic_tip));
		localDBMessageList.setSubType("pic");
		MessageListService.getInstance(this.dbDemaiOne).saveMessageList(
				localDBMessageList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getRemoteUid() {
		// The circle id doubles as the remote uid, so incoming pushes are matched against it and
		// outgoing messages carry it as gid.
		return this.circleId;
	}

	@Override
	protected String getRemoteName() {
		return this.circleName;
	}

	@Override
	public String getTableName() {
		// The table name depends on both the user and the circle, so each user's copy of each
		// circle's chat lives in its own table.
		return StringUtils.getCircleTableName(this.myUid, this.circleId);
	}

	@Override
	protected boolean isCircleChat() {
		return true;
	}

	@Override
	protected String getChatType() {
		return "circlemsg";
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	protected DBMessageList getMessageListRecord() {
		DBMessageList localDBMessageList = new DBMessageList();
		localDBMessageList.setUid(this.circleId);
		localDBMessageList.setOwnerId(this.myUid);
		localDBMessageList.setTitle(this.circleName);
		localDBMessageList.setNumber(0);
		localDBMessageList.setName("\u6211");
		localDBMessageList.setTop("0");
		localDBMessageList.setType("circlemsg");
		// Stamps the current tick time so the conversation moves to the latest position on each
		// send.
		localDBMessageList.setTime(BusinessUtil.currentTimeTicks());
		// The icon URL is set only when a head image is known; otherwise the record keeps whatever
		// default DBMessageList has.
		if (!TextUtils.isEmpty(this.circleHeadImg))
			localDBMessageList.setIconUrl(this.circleHeadImg);
		return localDBMessageList;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// The base click handling has already run by this point; only the circle-specific cases
		// below are skipped while a voice recording is in progress.
		if (null != this.speexRecorder && this.speexRecorder.isRecording()) {
			return;
		}

		switch (view.getId()) {
		case R.id.icon_group_detail:
			Intent intent = new Intent(this.context, GroupDetailActivity.class);
			// circleId must be a decimal integer string here, otherwise Integer.valueOf throws
			// NumberFormatException.
			intent.putExtra("gid", Integer.valueOf(this.circleId));
			intent.putExtra("tag", true);
			startActivity(intent);
			break;
		case R.id.btn_opportunity:
			startActivity(new Intent(this, OpportunityActivity.class).putExtra(
					"OPPORTUNITY_FROM", this.circleId));
			break;
		case R.id.l_sys_hint:
			// The hint click acts only when role info exists and a send is pending: it swaps the
			// icon and clears the pending flag so it fires once.
			if ((this.roleInfo != null) && (this.isPendingSend)) {
				this.hintIcon.setImageResource(R.drawable.icon_star);
				this.isPendingSend = false;
			}

		default:
			break;
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		// Hint pushes, chat pushes and session refreshes for circles all go to messageReceiver;
		// onDestroy unregisters it, so this must run first or unregisterReceiver throws.
		IntentFilter intent = new IntentFilter();
		intent.addAction(Constants.BroadcastType.remindAction + "circlehint");
		intent.addAction(Constants.BroadcastType.remindAction + "circlemsg");
		intent.addAction(Constants.BroadcastType.circleSessionRefreshAction);
		registerReceiver(this.messageReceiver, intent);

		IntentFilter intent2 = new IntentFilter();
		// The exit action is suffixed with deviceId, so only broadcasts addressed to this device
		// match.
		intent2.addAction("exit_circle" + this.deviceId);
		registerReceiver(this.exitReceiver, intent2);
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Hint branch: a null message or null data list returns without touching the chat.
			if ((Constants.BroadcastType.remindAction + "circlehint")
					.equals(intent.getAction())) {
				CircleInfo.ComCirclehintMsg localObject = (CircleInfo.ComCirclehintMsg) intent
						.getSerializableExtra("message");
				List<DBChat> localArrayList = new ArrayList<DBChat>();
				if ((localObject == null) || (localObject.data == null)) {
					return;
				}

				Iterator<CircleInfo.CirclehintMsg> localIterator = localObject.data
						.iterator();

				// Collects every hint whose cid equals this circle's id and appends them in one
				// batch after iteration ends. For example, 3 hints of which 2 are for this circle
				// leads to one appendNewMessages call with 2 entries; with no matches the list is
				// empty.
				while (true) {
					if (!localIterator.hasNext()) {
						appendNewMessages(localArrayList);
						break;
					}

					CircleInfo.CirclehintMsg localMCircleChat = localIterator
							.next();
					if (TextUtils.equals(localMCircleChat.cid,
							getRemoteUid())) {
						// Conversion uses myUid, presumably so the resulting DBChat can tell the
						// user's own messages from others'.
						localArrayList.add(localObject.transformDBChat(
								localMCircleChat, myUid));
					}
				}
			} else if ((Constants.BroadcastType.remindAction + "circlemsg")
					.equals(intent.getAction())) {
				// Chat branch works like the hint branch: null payloads are ignored, and only
				// entries for this circle are converted and appended together.
				MessageCircleChat localObject2 = (MessageCircleChat) intent
						.getSerializableExtra("message");

				List<DBChat> localArrayList2 = new ArrayList<DBChat>();
				if ((localObject2 == null) || (localObject2.getData() == null)) {
					return;
				}

				Iterator<MessageCircleChat.MCircleChat> localIterator2 = localObject2
						.getData().iterator();
				while (true) {
					if (!localIterator2.hasNext()) {
						appendNewMessages(localArrayList2);
						break;
					}

					MessageCircleChat.MCircleChat localMCircleChat2 = localIterator2
							.next();
					if (TextUtils.equals(localMCircleChat2.cid,
							getRemoteUid())) {
						localArrayList2.add(localObject2.transformDBChat(
								localMCircleChat2, myUid));
					}
				}
			} else if (Constants.BroadcastType.circleSessionRefreshAction
					.equals(intent.getAction())) {
				// A session refresh drops the in-memory list before insertTimeHints runs, so time
				// hints are rebuilt from an empty list.
				messageList.clear();
				insertTimeHints();
			}
		}
	};

	/**
	 * Registered under the device-specific exit action; its handler currently does nothing with
	 * the broadcast.
	 */
	protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	@Override
	public void sendPendingAudio(boolean isLoopRecording) {
		// Sends only during loop recording, and only once at least 1000 ms have passed since
		// recording started. Example: at 800 ms nothing is sent; at 1200 ms sendAudio(false, null,
		// 0) runs.
		if (isLoopRecording
				&& (System.currentTimeMillis() - this.recordStartTime >= 1000L)) {
			sendAudio(false, null, 0);
		}
	}

	@Override
	public void cancelVoiceSending() {

	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in initListener, so this order pairs each registration
		// with one unregister.
		super.onDestroy();
		unregisterReceiver(this.messageReceiver);
		unregisterReceiver(this.exitReceiver);
	}

	public void addMention(String uid, String name) {
		if (this.extraValues == null)
			this.extraValues = new ArrayList<ExtraValue>();
		this.extraValues.add(new ExtraValue(uid, name));
		getInputEditText().append("@" + name + " ");

		// Mentioning switches the input from voice mode back to text mode so the appended "@name "
		// is visible.
		if (this.voiceButton.getVisibility() == View.VISIBLE) {
			this.voiceButton.setVisibility(View.GONE);
			this.inputEditText.setVisibility(View.VISIBLE);
			this.inputModeButton.setBackgroundResource(R.drawable.icon_voice);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a launch with from == 1 hides the hint icon; any other or missing value leaves it
		// as is.
		int from = intent.getIntExtra("from", 0);
		if (from == 1) {
			this.hintIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A non-empty stored "CircleName" replaces the title. The preference is then reset to "",
		// so each stored name is applied only once.
		String circleName = UIUtils.getPreference("CircleName", "");
		if (!TextUtils.isEmpty(circleName)) {
			titleNameText.setText(circleName);
		}
		UIUtils.putPreference("CircleName", "");
	}

	public void onEventMainThread(GroupTitleUpdateEvent event) {
		// Null events and empty titles are ignored, keeping the current title.
		if (event != null && !TextUtils.isEmpty(event.title)) {
			titleNameText.setText(event.title);
		}
	}

	@Override
	public void sendTextMessage(String content, boolean isResend,
			DBChat data, int resendType) {
		PublishCircleMessage.PubCircleTextMessage message = new PublishCircleMessage.PubCircleTextMessage();

		// New sends get a random id. A resend keeps the stored message id unless resendType is 1,
		// which gets a fresh id. A resend with null data leaves uuid unassigned.
		if (!isResend) {
			message.uuid = Identities.randomId();
		} else {
			if(data != null){
				message.uuid = data.getMsgId();
				if (resendType == 1) {
					message.uuid = Identities.randomId();
				}
			}
		}
		
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = this.myUid;
		message.gid = this.circleId;
		message.data = content;
		// verifystr is the MD5 of the body.
		message.verifystr = MD5.encode(message.data);
		message.type = "circlemsg";
		message.data_type = "text";
		message.tableName = getTableName();
		
		List<ExtraValue> values = new ArrayList<ExtraValue>();
		// Keeps only mentions still present in the text, then clears the pending list either way.
		// Example: with Ann and Bo mentioned and content "@Ann hi", the message gets one extra of
		// type 1 that holds only Ann.
		if (this.extraValues != null && this.extraValues.size() > 0) {
			for (ExtraValue value : this.extraValues) {
				if (content.contains("@" + value.name)) {
					values.add(new ExtraValue(value.uid, value.name));
				}
			}
			this.extraValues.clear();
			if (values.size() > 0) {
				List<MessageExtra> extras = new ArrayList<MessageExtra>();
				MessageExtra extra = new MessageExtra();
				extra.type = 1;
				extra.value = values;
				extras.add(extra);
				
				message.extra = extras;
			}
		}
		
		// The conversation list is updated for new sends and for resendType 1; any other resend
		// leaves it unchanged.
		if (!isResend) {
			DBMessageList localObject1 = getMessageListRecord();
			localObject1.setText(content);
			localObject1.setSubType("text");
			MessageListService.getInstance(this.dbDemaiOne).saveMessageList(
					localObject1);
		}else {
			if(resendType == 1){
				DBMessageList localObject1 = getMessageListRecord();
				localObject1.setText(content);
				localObject1.setSubType("text");
				MessageListService.getInstance(this.dbDemaiOne).saveMessageList(
						localObject1);
			}
		}

		sendPublishMessage(isResend, data, resendType, message);
	}

	@Override
	public void sendPlainText(String data) {
		// Builds a picture message and stores it locally, then queues it in pendingMessages
		// instead of calling sendPublishMessage.
		PublishCircleMessage.PubCirclePictureMessage message = new PublishCircleMessage.PubCirclePictureMessage();
		message.uuid = Identities.randomId();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = this.myUid;
		message.gid = this.circleId;
		message.tableName = getTableName();
		message.type = "circlemsg";
		message.data_type = "pic";

		message.data = ChatController.getInstance().resolveImageUrl(data);
		message.localImgPath = data;
		message.verifystr = MD5.encode(message.data);
		message.sex = this.userSex;

		// sendtime is milliseconds times ten; for example, 1000 ms becomes 10000.
		message.sendtime = (System.currentTimeMillis() * 10L);
		// Older chat tables lack the sex column
		if (!this.dbDemaiOne.checkColumnExists(message.tableName, "sex")) {
			// Adds the sex column first, so the insert below can write the sender's sex into
			// tables created without it.
			String sql = "ALTER TABLE " + message.tableName
					+ " ADD COLUMN sex VARCHAR(100)";
			this.dbDemaiOne.execSql(sql);
		}
		this.dbDemaiOne.insertObject(message.convertToDBChat(), message.tableName);
		this.pendingMessages.add(message);
	}

	@Override
	public void sendAudio(boolean isResend, DBChat data, int resendType) {
		// Proceeds when a valid recording file exists, or on any resend whatever the file state.
		if (((recordValid) && (this.recordFile != null) && (this.recordFile
				.exists())) || (isResend)) {
			Handler handler = new Handler(getMainLooper());
			// Posting with zero delay to the main looper defers building the message until the
			// current call returns. Any exception inside is only logged.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						PublishCircleMessage.PubCircleAudioMessage message = new PublishCircleMessage.PubCircleAudioMessage();
						message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
						if (!isResend) {
							message.uuid = Identities.randomId();
							// A new send reads the recorded file and base64-encodes it. A resend
							// rebuilds the body from the path stored in data.getData().
							message.audioPath = recordFile.getAbsolutePath();
							message.data = FileUtils.fileToBase64(recordFile
									.getAbsolutePath());
							message.length = recordSeconds;
						} else {
							if(data != null){
								message.audioPath = data.getData();
								message.data = FileUtils.fileToBase64(data
										.getData());
								message.uuid = data.getMsgId();
								message.length = data.getLength();
								if (resendType == 1) {
									message.uuid = Identities.randomId();
								}
							}
						}
						message.verifystr = MD5.encode(message.data);
						message.type = "circlemsg";
						message.uid = myUid;
						message.gid = circleId;
						message.data_type = "audio";
						message.tableName = getTableName();
						if (!isResend) {
							DBMessageList localObject1 = getMessageListRecord();
							localObject1.setText(getString(R.string.type_audio_tip));
							localObject1.setSubType("audio");
							MessageListService.getInstance(dbDemaiOne)
									.saveMessageList(localObject1);
						}else {
							if(resendType == 1){
								DBMessageList localObject1 = getMessageListRecord();
								localObject1.setText(getString(R.string.type_audio_tip));
								localObject1.setSubType("audio");
								MessageListService.getInstance(dbDemaiOne)
										.saveMessageList(localObject1);
							}
						}
						// Uses the same uuid and list-record rules as text: a fresh id unless
						// resending, and a new list entry only on a new send or resendType 1.
						sendPublishMessage(isResend, data, resendType, message);
					} catch (Exception e) {
						LogUtils.e(e.getMessage());
					}
				}
			}, 0);
		}
	}

	@Override
	public void sendPicture(String data, boolean isResend, DBChat messageData,
			int resendType) {
		// On a resend with null messageData, uuid stays unassigned while the rest of the message
		// is still built.
		PublishCircleMessage.PubCirclePictureMessage message = new PublishCircleMessage.PubCirclePictureMessage();
		
		if (!isResend) {
			message.uuid = Identities.randomId();
		}else {
			if(messageData != null){
				message.uuid = messageData.getMsgId();
				if (resendType == 1) {
					message.uuid = Identities.randomId();
				}
			}
		}
		
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = this.myUid;
		message.gid = this.circleId;
		message.img_format = "jpg";
		message.tableName = getTableName();
		message.type = "circlemsg";
		message.data_type = "pic";

		// The body sent is the URL resolved by ChatController from the local path; the local path
		// is kept separately in localImgPath.
		message.data = ChatController.getInstance().resolveImageUrl(data);
		message.localImgPath = data;
		message.verifystr = MD5.encode(message.data);
		if (!isResend) {
			DBMessageList localObject1 = getMessageListRecord();
			localObject1.setText(getString(R.string.type_pic_tip));
			localObject1.setSubType("pic");
			MessageListService.getInstance(dbDemaiOne)
					.saveMessageList(localObject1);
		}else {
			if(resendType == 1){
				DBMessageList localObject1 = getMessageListRecord();
				localObject1.setText(getString(R.string.type_pic_tip));
				localObject1.setSubType("pic");
				MessageListService.getInstance(dbDemaiOne)
						.saveMessageList(localObject1);
			}
		}
		
		sendPublishMessage(isResend, messageData, resendType, message);
	}

	@Override
	public void sendShareContent(boolean isResend, DBChat data, int resendType,
			String content) {

		PublishCircleMessage.PubCircleRecommendMessage message = new PublishCircleMessage.PubCircleRecommendMessage();
		// A resend takes its body from the stored record rather than the content argument. The
		// list label, however, is always derived from content.
		if (!isResend) {
			message.uuid = Identities.randomId();
			message.data = content;
		}else {
			if(data != null){
				message.uuid = data.getMsgId();
				message.data = data.getData();
				if (resendType == 1) {
					message.uuid = Identities.randomId();
				}
			}
		}
		
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = this.myUid;
		// getRemoteUid returns circleId, so gid matches the other send paths.
		message.gid = getRemoteUid();
		message.verifystr = MD5.encode(message.data);
		message.type = "circlemsg";
		message.data_type = "recommend";
		message.tableName = getTableName();
		if (!isResend) {
			DBMessageList localObject1 = getMessageListRecord();
			localObject1.setText(ChatController.getInstance().getChatTypeLabel(content));
			localObject1.setSubType("recommend");
			MessageListService.getInstance(dbDemaiOne)
					.saveMessageList(localObject1);
		}else {
			if(resendType == 1){
				DBMessageList localObject1 = getMessageListRecord();
				localObject1.setText(ChatController.getInstance().getChatTypeLabel(content));
				localObject1.setSubType("recommend");
				MessageListService.getInstance(dbDemaiOne)
						.saveMessageList(localObject1);
			}
		}

		sendPublishMessage(isResend, data, resendType, message);
	}

	@Override
	public void sendLocation(boolean isResend, DBChat data, int resendType,
			String content) {
		PublishCircleMessage.PubCircleLocationMessage message = new PublishCircleMessage.PubCircleLocationMessage();
		
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = this.myUid;

		message.gid = this.circleId;
		// Same id rule as the other senders: random for new, stored id on resend, fresh again when
		// resendType is 1.
		if (!isResend) {
			message.uuid = Identities.randomId();
		}else {
			if(data != null){
				message.uuid = data.getMsgId();
				if (resendType == 1) {
					message.uuid = Identities.randomId();
				}
			}
		}
		
		message.data = content;
		// verifystr is the MD5 of the location content as given.
		message.verifystr = MD5.encode(message.data);
		message.type = "circlemsg";
		message.data_type = "location";
		message.tableName = getTableName();
		if (!isResend) {
			DBMessageList localObject1 = getMessageListRecord();
			localObject1.setText(getString(R.string.type_location));
			localObject1.setSubType("location");
			MessageListService.getInstance(dbDemaiOne)
					.saveMessageList(localObject1);
		}else {
			if(resendType == 1){
				DBMessageList localObject1 = getMessageListRecord();
				localObject1.setText(getString(R.string.type_location));
				localObject1.setSubType("location");
				MessageListService.getInstance(dbDemaiOne)
						.saveMessageList(localObject1);
			}
		}
		

		sendPublishMessage(isResend, data, resendType, message);
	}

	@Override
	protected void initView() {
		// The base views must exist first; this adds the group-detail button, a blank right-hand
		// title and the clickable hint area.
		super.initView();
		this.groupDetailButton = ((ImageView) findViewById(R.id.icon_group_detail));
		this.groupDetailButton.setVisibility(View.VISIBLE);
		this.groupDetailButton
				.setImageResource(R.drawable.button_group_detail_selector);

		this.groupDetailButton.setOnClickListener(this);

		this.rightText = ((TextView) findViewById(R.id.tv_public_title22));
		this.rightText.setVisibility(View.VISIBLE);
		this.rightText.setText("");
		this.hintLayout = ((RelativeLayout) findViewById(R.id.l_sys_hint));
		this.hintIcon = ((ImageView) findViewById(R.id.right_hint_icon));
		// The hint area's clicks reach onClick, which handles them under R.id.l_sys_hint.
		this.hintLayout.setOnClickListener(this);
	}

	public void markFirstChatRead() {
		// Uses circleName as it stands when called; onRestart and title update events can replace
		// it later.
		titleNameText.setText(this.circleName);
	}
}
