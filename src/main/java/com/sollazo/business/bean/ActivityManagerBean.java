/*
 * Serializable holder for one activity entry, with plain getters and setters over private fields
 * and no other logic. applyform carries the applicants as Danteng records, each of which can
 * render itself as a JSON array.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityManagerBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String company;
    private String distance_tip;
    private String id;
    private int join_state;
    private String join_state_tips;
    private String name;
    private String post;
    private int state;
    /**
     * The getter hands back this stored list itself, so changes made through it alter the bean.
     */
    private List<Long> targetDate;
    private long time;
    private long uid;
    private List<Danteng> applyform;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the stored list, or null if it was never set; no copy is made.
     */
    public List<Danteng> getApplyform() {
        return applyform;
    }

    public String getCompany() {
        return company;
    }

    public String getDistance_tip() {
        return distance_tip;
    }

    public String getId() {
        return id;
    }

    public int getJoin_state() {
        return join_state;
    }

    public String getJoin_state_tips() {
        return join_state_tips;
    }

    public String getName() {
        return name;
    }

    public String getPost() {
        return post;
    }

    public int getState() {
        return state;
    }

    public List<Long> getTargetDate() {
        return targetDate;
    }

    public long getTime() {
        return time;
    }

    /**
     * Boxes the primitive uid field into a Long on each call, so the result is never null.
     */
    public Long getUid() {
        return uid;
    }

    public void setApplyform(List<Danteng> applyform) {
        this.applyform = applyform;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDistance_tip(String distance_tip) {
        this.distance_tip = distance_tip;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoin_state(int join_state) {
        this.join_state = join_state;
    }

    public void setJoin_state_tips(String join_state_tips) {
        this.join_state_tips = join_state_tips;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTargetDate(List<Long> targetDate) {
        this.targetDate = targetDate;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException; an unset bean
     * reads back 0.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }
}
