package com.sollazo.business.bean;

import java.util.List;
import java.io.Serializable;

/**
 * Adds a hasmore flag and a list of Topic entries, each with id, icon, name, desc and type, to
 * BaseDataBean.
 */
public class MyTopicsBean extends BaseDataBean {
    public int hasmore;

    public List<Topic> data;

	public static class Topic implements Serializable {
	        public int id;
	        public String icon;
	        public String name;
	        public String desc;
	        public int type;
	}
}
