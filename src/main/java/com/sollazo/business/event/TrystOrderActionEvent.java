/*
 * Event describing an action on a tryst order, with fields set directly: the action type, order
 * id, current tryst and pay statuses, and two free text fields.
 */
package com.sollazo.business.event;

import com.sollazo.business.bean.TrystManagerBean.PayStatus;
import com.sollazo.business.bean.TrystManagerBean.TrystStatus;

public class TrystOrderActionEvent {

    public static enum OrderActionType {Refuse, Comment, Refresh}

    public OrderActionType actionType;

    public String orderId;

    public TrystStatus trystStatus;
    public PayStatus payStatus;

    public String extra;
    public String remark;
}
