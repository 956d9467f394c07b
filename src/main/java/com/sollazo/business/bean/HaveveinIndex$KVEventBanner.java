package com.sollazo.business.bean;

public class HaveveinIndex$KVEventBanner extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * width and height are boxed, so they may be null; unbox them with care.
     */
    public Integer width;

    public Integer height;

    public String url;

    public String value;

    public String title;

    public String type;
}
