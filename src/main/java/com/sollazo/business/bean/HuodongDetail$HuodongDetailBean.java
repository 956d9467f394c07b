package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HuodongDetail$HuodongDetailBean implements Serializable{

        public String id;
        public String uid;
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
        /**
         * overlay_num and apply_num are primitive and default to 0, while most other counts are
         * strings.
         */
        public int overlay_num;
        public String needapply;
        public String applycheck;
        /**
         * These lists start empty rather than null, so callers can iterate them without a null
         * check.
         */
        public ArrayList<HuodongDetail$HuodongDetailBean$UidAndName> joinlist = new ArrayList<HuodongDetail$HuodongDetailBean$UidAndName>();
        public ArrayList<HuodongDetail$HuodongDetailBean$UidAndName> approval = new ArrayList<HuodongDetail$HuodongDetailBean$UidAndName>();
        public ArrayList<HuodongDetail$HuodongDetailBean$CommentPerson> comments = new ArrayList<HuodongDetail$HuodongDetailBean$CommentPerson>();
        /**
         * events has no initializer and stays null until assigned, unlike the lists above.
         */
        public HuodongDetail$HuodongDetailBean$Event[] events;
        public String cid;
        public String join_num;
        public String pernumber;
        public String tips;
        public String approval_state;
        public String joingroupflag;
        public String name;//活动主名称
        public ArrayList<OpportunityPostBean$KeyValuePair> content = new ArrayList<OpportunityPostBean$KeyValuePair>();
        public ArrayList<String> applyform = new ArrayList<String>();

        public String isApply;

        public int apply_num;

        /**
         * Back reference to the enclosing HuodongDetail; it is set only in the constructor.
         */
        final HuodongDetail owner;

    public HuodongDetail$HuodongDetailBean(HuodongDetail detail) {
        owner = detail;
        // Assigns the lists again, replacing the ones made at declaration. Either way each list
        // ends up empty.
        joinlist = new ArrayList<HuodongDetail$HuodongDetailBean$UidAndName>();
        approval = new ArrayList<HuodongDetail$HuodongDetailBean$UidAndName>();
        comments = new ArrayList<HuodongDetail$HuodongDetailBean$CommentPerson>();
        content = new ArrayList<OpportunityPostBean$KeyValuePair>();
        applyform = new ArrayList<String>();
    }
    }
