package com.sollazo.business.component;

import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;

import java.util.List;

/**
 * 会话列表（demaiOne.db T_MESSAGELIST），每个会话按 ownerId + uid + type 一行
 */
public class MessageListService {

	private static final String TABLE = "T_MESSAGELIST";

	private FinalDBDemai db;

	private MessageListService(FinalDBDemai db) {
		this.db = db;
	}

	public static MessageListService getInstance(FinalDBDemai db) {
		return new MessageListService(db);
	}

	/**
	 * 保存会话的最后一条消息，保留原有的置顶状态
	 */
	public void saveMessageList(DBMessageList item) {
		DBMessageList old = find(item);
		if (old != null) {
			item.setTop(old.getTop());
		}
		save(old, item);
	}

	/**
	 * 收到新消息：未读数在原有基础上增加
	 */
	public DBMessageList saveWithUnreadCount(DBMessageList item, int unread) {
		DBMessageList old = find(item);
		if (old != null) {
			item.setTop(old.getTop());
			item.setNumber((old.getNumber() == null ? 0 : old.getNumber()) + unread);
		} else {
			item.setNumber(unread);
		}
		save(old, item);
		return item;
	}

	/**
	 * 推送通道带来服务器上的未读总数：替换原有未读数
	 */
	public DBMessageList saveWithServerUnread(DBMessageList item, int unread) {
		DBMessageList old = find(item);
		if (old != null) {
			item.setTop(old.getTop());
		}
		item.setNumber(unread);
		save(old, item);
		return item;
	}

	/**
	 * 按传入的内容原样保存
	 */
	public void saveDefaultMessageList(DBMessageList item) {
		save(find(item), item);
	}

	private DBMessageList find(DBMessageList item) {
		List<DBMessageList> list = db.findByWhereValues(new String[]{"ownerId", "uid", "type"},
				new String[]{item.getOwnerId(), item.getUid(), item.getType()}, DBMessageList.class, TABLE, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	private void save(DBMessageList old, DBMessageList item) {
		if (old == null) {
			item.setRowId((int) db.insertObject(item, TABLE));
		} else {
			item.setRowId(old.getRowId());
			db.updateObject(TABLE, "rowId=?", new String[]{String.valueOf(old.getRowId())}, item);
		}
	}
}
