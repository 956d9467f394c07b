package com.sollazo.business.component;

import android.content.ContentValues;

import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.db.afinal.FinalDBDemai;

/**
 * 好友关系和手机联系人的本地记录
 */
public class NewFriendsService {

	private FinalDBDemai db;

	public NewFriendsService(FinalDBDemai db) {
		this.db = db;
	}

	/** 当前用户对该好友的关注状态 */
	public void updateAttention(DBFriendship friendship, String attention) {
		ContentValues values = new ContentValues();
		values.put("attention", attention);
		db.updateWithValues("T_FRIENDSRELATIONS", "ownerId = ? and uid = ?",
				new String[] { friendship.getOwnerId(), friendship.getUid() }, values);
	}

	/** 写回手机联系人的记录 */
	public void updateMobileListinfo(DBMobileListinfo info) {
		db.updateObject("T_CONTACTSFRIENDS", "ownerId = ? and uid = ?",
				new String[] { info.getOwnerId(), info.getUid() }, info);
	}
}
