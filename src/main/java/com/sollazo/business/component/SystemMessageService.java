/*
 * Stores system messages in the T_SYSTEMMESSAGES table of the given database and checks whether a
 * message with a given server id is already there.
 */
package com.sollazo.business.component;

import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.db.afinal.FinalDBDemai;

/**
 * 系统消息（demaiTwo.db T_SYSTEMMESSAGES）
 */
public class SystemMessageService {

	private static final String TABLE = "T_SYSTEMMESSAGES";

	private FinalDBDemai db;

	private SystemMessageService(FinalDBDemai db) {
		this.db = db;
	}

	/**
	 * Each call wraps the passed database in a new service; no instance is cached.
	 */
	public static SystemMessageService getInstance(FinalDBDemai db) {
		return new SystemMessageService(db);
	}

	public long save(DBSystemMessage message) {
		return db.insertObject(message, TABLE);
	}

	public boolean exists(String serverId) {
		return !db.findByWhereValues(new String[]{"serverId"}, new String[]{serverId}, DBSystemMessage.class, TABLE, null, null).isEmpty();
	}
}
