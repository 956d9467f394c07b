package com.sollazo.business.bean;

//个人卡片样式
public class HaveveinIndex$KVSearchKey extends Base {
    private static final long serialVersionUID = 1L;

    public String text;

    /**
     * keywords is a single String rather than a list, and it may be null.
     */
    public String keywords;

    public String tips;
}
