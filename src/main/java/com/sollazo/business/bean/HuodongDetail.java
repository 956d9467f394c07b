package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one activity's detail record: counters and times kept as strings, a few int fields, and
 * lists of joiners, approvers, comments, content pairs and apply-form entries. The nested
 * CommentPerson, Event and UidAndName classes each keep a final reference to the HuodongDetail
 * passed to their constructor, so none of them can be built without an owner in hand.
 */
public class HuodongDetail implements Serializable  {

	public String uid;
	public ErrorBean error;
	public int attention;
	public int success;


    public String id;
    public String view_num;
    public String reposts_num;
    public String approval_num;
    public String comments_num;
    public String comment_count;
    public String time;
    public String pics;
    public String title;
    public String city;
    public String address;
    public String company;
    public String post;
    public String begintime;
    public String endtime;
    public String applyendtime;
    public int overlay_num;
    public String needapply;
    public String applycheck;
    /**
     * The list fields start empty so code can append to them or loop over them right away; events,
     * an array, is not initialized and stays null until it is assigned.
     */
    public ArrayList<UidAndName> joinlist = new ArrayList<UidAndName>();
    public ArrayList<UidAndName> approval = new ArrayList<UidAndName>();
    public ArrayList<CommentPerson> comments = new ArrayList<CommentPerson>();
    public Event[] events;
    public String cid;
    public String join_num;
    public String pernumber;
    public String tips;
    public String approval_state;
    public String joingroupflag;
    public String name;//活动主名称
    public ArrayList<OpportunityPostBean.KeyValuePair> content = new ArrayList<OpportunityPostBean.KeyValuePair>();
    public ArrayList<String> applyform = new ArrayList<String>();

    public String isApply;

    public int apply_num;

	//评论的人的信息
	public static class CommentPerson implements Serializable {
	    public String c_uid;

	    public String c_name;

	    public String r_uid;

	    public String r_name;

	    public String f_name;

	    public String f_id;

	    public String text;

	    public String c_time;

	    public String is_repost;

	    public String cid;

	    public String type;

	    /**
	     * Ties this comment to its HuodongDetail. It is set once by the constructor and never
	     * reassigned.
	     */
	    final HuodongDetail owner;

	    /**
	     * Because owner is non-transient and HuodongDetail is Serializable, Java serialization of
	     * a comment also writes its owning detail and everything that detail refers to.
	     */
	    public CommentPerson(HuodongDetail bean) {
	        owner = bean;
	    }
	}

	public static class Event implements Serializable {
	        public String id;
	        public String reposts_num;
	        public String approval_num;
	        public String comments_num;
	        public String pics;
	        public String title;
	        public String city;
	        public String address;
	        public String begintime;
	        public String endtime;
	        public String join_num;
	        public ArrayList<UidAndName> joinlist;
	        public String view_num;

	    final HuodongDetail owner;

	    public Event(HuodongDetail bean) {
	        owner = bean;
	    }
	}

	//活动的评论中的用户名和id字段
	public static class UidAndName implements Serializable {
	        public String uid;
	        public String name;
	        final HuodongDetail owner;
	        @Override
	        public String toString() {
	            // toString prints only uid and name and leaves out owner, so logging an entry does
	            // not pull in the whole detail.
	            return "UidAndName [uid=" + uid + ", name=" + name + "]";
	        }
	    public UidAndName(HuodongDetail bean) {
	        owner = bean;
	    }
	}
}
