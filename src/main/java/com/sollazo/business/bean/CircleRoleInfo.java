/*
 * Response bean for a user's role within a circle, with public fields and no logic.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class CircleRoleInfo implements Serializable {
    public String id;
    public int cid;
    public long return_time;
    public int success;
    public int type;
    public ErrorInfo error;
    public String action;
    public int uid;
    public int role;
    public int recent_topic_num;
    /**
     * Kept as a String and starts as "0" until assigned.
     */
    public String privateType = "0"; //是否是私密圈

}
