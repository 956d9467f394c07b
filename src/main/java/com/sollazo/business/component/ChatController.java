/*
 * Shared chat helpers behind one eagerly created instance: labels for shared-message summaries,
 * turning a local image into Base64, refreshing a contact's last-contact time on the thread pool,
 * and sharing content. Sharing starts with a picker opened through NavigationUtil; once a
 * ChoseGroupEvent comes back, a share method builds a typed share object and either opens
 * CircleChatActivity with it as the "entity" extra or sends it to a single friend at once through
 * a new MessageController. The collection methods hand the share back to the calling screen
 * through setResult instead.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.ChatActivityShare;
import com.sollazo.business.bean.ChatAppointmentShare;
import com.sollazo.business.bean.ChatDynamicOutsideShare;
import com.sollazo.business.bean.ChatDynamicShare;
import com.sollazo.business.bean.ChatInviteShare;
import com.sollazo.business.bean.CircleShare;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.TagShare;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageController;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.Serializable;

/**
 * 聊天相关的公共操作：摘要文字、图片数据、选择好友/圈子后的分享
 */
public class ChatController {

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static ChatController instance = new ChatController();

	private ChatController() {
	}

	public static ChatController getInstance() {
		return instance;
	}

	/**
	 * 推荐消息在会话列表里的摘要
	 */
	public String getChatTypeLabel(String data) {
		// A missing key reads as "", which matches no branch and falls through to the generic
		// label at the end.
		String chatType = JSONUtils.getString(data, "chatType", "");
		if ("demaicontact".equals(chatType)) {
			return "[名片]";
		} else if ("phonecontact".equals(chatType)) {
			return "[联系人]";
		} else if ("demai-group".equals(chatType)) {
			return "[群名片]";
		} else if ("demai-detail".equals(chatType) || "demai-growth".equals(chatType)) {
			return "[动态]";
		} else if ("demai-active".equals(chatType)) {
			return "[活动]";
		} else if ("demai-appointment".equals(chatType)) {
			return "[技能]";
		} else if ("demai-tag".equals(chatType)) {
			return "[标签]";
		} else if ("demai-invite".equals(chatType)) {
			return "[邀请]";
		} else if ("demai-outside".equals(chatType) || "demai-dynamic-outside".equals(chatType)) {
			return "[链接]";
		}
		return "[分享]";
	}

	/**
	 * 发送失败的会话摘要前缀（用作正则，不含元字符）
	 */
	public String getDefaultTag() {
		return "【发送失败】";
	}

	/**
	 * 网络图片原样返回，本地图片转成base64
	 */
	public String resolveImageUrl(String path) {
		// Null or empty input and anything starting with "http", https included, come back
		// unchanged; any other string is treated as a local file.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		try {
			FileInputStream in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks until read returns -1, collecting the whole file in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// NO_WRAP keeps the Base64 text on a single line with no inserted line breaks.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, such as a missing file, lands here, so the caller gets back the original
		// path rather than Base64.
		return path;
	}

	/**
	 * 更新好友/圈子的最近联系时间
	 */
	public void updateUpdateTimeAsync(Context context, final FinalDBDemai db, final boolean isPoint, final String cid, final String uid) {
		// The login uid is read on the calling thread, before the task is queued.
		final String ownerId = String.valueOf(AppContext.getInstance().getLoginUid());
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				// The timestamp is taken when the pool runs the task, not when this method is
				// called.
				values.put("updatetime", System.currentTimeMillis());
				// isPoint chooses the friend table matched on uid; otherwise the circle table
				// matched on cid is updated, and the unused id is ignored.
				if (isPoint) {
					db.updateWithValues("T_FRIENDSRELATIONS", "ownerId=? and uid=?", new String[]{ownerId, uid}, values);
				} else {
					db.updateWithValues("T_MYCIRCLE", "ownerId=? and cid=?", new String[]{ownerId, cid}, values);
				}
			}
		});
	}

	public void showConfirmDialog(Activity activity, String name, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// The given name is inserted into the confirmation message, and both buttons run whatever
		// listeners the caller supplies.
		new AlertDialog.Builder(activity).setMessage("确定发送" + name + "的名片？")
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
	}

	public void showOkDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", null).show();
	}

	/**
	 * 选择要发送名片的好友或圈子，结果以ChoseGroupEvent返回
	 */
	public void openFriendCardPicker(BaseChatActivity activity, int senderHashCode) {
		NavigationUtil.startSearchFriendsByUuidOnly(activity, "选择名片", senderHashCode);
	}

	/**
	 * 选择转发对象，action随ChoseGroupEvent返回
	 */
	public void shareFriendCard(BaseChatActivity activity, int senderHashCode, DBChat chat, int action) {
		// The chat and action ride along to the picker so they can come back with the selection.
		NavigationUtil.startSearchFriendsWithChat(activity, "转发", senderHashCode, chat, action);
	}

	public void openContactPicker(Activity activity, int senderHashCode) {
		NavigationUtil.startSearchFriendsByUuidOnly(activity, "选择好友", senderHashCode);
	}

	/**
	 * Each content kind has a circle variant and a point variant; the circle variant also passes a
	 * subType string equal to the chatType its builder sets.
	 */
	public void shareDynamicToCircle(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToCircle(context, event.circle, buildDynamicShare(info, topicId), "demai-detail");
	}

	public void shareDynamicToPoint(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToPoint(context, event.friend, buildDynamicShare(info, topicId));
	}

	public void shareActivityToCircle(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToCircle(context, event.circle, buildActivityShare(info, topicId), "demai-active");
	}

	public void shareActivityToPoint(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToPoint(context, event.friend, buildActivityShare(info, topicId));
	}

	public void shareAppointmentToCircle(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToCircle(context, event.circle, buildAppointmentShare(info, topicId), "demai-appointment");
	}

	public void shareAppointmentToPoint(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToPoint(context, event.friend, buildAppointmentShare(info, topicId));
	}

	public void shareOutsideToCircle(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToCircle(context, event.circle, buildOutsideShare(info, topicId), "demai-dynamic-outside");
	}

	public void shareOutsideToPoint(Context context, ChoseGroupEvent event, DynamicInfo info, int topicId) {
		sendToPoint(context, event.friend, buildOutsideShare(info, topicId));
	}

	public void shareGroupToCircle(Context context, GroupInfo groupInfo, ChoseGroupEvent event, int groupId) {
		sendToCircle(context, event.circle, buildGroupShare(groupInfo, groupId), "demai-group");
	}

	public void shareGroupToPoint(Context context, GroupInfo groupInfo, ChoseGroupEvent event, int groupId) {
		sendToPoint(context, event.friend, buildGroupShare(groupInfo, groupId));
	}

	public void shareTagToCircle(Context context, ChoseGroupEvent event, String tagName) {
		sendToCircle(context, event.circle, buildTagShare(tagName), "demai-tag");
	}

	public void shareTagToPoint(Context context, ChoseGroupEvent event, String tagName) {
		sendToPoint(context, event.friend, buildTagShare(tagName));
	}

	public void shareInviteToCircle(Context context, ChoseGroupEvent event, SuperCardFirstResult info) {
		// The recipient name goes into the invite, so a missing circle is checked here before
		// building; the other share methods leave null handling to sendToCircle and sendToPoint.
		if (event.circle != null) {
			sendToCircle(context, event.circle, buildInviteShare(info, event.circle.getName()), "demai-invite");
		}
	}

	public void shareInviteToPoint(Context context, ChoseGroupEvent event, SuperCardFirstResult info) {
		if (event.friend != null) {
			sendToPoint(context, event.friend, buildInviteShare(info, event.friend.getName()));
		}
	}

	public void shareCardToGroup(Context context, ChoseGroupEvent event, SuperCardFirstResult cardInfo) {
		// A card shared to a circle uses the "demaicontact" subtype and the same RecContact object
		// the friend path sends.
		sendToCircle(context, event.circle, buildCardShare(cardInfo), "demaicontact");
	}

	public void shareCardToFriends(Context context, ChoseGroupEvent event, SuperCardFirstResult cardInfo) {
		sendToPoint(context, event.friend, buildCardShare(cardInfo));
	}

	/**
	 * 收藏列表选中后把分享内容返回给聊天界面（requestCode 11）
	 */
	public void attachDynamicCollectionResult(Activity activity, String otherUid, String otherName, CollectionBean.CollectionData data) {
		// Builds the same fields as buildDynamicShare, but from a collection entry, taking the
		// topic id from its from_id.
		ChatDynamicShare share = new ChatDynamicShare();
		share.chatType = "demai-detail";
		share.topic_id = StringUtils.toInt(data.from_id);
		share.title = data.content.title;
		share.content = data.content.message;
		share.thumb_url = data.content.image;
		attachResult(activity, share);
	}

	public void attachOtherDynamicCollectionResult(Activity activity, String otherUid, String otherName, CollectionBean.CollectionData data) {
		ChatDynamicOutsideShare share = new ChatDynamicOutsideShare();
		share.chatType = "demai-dynamic-outside";
		share.topic_id = StringUtils.toInt(data.from_id);
		share.title = data.content.title;
		share.content = data.content.message;
		share.thumb_url = data.content.image;
		attachResult(activity, share);
	}

	public void attachActivityCollectionResult(Activity activity, String otherUid, String otherName, CollectionBean.CollectionData data) {
		ChatActivityShare share = new ChatActivityShare();
		share.chatType = "demai-active";
		share.topic_id = StringUtils.toInt(data.from_id);
		share.title = data.content.title;
		share.name = data.content.name;
		share.address = data.content.address;
		share.begintime = data.content.begintime;
		share.pic = data.content.image;
		attachResult(activity, share);
	}

	public void attachAppointmentCollectionResult(Activity activity, String otherUid, String otherName, CollectionBean.CollectionData data) {
		ChatAppointmentShare share = new ChatAppointmentShare();
		share.chatType = "demai-appointment";
		share.topic_id = StringUtils.toInt(data.from_id);
		// The appointment entry keeps the owner uid from from_uid and its time text as timeString.
		share.uid = data.from_uid;
		share.title = data.content.title;
		share.name = data.content.name;
		share.address = data.content.address;
		share.begintime = data.content.begintime;
		share.endtime = data.content.endtime;
		share.timeString = data.content.time;
		share.pic = data.content.image;
		attachResult(activity, share);
	}

	private void attachResult(Activity activity, Serializable share) {
		// Setting the result does not close the screen; the caller still has to finish the
		// activity for the result to be delivered.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("entity", share));
	}

	/**
	 * 圈子聊天打开后由聊天界面发送
	 */
	private void sendToCircle(Context context, DBMyCircle circle, Serializable share, String subType) {
		// The cid must be all digits before Integer.valueOf parses it, e.g. "123" passes while ""
		// or "12a" return without opening anything.
		if (circle == null || TextUtils.isEmpty(circle.getCid()) || !circle.getCid().matches("[0-9]+")) {
			return;
		}
		Intent intent = new Intent(context, CircleChatActivity.class);
		// The cid is put into the intent as an Integer, not as the original string.
		intent.putExtra("cid", Integer.valueOf(circle.getCid()));
		intent.putExtra("cname", circle.getName());
		intent.putExtra("headImg", circle.getHeadimg());
		// "recommend" together with subType and the "entity" extra tells the circle chat screen
		// what share to send.
		intent.putExtra("type", "recommend");
		intent.putExtra("subType", subType);
		intent.putExtra("entity", share);
		context.startActivity(intent);
	}

	private void sendToPoint(Context context, DBFriendship friend, Object share) {
		if (friend == null || TextUtils.isEmpty(friend.getUid())) {
			return;
		}
		// A fresh point-chat controller is made for each call, so the friend path sends straight
		// away without opening a screen.
		MessageController controller = new MessageController(context, friend.getUid(), MessageController.CHAT_TYPE_POINT);
		controller.setTitleInfo(friend.getName(), null);
		controller.sendRecommend(share);
	}

	private ChatDynamicShare buildDynamicShare(DynamicInfo info, int topicId) {
		ChatDynamicShare share = new ChatDynamicShare();
		share.chatType = "demai-detail";
		share.topic_id = topicId;
		share.title = info.title;
		// Text and thumbnail each come from the first non-empty content item of that type, and
		// stay null if there is none.
		share.content = firstContent(info, PublishActivity.PublishContentInfoType.TEXT.type);
		share.thumb_url = firstContent(info, PublishActivity.PublishContentInfoType.PIC.type);
		return share;
	}

	private ChatDynamicOutsideShare buildOutsideShare(DynamicInfo info, int topicId) {
		ChatDynamicOutsideShare share = new ChatDynamicOutsideShare();
		share.chatType = "demai-dynamic-outside";
		share.topic_id = topicId;
		share.title = info.title;
		share.content = firstContent(info, PublishActivity.PublishContentInfoType.TEXT.type);
		share.thumb_url = firstContent(info, PublishActivity.PublishContentInfoType.PIC.type);
		return share;
	}

	/**
	 * 聊天里的时间是毫秒乘10
	 */
	private ChatActivityShare buildActivityShare(DynamicInfo info, int topicId) {
		ChatActivityShare share = new ChatActivityShare();
		share.chatType = "demai-active";
		share.topic_id = topicId;
		share.title = info.title;
		share.name = info.name;
		share.address = info.address;
		// Multiplying by 10L makes the product a long, so a begintime of 300000000 yields
		// "3000000000" rather than an overflowed int.
		share.begintime = String.valueOf(info.begintime * 10L);
		share.pic = info.cover;
		return share;
	}

	private ChatAppointmentShare buildAppointmentShare(DynamicInfo info, int topicId) {
		ChatAppointmentShare share = new ChatAppointmentShare();
		share.chatType = "demai-appointment";
		share.topic_id = topicId;
		// The owner uid is turned into a string for the share object.
		share.uid = String.valueOf(info.topic_uid);
		share.title = info.title;
		share.name = info.name;
		share.address = info.address;
		share.begintime = String.valueOf(info.begintime * 10L);
		// endtime gets the same ×10 scaling as begintime so both times use one unit.
		share.endtime = String.valueOf(info.endtime * 10L);
		share.pic = info.cover;
		return share;
	}

	private String firstContent(DynamicInfo info, String type) {
		if (info.content != null) {
			for (PublishActivity.PublishContentInfo item : info.content) {
				// Item values are compared by their string form; null values and empty strings are
				// skipped.
				if (type.equals(item.type) && item.value != null && !TextUtils.isEmpty(item.value.toString())) {
					return item.value.toString();
				}
			}
		}
		return null;
	}

	private CircleShare buildGroupShare(GroupInfo groupInfo, int groupId) {
		CircleShare share = new CircleShare();
		share.chatType = "demai-group";
		// The group id comes from the caller's groupId argument, while gname fills the title, name
		// and group_name fields alike.
		share.gid = String.valueOf(groupId);
		share.title = groupInfo.gname;
		share.content = groupInfo.desc;
		share.thumb_url = groupInfo.logo;
		share.name = groupInfo.gname;
		share.group_name = groupInfo.gname;
		return share;
	}

	private TagShare buildTagShare(String tagName) {
		TagShare share = new TagShare();
		share.chatType = "demai-tag";
		share.name = tagName;
		// The tag share carries the current login uid, so it names the sender rather than any tag
		// owner.
		share.uid = String.valueOf(AppContext.getInstance().getLoginUid());
		return share;
	}

	private ChatInviteShare buildInviteShare(SuperCardFirstResult info, String targetName) {
		ChatInviteShare share = new ChatInviteShare();
		share.chatType = "demai-invite";
		share.uid = info.uid;
		share.name = info.name;
		// targetName is the recipient name handed in by the invite share methods.
		share.targetName = targetName;
		return share;
	}

	private IMessage.RecContact buildCardShare(SuperCardFirstResult cardInfo) {
		IMessage.RecContact contact = new IMessage.RecContact();
		contact.chatType = "demaicontact";
		contact.uid = cardInfo.uid;
		contact.name = cardInfo.name;
		contact.title = cardInfo.name;
		contact.company = cardInfo.company;
		contact.post = cardInfo.post;
		// flag and status are converted to strings because the contact object keeps them as text.
		contact.flag = String.valueOf(cardInfo.flag);
		contact.status = String.valueOf(cardInfo.status);
		return contact;
	}
}
