package com.sollazo.business.bean;

/**
 * 二度人脉banner
 */
public class HaveveinIndex$KVBanner extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * All four fields are plain strings and stay null until set.
     */
    public String url;

    public String value;

    public String title;

    public String type;
}
