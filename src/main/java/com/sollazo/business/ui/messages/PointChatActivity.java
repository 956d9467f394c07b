/*
 * Runs a one-to-one "point" chat with the remote user held in pointUid, for the local user myUid.
 * Each send method fills a publish message for one content type (text, audio, picture, recommend,
 * location), saves a summary row through MessageListService, and then passes the message to the
 * inherited sendPublishMessage. Incoming point messages arrive as broadcasts and are filtered down
 * to the current remote uid. The attention button is shown or hidden from the local friendship
 * table; changeAttention changes it on the server and writes the new value back. The receiver is
 * registered in initListener and unregistered in onDestroy, so those two calls must stay paired.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.ChatAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.message.MessagePointChat;
import com.sollazo.business.message.PublishPointMessage.PubPointAudioMessage;
import com.sollazo.business.message.PublishPointMessage.PubPointLocationMessage;
import com.sollazo.business.message.PublishPointMessage.PubPointPictureMessage;
import com.sollazo.business.message.PublishPointMessage.PubPointRecommendMessage;
import com.sollazo.business.message.PublishPointMessage.PubPointTextMessage;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.supercard.SuperCardActivity.AttenRe;
import com.sollazo.business.ui.supercard.SuperCardActivity.Resu;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DBFriendshipAttentionSynchUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 发点（聊天）
 */
public class PointChatActivity extends BaseChatActivity {

	/**
	 * Made visible with an empty text in initView.
	 */
	public TextView titleText;
	public ImageView titleIcon2;
	/**
	 * Visible and clickable only while the local friendship row for pointUid has attention "1";
	 * refreshAttentionState recomputes this each time it runs.
	 */
	private View attentionButton;
	
	/**
	 * Handles two actions: new point messages and a request to clear the shown conversation.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is remindAction with "point" appended, and it must match the string added
			// to the filter in initListener, or these messages are never delivered.
			if ((Constants.BroadcastType.remindAction + "point").equals(intent.getAction())) {
				MessagePointChat message = (MessagePointChat) intent.getSerializableExtra("message");
				List<DBChat> chats = new ArrayList<DBChat>();
				if (message != null && message.getData() != null) {
					for (MessagePointChat.MPointChat item: message.getData()) {
						// Items from any other sender are dropped, so a message for another
						// conversation does not appear in this one.
						if (TextUtils.equals(item.uid, getRemoteUid())) chats.add(message.transformDBChat(item, myUid));
					}
					// Runs whenever the message has data, even if no item matched and chats is
					// empty.
					appendNewMessages(chats);
				}
			}
			
			if (Constants.BroadcastType.clearMessageAction.equals(intent.getAction())) {
				// Clearing the list removes every item, including hints, so insertTimeHints runs
				// next to rebuild the time hints.
				messageList.clear();
				insertTimeHints();
			}
		}
	};

	/** 刷新关注状态 */
	private void refreshAttentionState() {
		// Starts from the hidden state, so the button reappears only when the lookup below finds
		// attention "1"; an empty or failed lookup leaves it hidden.
		attentionButton.setVisibility(View.GONE);
		attentionButton.setOnClickListener(null);

		// For the uid "1374" the lookup is skipped and the button stays hidden.
		if(!pointUid.equals("1374")){
			// pointUid and deviceId are concatenated into the WHERE clause as unquoted values.
			String sqlFrindship = "SELECT DISTINCT ownerId,uid,name,noteName,company,post,attention,status,flag,starflag FROM T_FRIENDSRELATIONS WHERE uid=" + pointUid + " and ownerId=" + deviceId + " ";
			List<DBFriendship> friendShip = dbDemaiThree.queryList(DBFriendship.class, sqlFrindship, "T_FRIENDSRELATIONS");
	
			if(null != friendShip && friendShip.size() > 0){
				// Only the first returned row is consulted.
				DBFriendship broadcaster = friendShip.get(0);
				if(null != broadcaster){
					String attention = broadcaster.getAttention();
					//判断是否是已关注状态，1为关注
					if (!TextUtils.isEmpty(attention) &&  "1".equals(attention)) {
						// A click reaches onClick under chat_attention, which calls
						// changeAttention(0).
						attentionButton.setVisibility(View.VISIBLE);
						attentionButton.setOnClickListener(this);
					}
	
				}
			}
		}		
	}
	
	/** 请求聊天提示语并加入列表 */
	private void getFirstChatTime() {
		// Asks the server for a hint line for this pair of users. It sends deviceId as uid and
		// channelId as apptoken.
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.chatClueUrl;
		HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("uid", deviceId);
		requestDataMap.put("otherId", pointUid);
		requestDataMap.put("apptoken", channelId);
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestDataMap;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCacheData) {
				// Success is detected by the exact substring "success":1 with no space before the
				// value; any other text, or an empty result, adds nothing.
				if (TextUtils.isEmpty(result) || !result.contains("\"success\":1")) return;
				try {
					// A missing data field defaults to "", which also adds nothing.
					String data = JSONUtils.getString(new JSONObject(result), "data", "");
					if (!TextUtils.isEmpty(data)) {
						ChatAdapter.HintItem item = new ChatAdapter.HintItem();
						item.content = data;
						// The hint goes to the end of the list, after any messages already shown,
						// because the reply arrives asynchronously.
						messageList.add(item);
						chatAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Parse failures are printed and ignored, so the chat opens without a hint.
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 启动聊天Activity  */
	public static void startChat(Context context, String targetUid, String name) {
		// Only all-digit uids start the chat; null, empty or "12a" return silently.
		if (!TextUtils.isEmpty(targetUid) && targetUid.matches("[0-9]+")) {
			Intent intent = new Intent(context, PointChatActivity.class);
			// The uid travels as an Integer, so "007" arrives as 7, and a digit string beyond int
			// range such as "99999999999" makes Integer.valueOf throw NumberFormatException.
			intent.putExtra("uid", Integer.valueOf(targetUid));
			intent.putExtra("name", name);
			context.startActivity(intent);
		}
	}
	
	/** 关注/取关 */
	private void changeAttention(int action) {
		// Hiding the button before the request stops a second tap while the first request is
		// pending.
		attentionButton.setVisibility(View.GONE);
		attentionButton.setOnClickListener(null);
		
		RequestVo requestVo = new RequestVo();
		// 0 follows and 1 cancels; any other value returns here with the button already hidden.
		// onClick only passes 0.
		if (action == 0) {
			requestVo.requestUrl = URLs.tempBase + "attention";
		} else if (action == 1){
			requestVo.requestUrl = URLs.tempBase + "cancelattention";
		} else {
			return;
		}
		HashMap<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("from", 3);
		// Token and uid come from StringUtils here, not from the channelId and deviceId fields
		// that getFirstChatTime uses.
		requestDataMap.put("apptoken", StringUtils.getAppToken(PointChatActivity.this));
		requestDataMap.put("uid", StringUtils.getUid(PointChatActivity.this));
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestDataMap.put("target", pointUid);

		requestVo.requestDataMap = requestDataMap;

		requestData(requestVo,new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCacheData) {

				// The button is not shown again on success; the stored value is read back by the
				// next refreshAttentionState, from onResume or onNewIntent.
				if (!TextUtils.isEmpty(result) && result.contains("\"success\":1")) {
					AttenRe response = GsonUtils.fromJson(result, AttenRe.class);
					if (response != null) {
						// Writes the server's attention value into the local friendship store for
						// pointUid.
						DBFriendshipAttentionSynchUtils.updateAttention(pointUid, String.valueOf(response.attention));
					}
				} else if(!TextUtils.isEmpty(result)){
					// A non-empty reply without the success marker is read as an error body, and
					// its message is shown in a toast when present. An empty reply shows nothing.
					Resu response = GsonUtils.fromJson(result, Resu.class);
					if (response != null) {
						if (response.error != null)
							ToastHelper.makeToastText(activity,response.error.message, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public String getTableName() {
        // Every message built in this class is stored in this per-pair table, derived from myUid
        // and pointUid.
        return StringUtils.getPointTableName(myUid, pointUid);
    }

    /**
     * Records a picture summary row in the conversation list after a queued picture has been sent.
     */
    @Override
    public void onPendingSent() {
        DBMessageList messageListRecord = getMessageListRecord();
        messageListRecord.setSubType("pic");
        messageListRecord.setText(PointChatActivity.this.getString(R.string.mes_picture));
        MessageListService.getInstance(dbDemaiOne).saveMessageList(messageListRecord);
    }

    @Override
    protected String getRemoteUid() {
        return pointUid;
    }

    @Override
    protected String getRemoteName() {
        return pointName;
    }

    @Override
    protected String getChatType() {
        return "point";
    }

    @Override
    protected boolean isCircleChat() {
        return false;
    }

    public void markFirstChatRead() {
        // Only sets the title to pointName; nothing is marked in storage.
        titleNameText.setText(pointName);
    }

    /**
     * Despite its name, this builds a picture message from imagePath. It does not publish it: the
     * message is stored locally and queued in pendingMessages.
     */
    @Override
	public void sendPlainText(String imagePath) {
		PubPointPictureMessage pMessage = new PubPointPictureMessage();
		pMessage.uuid = Identities.randomId();
		pMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		pMessage.uid = myUid;
		pMessage.ruid = pointUid;
		pMessage.tableName = getTableName();

		pMessage.type = "point";
		pMessage.data_type = "pic";
		pMessage.data = ChatController.getInstance().resolveImageUrl(imagePath);
		pMessage.localImgPath = imagePath;
		// The checksum covers the resolved URL in data, not the local path.
		pMessage.verifystr = MD5.encode(pMessage.data);
		pMessage.sex = userSex;
		
		// Current milliseconds times 10, for example 1000 ms becomes 10000.
		pMessage.sendtime = System.currentTimeMillis() * 10L;
		// 缺少sex列时先补上，再向数据库新增一条记录
		if (!dbDemaiOne.checkColumnExists(pMessage.tableName,
				"sex")) {
			String strsqlll = "ALTER TABLE " + pMessage.tableName
					+ " ADD COLUMN sex VARCHAR(100)";
			// Adds the sex column to older tables before the insert, which carries the sender's
			// sex.
			dbDemaiOne.execSql(strsqlll);
		}
		dbDemaiOne.insertObject(pMessage.convertToDBChat(),
				pMessage.tableName);
		pendingMessages.add(pMessage);
	}

    @Override
    public void sendTextMessage(String message, boolean isResend, DBChat dbChat, int count) {
        PubPointTextMessage pubMessage = new PubPointTextMessage();
        // On a resend the stored id and text are reused; count 1 swaps in a fresh id. A resend
        // with a null dbChat leaves uuid and data unset.
        if (isResend) {
            if (dbChat != null) {
                pubMessage.uuid = dbChat.getMsgId();
                pubMessage.data = dbChat.getData();
                if (count == 1) {
                    pubMessage.uuid = Identities.randomId();
                }
            }
        } else {
            pubMessage.uuid = Identities.randomId();
            pubMessage.data = message;
        }
        pubMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
        pubMessage.uid = myUid;
        pubMessage.ruid = pointUid;
        // The checksum is taken from the message argument, while on a resend data comes from
        // dbChat.
        pubMessage.verifystr = MD5.encode(message);

        pubMessage.type = "point";
        pubMessage.data_type = "text";
        pubMessage.tableName = getTableName();

        // A fresh send always writes a summary row; a resend writes one only when count is 1. For
        // example, count 2 keeps the old id and writes no row.
        if (isResend) {
            if (count == 1) {
                DBMessageList messageListRecord = getMessageListRecord();
                messageListRecord.setText(message);
                messageListRecord.setSubType("text");
                MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
                messageListService.saveMessageList(messageListRecord);
            }
        } else {
            DBMessageList messageListRecord = getMessageListRecord();
            messageListRecord.setText(message);
            messageListRecord.setSubType("text");
            MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
            messageListService.saveMessageList(messageListRecord);
        }
        sendPublishMessage(isResend, dbChat, count, pubMessage);
    }

    @Override
	public void sendPendingAudio(boolean isResend) {
		// isResend only acts as a gate here: if true and at least 1000 ms have passed since
		// recordStartTime, a fresh send is made with isResend false. After 800 ms nothing is sent.
		if (isResend
				&& ((Calendar.getInstance().getTimeInMillis() - this.recordStartTime) >= 1000L))
			sendAudio(false, null, 0);
	}

	@Override
    public void sendAudio(final boolean isResend, final DBChat dbChat, final int count) {
        // && binds tighter than ||, so this reads (recordValid and the file exists) or isResend.
        if((recordValid && recordFile != null && recordFile.exists() || isResend)){
            // The message is built on the main thread once the current call returns, so recordFile
            // and recordSeconds are read at that moment, not when sendAudio was called.
            Handler handler = new Handler(getMainLooper());
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    PubPointAudioMessage pubMessage = new PubPointAudioMessage();
                    pubMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
                    if (!isResend) {
                        pubMessage.uuid = Identities.randomId();
                        pubMessage.audioPath = recordFile.getAbsolutePath();
                        // The audio is sent inline as the Base64 text of the recorded file.
                        pubMessage.data = FileUtils.fileToBase64(recordFile.getAbsolutePath());
                        pubMessage.length = recordSeconds;
                    } else if(dbChat != null){
                        pubMessage.audioPath = dbChat.getData();
                        pubMessage.data = FileUtils.fileToBase64(dbChat.getData());
                        pubMessage.uuid = dbChat.getMsgId();
                        pubMessage.length = dbChat.getLength();
                        if(count == 1){
                            pubMessage.uuid = Identities.randomId();
                        }
                    }
                    pubMessage.verifystr = MD5.encode(pubMessage.data);

                    pubMessage.type = "point";
                    pubMessage.uid = myUid;
                    pubMessage.ruid = pointUid;
                    pubMessage.data_type = "audio";
                    pubMessage.tableName = getTableName();

                    if (isResend) {
                        if (count == 1) {
                            DBMessageList messageListRecord = getMessageListRecord();
                            messageListRecord.setText(getString(R.string.mes_audio));
                            messageListRecord.setSubType("audio");
                            MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
                            messageListService.saveMessageList(messageListRecord);
                        }
                    } else {
                        DBMessageList messageListRecord = getMessageListRecord();
                        messageListRecord.setText(getString(R.string.mes_audio));
                        messageListRecord.setSubType("audio");
                        MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
                        messageListService.saveMessageList(messageListRecord);
                    }
                    sendPublishMessage(isResend, dbChat, count, pubMessage);
                }
            };
            handler.postDelayed(r, 0L);
        }
    }

    @Override
    public void sendShareContent(boolean isResend, DBChat dbChat, int count, String message) {
        PubPointRecommendMessage pubMessage = new PubPointRecommendMessage();
        // Same id rule as sendTextMessage: reuse the stored id, or a fresh one when count is 1.
        if (isResend) {
            if (dbChat != null) {
                pubMessage.uuid = dbChat.getMsgId();
                pubMessage.data = dbChat.getData();
                if (count == 1) {
                    pubMessage.uuid = Identities.randomId();
                }
            }
        } else {
            pubMessage.uuid = Identities.randomId();
            pubMessage.data = message;
        }
        pubMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
        pubMessage.uid = myUid;
        pubMessage.ruid = pointUid;
        pubMessage.verifystr = MD5.encode(pubMessage.data);

        pubMessage.type = "point";
		pubMessage.data_type = "recommend";
		pubMessage.tableName = getTableName();

		if (isResend) {
			if(count == 1){
				DBMessageList messageListRecord = getMessageListRecord();
				// The summary label comes from the message argument even on a resend, while data
				// comes from dbChat.
				messageListRecord.setText(ChatController.getInstance().getChatTypeLabel(message));
				messageListRecord.setSubType("recommend");
				MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
				messageListService.saveMessageList(messageListRecord);
			}
		} else {
			DBMessageList messageListRecord = getMessageListRecord();
			messageListRecord.setText(ChatController.getInstance().getChatTypeLabel(message));
			messageListRecord.setSubType("recommend");
			MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
			messageListService.saveMessageList(messageListRecord);
		}

        sendPublishMessage(isResend, dbChat, count, pubMessage);
    }

	@Override
	protected void initView() {
		// The base views are set up first. attentionButton must be found here before
		// refreshAttentionState runs, because that method uses it without a null check.
		super.initView();

		findViewById(R.id.action_point_detail).setOnClickListener(this);

		titleIcon2 = (ImageView) findViewById(R.id.title_icon2);
		titleText = (TextView) findViewById(R.id.title_text);
		attentionButton = findViewById(R.id.chat_attention);

		titleIcon2.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		titleIcon2.setImageResource(R.drawable.icon_addpoint);
		titleText.setText("");
	}

	
	@Override
	public void sendPicture(String sPath, boolean isResend, DBChat chat, int count) {
		final PubPointPictureMessage pMessage = new PubPointPictureMessage();
		// On a resend the picture is uploaded again from sPath; only the id comes from the stored
		// chat, and it is replaced when count is 1.
		if (isResend) {
			if (chat != null) {
				pMessage.uuid = chat.getMsgId();
				if(count==1){
					pMessage.uuid = Identities.randomId();
				}
			}
		} else {
			pMessage.uuid = Identities.randomId();
		}
		pMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		pMessage.uid = myUid;
		pMessage.ruid = pointUid;
		pMessage.tableName = getTableName();

		pMessage.type = "point";
		pMessage.data_type = "pic";
		// data holds the URL resolved from sPath, and localImgPath keeps the original path.
		pMessage.data = ChatController.getInstance().resolveImageUrl(sPath);
		pMessage.localImgPath = sPath;
		pMessage.verifystr = MD5.encode(pMessage.data);

		if (isResend) {
			if(count==1){
				DBMessageList messageListRecord = getMessageListRecord();
				messageListRecord.setSubType("pic");
				messageListRecord.setText(getString(R.string.mes_picture));
				MessageListService messageListService = MessageListService
						.getInstance(dbDemaiOne);
				messageListService.saveMessageList(messageListRecord);
			}
		} else {
			DBMessageList messageListRecord = getMessageListRecord();
			messageListRecord.setSubType("pic");
			messageListRecord.setText(getString(R.string.mes_picture));
			MessageListService messageListService = MessageListService
					.getInstance(dbDemaiOne);
			messageListService.saveMessageList(messageListRecord);
		}
		sendPublishMessage(isResend, chat, count, pMessage);
	}
	
	@Override
    public void sendLocation(boolean isResend, DBChat dbChat, int count, String message) {
        PubPointLocationMessage pubMessage = new PubPointLocationMessage();
        pubMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
        pubMessage.uid = myUid;
        // getRemoteUid returns pointUid, the same value the other send methods use directly.
        pubMessage.ruid = getRemoteUid();
        if (isResend) {
            if (dbChat != null) {
                pubMessage.uuid = dbChat.getMsgId();
                if (count == 1) {
                    pubMessage.uuid = Identities.randomId();
                }
            }
        } else {
            pubMessage.uuid = Identities.randomId();
        }
        // The location text always comes from the argument, on resends too.
        pubMessage.data = message;
        pubMessage.verifystr = MD5.encode(pubMessage.data);

        pubMessage.type = "point";
		pubMessage.data_type = "location";
		pubMessage.tableName = getTableName();

		if (isResend) {
			if(count==1){
				DBMessageList messageListRecord = getMessageListRecord();
				messageListRecord.setText(getString(R.string.mes_location));
				messageListRecord.setSubType("location");
				MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
				messageListService.saveMessageList(messageListRecord);
			}
		} else {
			DBMessageList messageListRecord = getMessageListRecord();
			messageListRecord.setText(getString(R.string.mes_location));
			messageListRecord.setSubType("location");
			MessageListService messageListService = MessageListService.getInstance(dbDemaiOne);
			messageListService.saveMessageList(messageListRecord);
		}

		sendPublishMessage(isResend, dbChat, count, pubMessage);
	}

	@Override
	public void initListener() {
		super.initListener();
		// The point message action and clearMessageAction are added to this filter. The receiver must be registered here before
		// onDestroy, because unregisterReceiver throws IllegalArgumentException for a receiver
		// that was never registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BroadcastType.remindAction + "point");
		filter.addAction(Constants.BroadcastType.clearMessageAction);
		registerReceiver(broadcastReceiver, filter);
		
		// Both calls run after registration, so a message broadcast during the hint request is not
		// missed.
		getFirstChatTime();
		refreshAttentionState();
	}

	@Override
	public void cancelVoiceSending() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected DBMessageList getMessageListRecord() {
		// A new record is built on each call with an unread count of 0 and top "0". Callers then
		// set the text and subtype before saving it.
		DBMessageList messageListRecord = new DBMessageList();
		messageListRecord.setUid(pointUid);
		messageListRecord.setOwnerId(myUid);
		messageListRecord.setTitle(pointName);
		messageListRecord.setNumber(0);
		messageListRecord.setName(pointName);
		messageListRecord.setTop("0");
		messageListRecord.setType("point");
		messageListRecord.setTime(BusinessUtil.currentTimeTicks());
		return messageListRecord;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base click handling runs first; this chat's own buttons are then ignored while a
		// voice recording is in progress.
		if (speexRecorder != null && speexRecorder.isRecording() ) {
			return;
		}
		switch (v.getId()) {
			//启动点（聊天）信息页面操作按钮
			case R.id.action_point_detail:
			{
				// The detail screen receives uid as a String, unlike startChat, which sends an
				// Integer.
				Intent intent = new Intent(context, PointChatDetailActivity.class);
				intent.putExtra("uid", pointUid);
				intent.putExtra("name", pointName);
				context.startActivity(intent);
				break;
			}
			/** 添加点（关注）  */
			case R.id.chat_attention: {
				// Only follow is reachable from this button, because it is shown only when
				// attention is already "1".
				changeAttention(0);
				break;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate so the title view exists.
		markFirstChatRead();
		LogUtils.d("ZsxActivity", "----point:" + getTableName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registration in initListener, which must have run, or unregisterReceiver
		// throws.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the attention state is refreshed; pointUid and pointName are not re-read from the
		// new intent here.
		refreshAttentionState();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.d("ZsxActivity", "onRestart 执行了");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Catches attention changes saved while this screen was in the background, including the
		// one changeAttention writes.
		refreshAttentionState();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	@Override
	public boolean canShowDialog() {
		// Always allows dialogs on this screen.
		return true;
	}

}
