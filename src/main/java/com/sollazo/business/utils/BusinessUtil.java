/*
 * Collection of app-wide helpers. It covers time values in the units the chat and list tables use,
 * date strings for events, and slow-request logging. It also reads and writes local conversation
 * rows, unread counts from the database and preferences, and JSON-RPC requests for comments and
 * likes, plus sharing and publishing dialogs. Most methods scope data to the current user through
 * UIUtils.getUid. The rpc helper builds the six leading parameters shared by every comment and
 * like call.
 */
package com.sollazo.business.utils;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.MineUserResult;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBChatVoiceUnloadMark;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.dialog.HuodongCommentDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;
import com.sollazo.business.ui.main.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 业务相关的公共方法
 */
public class BusinessUtil {

	/** 评论、转发成功后刷新页面 */
	public interface ReloadData {
		void reload();
	}

	private static final String RPC_URL = "http://api.service.example/api";

	/** 超过这个时长(毫秒)的请求记入超时日志 */
	private static final long TIMEOUT_MILLIS = 10000;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (value 1) maps to index 0.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	// ---------------- 时间 ----------------

	/** 消息时间, 万分之一秒(毫秒*10) */
	public static Long getCurrentTime() {
		// Example: 1234 ms gives 12340; unlike currentTimeTicks, the sub-second part is kept.
		return System.currentTimeMillis() * 10;
	}

	/** 会话列表时间, 精确到秒的万分之一秒值 */
	public static Long currentTimeTicks() {
		// Integer division drops the milliseconds first: 1234567 ms gives 1234 s, then 12340000.
		return System.currentTimeMillis() / 1000 * 10000;
	}

	/** 0.1秒为单位的当前时间 */
	public static long getSystemTime10() {
		// Example: 1234567 ms gives 12345.
		return System.currentTimeMillis() / 100;
	}

	/**
	 * Times pass through TimeUtil.toMillis first, so callers pass values in whatever unit it
	 * accepts rather than raw milliseconds. A new SimpleDateFormat per call keeps calls from
	 * different threads from sharing one formatter.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(TimeUtil.toMillis(time)));
	}

	/** 活动日期, 如 "5月1日 周三" 或 "5月1日-5月3日" */
	public static String getHuodongTimeTop(long begin, long end) {
		// Same-day events show one date plus its weekday; multi-day events show a date range
		// without weekdays.
		if (TimeUtil.isSameDay(begin, end)) {
			long millis = TimeUtil.toMillis(begin);
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTimeInMillis(millis);
			return format("M月d日", begin) + " " + WEEK[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
		}
		return format("M月d日", begin) + "-" + format("M月d日", end);
	}

	/** 活动时段, 如 "14:00-16:00" */
	public static String getHuodongTimeBottom(long begin, long end) {
		return format("HH:mm", begin) + "-" + format("HH:mm", end);
	}

	public static String getHuodongWeixinTime(long begin) {
		return "活动时间:" + format("yyyy-MM-dd HH:mm", begin);
	}

	/** 请求用时超过 TIMEOUT_MILLIS 时记入超时日志 */
	public static void reportTimeout(long startTime, String url, String body) {
		// Only requests slower than 10 seconds are appended, one line each as start
		// time|cost|url|body; faster requests leave no trace.
		long cost = System.currentTimeMillis() - startTime;
		if (cost > TIMEOUT_MILLIS) {
			FileUtils.writeFile(Constants.GFile.timeoutDir + "timeout.txt",
					StringUtils.dateFormat.get().format(new Date(startTime)) + "|" + cost + "|" + url + "|" + body + "\n",
					true);
		}
	}

	// ---------------- 本地会话 ----------------

	/** 当前用户与uid的会话, 新建未保存 */
	public static DBMessageList createPointMessage(String uid, String name) {
		// The row is built but not inserted, so the caller must save it; it starts with 0 unread,
		// top flag "0", type point, and a time in currentTimeTicks units.
		DBMessageList message = new DBMessageList();
		message.setUid(uid);
		message.setName(name);
		message.setTitle(name);
		message.setOwnerId(UIUtils.getUid());
		message.setNumber(0);
		message.setTop("0");
		message.setType("point");
		message.setTime(currentTimeTicks());
		return message;
	}

	public static String getCicleTableName(String gid) {
		return StringUtils.getCircleTableName(UIUtils.getUid(), gid);
	}

	public static String getFailMarkTableName(String uid) {
		return StringUtils.getPointTableName(UIUtils.getUid(), uid);
	}

	/** 删除会话列表中当前用户与uid(人或圈子)的会话 */
	public static void deleteMsgListPorCItem(FinalDBDemai db, String uid) {
		// The ownerId condition limits the delete to rows belonging to the current user.
		db.delete("T_MESSAGELIST", "ownerId = ? and uid = ?", new String[] { UIUtils.getUid(), uid });
	}

	/** 存下的聊天是未下载的语音时, 记下待下载 */
	public static void updateChat(FinalDBDemai db, DBChat chat, String tableName) {
		// Only audio chats whose data is still an http URL get a mark; any other type, or null
		// data, inserts nothing. Each new mark starts in state "0".
		if ("audio".equals(chat.getType()) && chat.getData() != null && chat.getData().startsWith("http")) {
			DBChatVoiceUnloadMark mark = new DBChatVoiceUnloadMark();
			mark.setOwnerId(UIUtils.getUid());
			mark.setUgid(chat.getUid());
			mark.setChatid(chat.getRealId());
			mark.setDuri(chat.getData());
			mark.setTablename(tableName);
			mark.setType(chat.getType());
			mark.setTime(chat.getTime());
			mark.setState("0");
			db.insertObject(mark, "T_CHATVOICEUNLOADMARK");
		}
	}

	/** 当前用户所有会话的未读数之和 */
	public static int countUnreadMessages(String uid) {
		// Opens its own handle on demaiOne.db on each call and filters by the uid argument rather
		// than the current user; a missing table returns 0.
		FinalDBDemai db = new FinalDBDemai(AppContext.getInstance(), "demaiOne.db");
		if (!db.tableExists("T_MESSAGELIST")) {
			return 0;
		}
		Cursor cursor = db.getDatabase().rawQuery("select sum(number) from T_MESSAGELIST where ownerId = ?",
				new String[] { uid });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Keys are suffixed with the current uid, so each user has separate counters; for example,
	 * NewJiyou for uid 42 reads NewJiyou42. A missing key reads as 0 because the default is an
	 * Integer.
	 */
	private static int prefInt(String key) {
		return (Integer) FileUtils.SharePrefrenceUtil.get(AppContext.getInstance(), key + UIUtils.getUid(), 0);
	}

	public static int getMineCircleSysMsgNumber() {
		return prefInt("MineCircleSysMsgNumber");
	}

	/** 积分、会长及其他系统通知的未读数 */
	public static int getCircleSystemMessageCount() {
		return prefInt("MineJifenSysMsgNumber") + prefInt("MineHuizhangSysMsgNumber") + prefInt("MineOtherSysMsgNumber");
	}

	/** 有新的好友时为1 */
	public static int getNewFriendsState() {
		// Collapses any positive count to 1, so callers get a flag rather than a number.
		return prefInt("NewJiyou") > 0 ? 1 : 0;
	}

	/** 缓存的"我的"资料 */
	public static MineUserResult getMineInfoBean() {
		Context context = AppContext.getInstance();
		// The path is absolute only if getUrlsPath returns one; read resolves relative paths under
		// the private files directory and yields null for a missing file.
		return GsonUtils.fromJson(FileUtils.read(context, Constants.GFile.getUrlsPath(context) + "/moreuserinfo.data"),
				MineUserResult.class);
	}

	/** 未读数, 超过99显示99+ */
	public static void setUnreadBadge(TextView badge, int count) {
		// Always makes the badge visible, even for 0; counts of 100 and up show 99+.
		badge.setVisibility(View.VISIBLE);
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
	}

	// ---------------- 活动、评论、分享 ----------------

	private static RequestVo rpc(String method, Object... args) {
		// Parameter layout: a fixed "6.0" string, Constants.APP, device mIMEI, "android", the app
		// token, the current uid, then the method's own args in order. Example: two args give an
		// 8-slot array with them at indexes 6 and 7.
		Object[] params = new Object[6 + args.length];
		params[0] = "6.0";
		params[1] = Constants.APP;
		params[2] = AppContext.getInstance().getDeviceInfo().mIMEI;
		params[3] = "android";
		params[4] = AppContext.getInstance().getAppToken();
		params[5] = UIUtils.getUid();
		System.arraycopy(args, 0, params, 6, args.length);
		RequestVo vo = new RequestVo();
		vo.requestUrl = RPC_URL;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod(method);
		factory.setParams(params);
		vo.requestJsonFactory = factory;
		return vo;
	}

	/** 评论, params: {tid, 被评论者uid, 类型, 是否公开} */
	public static void publishComment(BaseActivity activity, String content, String[] params,
			BaseActivity.DataCallback<String> callback) {
		// params needs at least four entries; content is appended as the fifth method argument.
		activity.getDataFromServer(rpc("createbussinesscomment", params[0], params[1], params[2], params[3], content),
				callback);
	}

	/** 回复评论, params: {评论id, 评论者uid, tid, 被评论者uid} */
	public static void replyComment(BaseActivity activity, String content, String[] params,
			BaseActivity.DataCallback<String> callback) {
		activity.getDataFromServer(rpc("replybussinesscomment", params[0], params[1], params[2], params[3], content),
				callback);
	}

	/** 赞或取消赞, params: {tid, 作者uid, 类型, flag} */
	public static void approvalAndCancel(BaseActivity activity, String[] params, BaseActivity.DataCallback<String> callback) {
		// The sent order differs from the params array: tid, type, flag, then author uid.
		activity.getDataFromServer(rpc("createapproval", params[0], params[2], params[3], params[1]), callback);
	}

	/** 弹出评论输入框 */
	public static void publishCommentWithDialog(BaseActivity activity, HuodongCommentDialog.InsertCallback callback) {
		new HuodongCommentDialog(activity, callback, 2, HuodongCommentDialog.Type.DESC).show();
	}

	public static void share(Context context, RecommendShareDialog.RecommendListener listener,
			RecommendShareDialog.SHARE_TYPE type) {
		RecommendShareDialog dialog = new RecommendShareDialog(context, type);
		dialog.setListener(listener);
		dialog.show();
	}

	/** 转发到我的动态 */
	public static void shareNewHuodongToDemaiFeed(BaseActivity activity, ReloadData reload, String subtype, String id,
			String uid) {
		// Passes id, uid, subtype and a fixed "1" as the forward parameters, and docks the dialog
		// to the bottom of the screen before showing it.
		Dialog dialog = new HaveveinCommentsForwardActivity(activity, activity, new String[] { id, uid, subtype, "1" },
				reload);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** 发布入口: 选择发布动态或技能 */
	public static void jiyuFeedPublish(final Context context, View anchor) {
		List<Object[]> items = new ArrayList<Object[]>();
		items.add(new Object[] { "发布动态", 0 });
		items.add(new Object[] { "发布技能", 1 });
		new ActionSheet(context, items, new MyDialog.OnActionSheetSelected() {
			@Override
			public void onClick(int which) {
				// Any index other than 0 opens skill publishing, with a null second argument.
				if (which == 0) {
					NavigationUtil.startPublishNew(context);
				} else {
					NavigationUtil.startMeetingPublish(context, null);
				}
			}
		}).show();
	}

	/** 推荐给联系人时的标题, 有发起人名字时带上名字 */
	public static PublicEntityComponent.UsersDynamicDeltails setNewHuodongShareBeanTitle(
			PublicEntityComponent.UsersDynamicDeltails bean) {
		Context context = AppContext.getInstance();
		// An empty name picks the generic title; otherwise the @name placeholder in the second
		// string is replaced with the name. The bean is changed in place and also returned.
		if (StringUtils.isEmpty(bean.name)) {
			bean.title = context.getString(R.string.text_recommend_demai_resource);
		} else {
			bean.title = context.getString(R.string.text_recommend_demai_resource02).replace("@name", bean.name);
		}
		return bean;
	}
}
