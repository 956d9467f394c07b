/*
 * Immutable event carrying the chosen circle or friend, a Serializable payload and an action code.
 * senderHashCode is the hashCode of the screen that started the selection.
 */
package com.sollazo.business.event;

import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMyCircle;

import java.io.Serializable;

/**
 * 选好了要发送的圈子或好友；senderHashCode是发起选择的界面的hashCode
 */
public class ChoseGroupEvent {
	public final DBMyCircle circle;
	public final DBFriendship friend;
	public final int senderHashCode;
	public final Serializable data;
	public final int action;

	public ChoseGroupEvent(DBMyCircle circle, DBFriendship friend, int senderHashCode, Serializable data,
			int action) {
		this.circle = circle;
		this.friend = friend;
		this.senderHashCode = senderHashCode;
		this.data = data;
		this.action = action;
	}
}
