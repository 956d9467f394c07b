/*
 * Event pairing a message id with the like or collect action applied to it, so listeners can
 * update that message.
 */
package com.sollazo.business.event;

public class MsgActionEvent {

    public enum MsgAction {
        Zan_add,            // 点赞
        Zan_del,            // 取消赞
        Collect_no,         // 取消收藏
        Collect_have        // 收藏
    }

    public final int msgId;

    public final MsgAction action;

    public MsgActionEvent(int msgId, MsgAction action) {
        this.msgId = msgId;
        this.action = action;
    }
}
