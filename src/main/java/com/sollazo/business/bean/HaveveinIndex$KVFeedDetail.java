package com.sollazo.business.bean;

import java.util.List;

public class HaveveinIndex$KVFeedDetail extends Base {
    private static final long serialVersionUID = 1L;

    public Long id;

    public Integer collection;

    public Integer origin_id;

    public Integer approvals;

    /**
     * approval_state and type are primitive ints and default to 0. The other counters are boxed
     * and may be null.
     */
    public int approval_state;

    public Integer comment;

    public Integer reposts;

    public String status;

    public int type;

    public String text;

    public String origin_post;

    public String origin_company;

    public String origin_text;

    public Integer origin_subtype;

    public String origin_name;

    public String origin_uid;

    public List<String> pics;

    public String company;

    public String flag;

    public String uid;

    public String post;

    public String attention;
}
