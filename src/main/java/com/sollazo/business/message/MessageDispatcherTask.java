/*
 * Turns a received long-polling message into stored records, an in-app broadcast and, when
 * allowed, a status-bar notification. dispatchMessage matches data_type against fixed strings,
 * casts the message to the matching subtype and passes it, with the four database handles and the
 * two-slot content array, to a service. It then broadcasts an action made of a shared prefix plus
 * remindType. If the type allows a local notice, the news setting is "1" and the circle mute check
 * passes, it calls showNotification with content as title and text. showNotification reuses one
 * static Notification, styles it through applyNotificationStyle and picks launch flags with
 * isProcessAlive.
 */
package com.sollazo.business.message;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sollazo.business.R;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.CircleInfoService;
import com.sollazo.business.component.MessageCircleService;
import com.sollazo.business.component.MessageEComService;
import com.sollazo.business.component.MessagePointService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分发
 */
@SuppressLint("DefaultLocale")
public class MessageDispatcherTask {
	
	/**
	 * One instance is reused by every showNotification call and changed in place, so any field a
	 * styling branch does not set keeps its value from the previous notification.
	 */
	private static Notification cachedNotification = new Notification();

	public static final String MESSAGE_CHANNEL_ID = "message";
	
    /**
     * 消息处理 
     */
	public static void dispatchMessage(IMessage msg, FinalDBDemai dbSKW, FinalDBDemai dbChat, FinalDBDemai dbMsgList, FinalDBDemai dbMsgId){
		
		// Config is read once per call: uid is handed to the services as the user id, and news is
		// the status-bar setting compared with "1" further down.
		MessageConfig config = MessageConnection.getInstance().getConfig();
		String userUid = config.getUid();
		String setting = config.getNews();
		// Handed to the service calls and later read as notification title (index 0) and text
		// (index 1); a slot left unset stays null, and showNotification replaces a null or empty
		// title with the app name.
		String[] content = new String[2];
		// Stays empty for types that never set it, so their broadcast action is the bare
		// remindAction prefix.
		String remindType = "";
		ArrayList<DBMessageList> dbMsgList2 = new ArrayList<DBMessageList>();
		
		// Both sides are lowercased, so the comparison ignores case; a null msg or any other
		// action does nothing at all, not even a broadcast.
		if(msg!=null&&msg.getAction().toLowerCase().equals("longPolling".toLowerCase())){
			
			String data_type = msg.getData_type();
			// Cleared by circleinfo, number_tips, circlehint, new_focus_num, beehive_invite,
			// notice_msg, and by notice_bar_msg when open_method is 3.
			boolean isNeedLocalNotice = true;
			// These are separate ifs, but each compares against a distinct literal, so at most one
			// runs per message. An unlisted type runs none and still gets the broadcast below,
			// with an empty list, since only point and circlemsg replace dbMsgList2.
			if(data_type.equals("point")){
				remindType = "point";
				MessagePointChat mPointChat = (MessagePointChat)msg;
				
				dbMsgList2 = MessagePointService.getFullInstance(dbSKW, dbMsgList, dbMsgId).saveChatAndBuildLists(mPointChat, userUid, content);
			}
			
			if(data_type.equals("circlemsg")){
				MessageCircleChat mCircleChat = (MessageCircleChat)msg;
				dbMsgList2 = MessageCircleService.getInstance(dbSKW, dbMsgId).transformChats(mCircleChat, userUid, content);
				remindType = "circlemsg";
			}
			
			if(data_type.equals("pointtip")){
				MessageEntityComponent.ComPointChatTip mPointChatTip = (MessageEntityComponent.ComPointChatTip)msg;
				MessagePointService.getFullInstance(dbSKW, dbMsgList, dbMsgId).saveChatTips(mPointChatTip, userUid);
			}
			
			if(data_type.equals("circleinfo")){
				CircleInfo circleInfo = (CircleInfo)msg;
				CircleInfoService.initInstance(dbSKW, dbChat, dbMsgList).dispatchCircleInfo(circleInfo, userUid, content);
				isNeedLocalNotice = false;
			}
			
			if(data_type.equals("number_tips")){
				MessageEntityComponent.ComNumberTips numberTips = (MessageEntityComponent.ComNumberTips)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeNumberTips(numberTips);				
				isNeedLocalNotice = false;
			}
			
			if(data_type.equals("recommendtip")){
				MessageEntityComponent.ComRecommendedTip recommendTips = (MessageEntityComponent.ComRecommendedTip)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeRecommendedTip(recommendTips,userUid,content);
			}
			
			if(data_type.equals("firemsg")){
				MessageEntityComponent.ComFireMsg fireMsg = (MessageEntityComponent.ComFireMsg)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeFireMsg(fireMsg,userUid,content);
				// remindType becomes firemsg_zan only when the last entry's from equals 2100000,
				// giving action remindAction+"firemsg_zan"; otherwise it stays empty.
				int len = fireMsg.data.size();
				int tempFlag = fireMsg.data.get(len-1).from;
				if(2100000 == tempFlag){
					remindType = "firemsg_zan";
				}
			}
			
			if(data_type.equals("birthday_tips")){
				MessageEntityComponent.ComBirthdayTips birthdayTips = (MessageEntityComponent.ComBirthdayTips)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeBirthdayTips(birthdayTips,userUid,content);
			}
			
			if(data_type.equals("circle_system_msg")){
				CircleInfo.CircleSystemMsg circleSysMsg = (CircleInfo.CircleSystemMsg)msg;
				CircleInfoService.initInstance(dbSKW, dbChat, dbMsgList).dispatchCircleSystemMsg(circleSysMsg,userUid,content);
			}
			
			if(data_type.equals("notice_bar_msg")){
				MessageEntityComponent.ComNoticeBarMsgs comNoBarMsg = (MessageEntityComponent.ComNoticeBarMsgs)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeNoticeBarMsgs(comNoBarMsg,userUid,content);
			
				if(comNoBarMsg.open_method == 3){
					isNeedLocalNotice = false;
				}
			}
			if(data_type.equals("attention_tips")){
				MessageEntityComponent.ComAttention comAttentionTips = (MessageEntityComponent.ComAttention)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeAttention(comAttentionTips,userUid,content);
			}
			
			if(data_type.equals("circlehint")){
				remindType = "circlehint";
				CircleInfo.ComCirclehintMsg tempHint = (CircleInfo.ComCirclehintMsg)msg;
				CircleInfoService.initInstance(dbSKW, dbChat, dbMsgList).dispatchCircleHintMsg(tempHint,userUid,content);
				isNeedLocalNotice = false;
			}
			
			if(data_type.equals("circle_invite")){
				MessageEntityComponent.ComCircleInviteTip circleInviteTip = (MessageEntityComponent.ComCircleInviteTip)msg;
				CircleInfoService.initInstance(dbSKW, dbChat, dbMsgList).dispatchCircleInvite(circleInviteTip,userUid,content);
			}
			
			if(data_type.equals("new_focus_num")){
				MessageEntityComponent.ComNewFocusNum newFocusNumTips = (MessageEntityComponent.ComNewFocusNum)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeNewFocusNum(newFocusNumTips,userUid,content);
				
				isNeedLocalNotice = false;
			}
			
			if(data_type.equals("beehive_invite")){
				remindType = "beehive_invite";
				MessageEntityComponent.ComBeehiveInvite beehiveInviteTips = (MessageEntityComponent.ComBeehiveInvite)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeBeehiveInvite(beehiveInviteTips,userUid,content);
				isNeedLocalNotice = false;
			}
			
			if(data_type.equals("notice_msg")){
				remindType = "notice_msg";
				MessageEntityComponent.ComNoticeTxtMsg comNotTxtMsg = (MessageEntityComponent.ComNoticeTxtMsg)msg;
				MessageEComService.getInstanceWithDbs(dbSKW, dbChat, dbMsgList, dbMsgId).executeNoticeTxtMsg(comNotTxtMsg,userUid,content);
				isNeedLocalNotice = false;
			}
			
			LogUtils.d("MessageDispatcherTask","remindType:"+Constants.BroadcastType.remindAction+remindType+",data_type:"+data_type);
			// Sent for every longPolling message, whatever the notification decision below.
			sendRemindBroadcast(Constants.BroadcastType.remindAction+remindType, msg, dbMsgList2);
			
			//判断手机状态栏提醒设置
			if(isNeedLocalNotice&&setting.equals("1")){
				// Reached only when the type allows a local notice and news is exactly "1";
				// isNotMuted makes the final call from remindType and the message.
				boolean isCShow = CircleInfoService.getInstance().isNotMuted(remindType,msg);
				LogUtils.d("isCShow:"+isCShow);
				if(isCShow){
					showNotification(msg, content[0], content[1]);
				}
			}
		}
	}
	
	/**
	 * 状态栏显示消息 
	 */
	private static void showNotification(IMessage msg,String title, String text) {
		// No notification is shown while the app is in the foreground, and non-longPolling actions
		// are rejected again here.
		Context context = MessageConnection.getInstance().getContext();
		MessageConfig config = MessageConnection.getInstance().getConfig();
		
		if(StringUtils.isAppOnForeground(context)){
			return;
		}
		
		if(!msg.getAction().toLowerCase().equals("longPolling".toLowerCase())){
			return;
		}
		
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = cachedNotification;
			notification.icon = R.drawable.sp_ic_launcher_push;
			notification.when = System.currentTimeMillis();// 显示的时间
			notification.tickerText = title + ":" + text;
			// This pattern survives only when styling leaves vibrate alone; the both-off and
			// sound-only branches set it to null.
			notification.vibrate = new long[] { 0, 100 };
			applyNotificationStyle(notification, config);
			Intent intent = new Intent(context, MainActivity.class);

			intent.putExtra("message", msg);
			intent.putExtra("cindex", 1);
			intent.putExtra("MAIN_FROM_NOTIFICATION", 1);
			
			LogUtils.d("MessageDispatcherTask","isProcessAlive:"+isProcessAlive());
			// If the configured process is running, the existing activity is brought forward;
			// otherwise FLAG_ACTIVITY_NEW_TASK is needed to start it from a non-activity context.
			if(isProcessAlive()){
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}else{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			if(title==null||title.equals("")){
				title = context.getString(R.string.app_name);
			}
			// Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
			// PendingIntent whose extras are replaced by the latest message.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// 设置 notification 的具体内容
			Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification)
					.setContentTitle(title).setContentText(text).setContentIntent(pi);
			// Channels exist only from Android O; creating one with an existing id keeps that
			// channel's user settings, so this runs on every notification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(MESSAGE_CHANNEL_ID);
			}
			// The notify id is fixed at 1, so each new notification replaces the previous one
			// instead of stacking.
			notification = builder.build();
			// 把它交给状态栏服务管理
			nm.notify(1, notification);
	}
	
	//系统广播通知消息
	public static void sendRemindBroadcast(String action,IMessage msg,ArrayList<DBMessageList> dbMsgList2){
		// setPackage limits delivery to this app's own package; receivers read the message and the
		// possibly empty list back under the keys "message" and "message_new_list".
		Context context = MessageConnection.getInstance().getContext();
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("message", msg);
		intent.putExtra("message_new_list", dbMsgList2);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 状态栏设置
	 */
	public static void applyNotificationStyle(Notification notification,MessageConfig config) {
		// Only the exact strings "0" and "1" are matched. A pair such as sound "0" with shock "2"
		// hits no branch, leaving flags, defaults, sound and vibrate as the passed notification
		// already had them.
		String shock = config.getShock();
		String sound = config.getSound();
		if (sound.equals("0") && shock.equals("0")) {// 声音关闭，震动关闭
			notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
			notification.sound = null;
			notification.vibrate = null;
			notification.defaults = Notification.DEFAULT_LIGHTS;// 指示灯设置成默认值
		} else if (sound.equals("1") && shock.equals("1")) {// 声音开启，震动开启
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else if (sound.equals("1")) {// 声音开启，震动关闭
			notification.vibrate = null;
			notification.defaults = 5;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else if (shock.equals("1")) {// 声音关闭，震动开启
			notification.sound = null;
			notification.defaults = 6;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

		}
		// LED colour and blink timing are set whatever the sound and shock settings are.
		notification.ledARGB = 0xff00ff00;// 设置LED灯
		notification.ledOnMS = 300;// 闪烁时间
		notification.ledOffMS = 1000;// 闪烁间隔

	}
	
	/**
	 * 判断应用层是否启动
	 */
	private static boolean  isProcessAlive(){
		// Scans running processes for a name equal to the configured process name, stopping at the
		// first match; with none it returns false.
		boolean isAlive = false;
		
		MessageConfig config = MessageConnection.getInstance().getConfig();
		
		Context context = MessageConnection.getInstance().getContext();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
				
		for(int i=0;i<list.size();i++){
			RunningAppProcessInfo info =  list.get(i);
			if(info.processName.equals(config.getProcessName())){
				isAlive = true;
				break;
			}
		}
		
		return isAlive;
	}
}
