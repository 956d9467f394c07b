package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HuodongDetail$HuodongDetailBean$Event implements Serializable {
        public String id;
        public String reposts_num;
        public String approval_num;
        public String comments_num;
        /**
         * pics and the counts are strings, so parse the counts before doing arithmetic.
         */
        public String pics;
        public String title;
        public String city;
        public String address;
        public String begintime;
        public String endtime;
        public String join_num;
        /**
         * joinlist has no initializer here and stays null until assigned.
         */
        public ArrayList<HuodongDetail$HuodongDetailBean$UidAndName> joinlist;
        public String view_num;

    /**
     * Fixed at construction; it points back to the bean that owns this event.
     */
    final HuodongDetail$HuodongDetailBean owner;

    public HuodongDetail$HuodongDetailBean$Event(HuodongDetail$HuodongDetailBean bean) {
        owner = bean;
    }
}
