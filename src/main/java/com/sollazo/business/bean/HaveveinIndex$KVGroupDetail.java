package com.sollazo.business.bean;

/**
 * 圈子
 */
public class HaveveinIndex$KVGroupDetail extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Every numeric field here is a boxed Integer and may be null.
     */
    public Integer id;

    public Integer type;

    public String name;

    public String tips;

    public String uid;

    public Integer topicid;
}
