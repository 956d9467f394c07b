/*
 * Page of activity list results with string counters, an int hasmore and success, and the
 * DynamicInfo entries in data. All of it sits behind plain getters and setters with no other
 * logic.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

//所有活动列表
public class DataObject implements Serializable {
    private String action;
    /**
     * The approval, comment, repost and view counts are kept as String, so any arithmetic needs
     * parsing first.
     */
    private String approval_num;
    private String comments_num;
    /**
     * Held by reference by getData and setData, and null until set.
     */
    private List<DynamicInfo> data;
    private int hasmore;
    private String hot;
    private String outsite_num;
    private String repost_num;
    /**
     * Stored as a long while uid is an int, so the two setters take different primitive types.
     */
    private long return_time;
    private int success;
    private int uid;
    private String view_num;

    public String getAction() {
        return action;
    }

    public String getApproval_num() {
        return approval_num;
    }

    public String getComments_num() {
        return comments_num;
    }

    public List<DynamicInfo> getData() {
        return data;
    }

    public int getHasmore() {
        return hasmore;
    }

    public String getHot() {
        return hot;
    }

    public String getOutsite_num() {
        return outsite_num;
    }

    public String getRepost_num() {
        return repost_num;
    }

    public long getReturn_time() {
        return return_time;
    }

    public int getSuccess() {
        return success;
    }

    public int getUid() {
        return uid;
    }

    public String getView_num() {
        return view_num;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setApproval_num(String approval_num) {
        this.approval_num = approval_num;
    }

    public void setComments_num(String comments_num) {
        this.comments_num = comments_num;
    }

    public void setData(List<DynamicInfo> data) {
        this.data = data;
    }

    /**
     * Stores the value as given; nothing limits it to 0 or 1.
     */
    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setOutsite_num(String outsite_num) {
        this.outsite_num = outsite_num;
    }

    public void setRepost_num(String repost_num) {
        this.repost_num = repost_num;
    }

    public void setReturn_time(long return_time) {
        this.return_time = return_time;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }
}
