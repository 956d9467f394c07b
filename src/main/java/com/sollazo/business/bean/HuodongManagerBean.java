package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a page of managed activities: the ActivityManagerBean list, a total count, action, uid,
 * return time and a success code, each reached through a plain getter and setter.
 */
public class HuodongManagerBean implements Serializable{
    private List<ActivityManagerBean> list;
    private String action;
    /**
     * total is kept apart from the list size and is never derived from it here.
     */
    private int total;
    private String uid;
    private String return_time;
    private int success;
    /**
     * error is the only public field and has no accessor, so callers read and write it directly.
     */
    public ErrorBean error;
    public String getAction() {
        return action;
    }
    public List<ActivityManagerBean> getList() {
        return list;
    }
    public String getReturn_time() {
        return return_time;
    }
    public int getSuccess() {
        return success;
    }
    public int getTotal() {
        return total;
    }
    public String getUid() {
        return uid;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setList(List<ActivityManagerBean> list) {
        this.list = list;
    }
    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }
    public void setSuccess(int success) {
        this.success = success;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
}
