package com.sollazo.business.bean;

public class HaveveinIndex$KVRecGroupSty extends Base {
    private static final long serialVersionUID = 1L;

    public String group_id;

    public String group_logo;

    public String group_name;

    /**
     * group_num is a String, so parse it before comparing or summing.
     */
    public String group_num;
}
