/*
 * Response bean for a page of the collection list, with hasmore and success ints and a list of
 * CollectionData entries. Each entry points at a CollectionContent that holds the collected item's
 * details.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

public class CollectionBean implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * 收藏列表
     */

    public String uid;
    public String action;
    public String return_time;
    public int hasmore;
    public int success;
    public List<CollectionData> data;

	/**
	 * These are non-static inner classes, so each instance needs an enclosing CollectionBean to be
	 * created.
	 */
	public class CollectionData implements Serializable {
	    public static final long serialVersionUID = 1L;
	    public String from_id;
	    public String from_uid;
	    public String created_at;
	    public CollectionContent content;
	    public String id;
	    public int isdelete;
	    public String type;
	    public String uid;
	    public String updated_at;
	}

	public class CollectionContent implements Serializable {
	    public static final long serialVersionUID = 1L;
	    /**
	     * Each inner list is one group of Long values; the constructor starts the outer list empty
	     * rather than null.
	     */
	    public ArrayList<ArrayList<Long>> meetDates;
	    public String name;
	    public String post;
	    public String address;
	    public String begintime;
	    public String endtime;
	    public String time;
	    public int datetype;
	    public String message;
	    public String image;
	    public String comment_num;
	    public String outside_num;
	    public String title;

	    public CollectionContent() {
	        meetDates = new ArrayList<ArrayList<Long>>();
	    }
	}
}
