package com.sollazo.business.bean;

/**
 * 学校
 */
public class HaveveinIndex$KVSetSchool extends Base {
    private static final long serialVersionUID = 1L;
    /**
     * Same three strings as KVPostTopic: placeholder, text and tips. Any may be null.
     */
    public String placeholder;
    public String text;
    public String tips;
}
