package com.sollazo.business.bean;

public class HaveveinIndex$KVMishuSourceKey extends Base {
    private static final long serialVersionUID = 1L;

    public String text;

    public String uid;

    public String subtype;

    public String placeholder;

    /**
     * topicid is a String here, unlike the Integer topicid in KVGroupDetail.
     */
    public String topicid;
}
