/*
 * Keeps cached relationship lists in demaiThree.db in step after a follow state changes. Each
 * method updates one column on the current user's row about uid in one table. updateAttention
 * applies the same value to all three tables.
 */
package com.sollazo.business.utils;

import android.content.ContentValues;

import com.sollazo.business.AppContext;
import com.sollazo.business.db.afinal.FinalDBDemai;

/**
 * 关注状态变化后, 同步本地联系人、邀请的人、微博好友列表中当前用户对uid的记录
 */
public class DBFriendshipAttentionSynchUtils {

	private static void update(String table, String column, String value, String uid) {
		// A fresh handle is opened per call. Absent tables are skipped silently, and a missing row
		// is simply not updated rather than inserted.
		FinalDBDemai db = new FinalDBDemai(AppContext.getInstance(), "demaiThree.db");
		if (db.tableExists(table)) {
			ContentValues values = new ContentValues();
			values.put(column, value);
			db.getDatabase().update(table, values, "ownerId = ? and uid = ?",
					new String[] { UIUtils.getUid(), uid });
		}
	}

	public static void synchDBFriendship(String uid, String attention) {
		update("T_FRIENDSRELATIONS", "attention", attention, uid);
	}

	public static void synchDBInvitePeople(String uid, String attention) {
		update("T_INVITEPEOPLES", "attention", attention, uid);
	}

	public static void synchDBSinaShareFriendsInfo(String uid, String attention) {
		// The Weibo friends table keeps this value in its status column, not attention.
		update("T_SINAWEIBOFRIENDS", "status", attention, uid);
	}

	/** 三个列表一起同步 */
	public static void updateAttention(String uid, String attention) {
		synchDBFriendship(uid, attention);
		synchDBInvitePeople(uid, attention);
		synchDBSinaShareFriendsInfo(uid, attention);
	}

	/** 联系人列表中对uid的关系状态 */
	public static void syncRelation(String uid, int status) {
		update("T_FRIENDSRELATIONS", "status", String.valueOf(status), uid);
	}
}
