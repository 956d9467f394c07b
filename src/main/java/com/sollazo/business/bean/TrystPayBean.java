/*
 * Carries a payment request for a meeting: user, token, balance, meeting id and channel. toString
 * delegates to StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

public class TrystPayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes for the channel field. The numeric order is AL=1, WX=2, JY=3, matching the 1/2/3 codes
     * listed on channel.
     */
    public static final int CHANNEL_TYPE_AL = 1;
    public static final int CHANNEL_TYPE_JY = 3;
    public static final int CHANNEL_TYPE_WX = 2;

    public String uid; // 用户id
    public String apptoken;
    /**
     * Starts as "0", so balance is never null unless it is explicitly set to null.
     */
    public String balance = "0"; // 余额
    public String id;// 约会id
    public String tid;

    /**
     * 支付渠道类型 1-支付宝 2-微信 3-平台币
     */
    public int channel;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
